/*
 * The Application subclass that sets up shared state when the process starts. onCreate loads
 * config strings from resources, then initializes the video, map, image-loading and messaging
 * SDKs, prepares the city database and starts FirstLoadingX5Service. It stores itself in a static
 * field returned by getIns, and its static config values can be replaced through setters. Login
 * data (token, token time, name, password, nickname, avatar) and the auto-update option are kept
 * in LocalInfo's shared preferences. Map data, flow data, the WeChat token and the per-city Ezviz
 * tokens live only in memory. The broadcast helpers send intents that toggle main tab visibility
 * and report message read state.
 */
package com.dalsabex.ivms.isp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.data.WxAccessToken;
import com.dalsabex.ivms.isp.database.CityDatabaseHelper;
import com.dalsabex.ivms.isp.database.DatabaseManager;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.util.UtilManager;
import com.dalsabex.ivms.isp.wechat.WechatApiHolder;
import com.hikvision.ivms.isp.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.videogo.constant.Config;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ISPMobileApp extends Application
{
  /**
   * 518400000 ms is 6 × 24 × 3600 × 1000, that is 6 days; getIsLogin uses the same number as a
   * literal rather than through this constant.
   */
  public static final long ACCESS_TOKEN_EXPIRE_TIME = 518400000L;
  public static final String AVATAR_URL = "login_avatar_url";
  public static final String IS_DRAFT_READ = "is_draft_read";
  public static final String LOGIN_NAME = "login_name";
  public static final String LOGIN_PASSWORD = "login_password";
  /**
   * LOGIN_TOKEN and TOKEN_TIME hold the same keys that getLoginAccessToken, setLoginAccessToken,
   * getIsLogin and setLoginTokenTime write as literals, so renaming only one side makes reads miss
   * the writes.
   */
  public static final String LOGIN_TOKEN = "login_access_token";
  public static final String MAP_SCALE_CONTROL_X = "map_scale_control_X";
  public static final String MAP_SCALE_CONTROL_Y = "map_scale_control_Y";
  public static final String NICK_NAME = "login_nick_name";
  public static final String TOKEN_TIME = "access_time";
  /**
   * loadConfigStrings fills these static values. Changing ysAppKey or wxAppId later through a
   * setter does not re-run EzvizAPI.init or registerWeixin.
   */
  private static String groupId;
  private static ISPMobileApp instance;
  private static String wxAppId;
  private static String wxSecretKey;
  private static String ysAppKey;
  private static String ysApiUrl;
  private static String ysWebUrl;
  private DisplayImageOptions displayImageOptions;
  private List<CameraVideo> dataOnMap;
  private SparseArray<TrafficFlow> flowData;
  private DisplayImageOptions squareDisplayOptions;
  private WxAccessToken wxAccessToken;
  private int oneStarVal = 20;
  /**
   * Maps the current city's id to its Ezviz token, so each city keeps its own token.
   */
  private Map<String, String> ezvizTokens = new HashMap();

  /**
   * Must run before EzvizAPI.init, setServerUrl and registerWeixin in onCreate, because those read
   * ysAppKey, ysApiUrl, ysWebUrl and wxAppId.
   */
  private void loadConfigStrings()
  {
    groupId = getResources().getString(R.string.center_group_id);
    ysAppKey = getResources().getString(R.string.ys_app_key);
    ysApiUrl = getResources().getString(R.string.ys_api_url);
    ysWebUrl = getResources().getString(R.string.ys_web_url);
    wxAppId = getResources().getString(R.string.wx_app_id);
    wxSecretKey = getResources().getString(R.string.wx_secret_key);
  }

  private void initImageLoader(Context context)
  {
    // These default options round corners with radius 10 and cache only in memory; they become the
    // loader's defaults below.
    this.displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.playback_cover_ing)
            .showImageForEmptyUri(R.drawable.playback_cover_failed)
            .showImageOnFail(R.drawable.playback_cover_failed)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
    // Priority 3 is below Thread.NORM_PRIORITY (5).
    builder.threadPriority(3);
    builder.defaultDisplayImageOptions(this.displayImageOptions);
    builder.denyCacheImageMultipleSizesInMemory();
    builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    // 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB.
    builder.diskCacheSize(52428800);
    // LIFO loads the most recently requested image first.
    builder.tasksProcessingOrder(QueueProcessingType.LIFO);
    // onCreate sets Config.LOGGING to false before calling this method, so debug logs stay off on
    // that path.
    if (Config.LOGGING)
      builder.writeDebugLogs();
    ImageLoader.getInstance().init(builder.build());
    // Both caches are emptied right after init, so each process start begins with no cached
    // images, including disk entries written under the square options.
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
    // These options differ from the defaults by also caching on disk and drawing plain square
    // bitmaps; they apply only where callers pass getSquareDisplayOption explicitly.
    this.squareDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.playback_cover_ing)
            .showImageForEmptyUri(R.drawable.playback_cover_failed)
            .showImageOnFail(R.drawable.playback_cover_failed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
  }

  private void saveInstance()
  {
    instance = this;
  }

  private void registerWeixin()
  {
    IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId, true);
    api.registerApp(wxAppId);
    // Shares the registered API through WechatApiHolder so other classes can use it.
    WechatApiHolder.instance().setApi(api);
  }

  private void initCityDataBase()
  {
    try
    {
      CityDatabaseHelper helper = new CityDatabaseHelper(this);
      helper.createDataBase();
      return;
    }
    catch (IOException e)
    {
      // An IOException is only printed, so startup goes on even if the database was not created.
      e.printStackTrace();
    }
  }

  public static String getGroupId()
  {
    return groupId;
  }

  public static ISPMobileApp getIns()
  {
    return instance;
  }

  public static String getWxAppId()
  {
    return wxAppId;
  }

  public static String getWxAppSecret()
  {
    return wxSecretKey;
  }

  public static String getYsAppKey()
  {
    return ysAppKey;
  }

  public static void setGroupId(String id)
  {
    groupId = id;
  }

  public static void setWxAppId(String appId)
  {
    wxAppId = appId;
  }

  public static void setWxAppSecret(String secret)
  {
    wxSecretKey = secret;
  }

  public static void setYsAppKey(String appKey)
  {
    ysAppKey = appKey;
  }

  public int getAutoUpdateOpt()
  {
    // Returns 2 when the option has never been set.
    return LocalInfo.getInstance().getSharePreferences().getInt("auto_update_opt", 2);
  }

  public String getAvatarUrl()
  {
    return LocalInfo.getInstance().getSharePreferences().getString(AVATAR_URL, null);
  }

  public CityGeo getCityCenter(String cityName)
  {
    // cityGeo is assigned on both paths. If the fallback query also throws, the exception
    // propagates after both helpers are closed.
    CityGeo cityGeo;
    CityDatabaseHelper helper = new CityDatabaseHelper(this);
    try
    {
      helper.openDataBase();
      // android.database.SQLException is unchecked; a failure while opening or querying switches
      // to the fallback city.
      cityGeo = helper.queryByName(cityName);
    }
    catch (SQLException e)
    {
      // fall back to Beijing when the lookup fails
      e.printStackTrace();
      // The fallback uses a fresh helper instead of the failed one, and the outer finally still
      // closes the first helper.
      CityDatabaseHelper fallbackHelper = new CityDatabaseHelper(this);
      try
      {
        fallbackHelper.openDataBase();
        cityGeo = fallbackHelper.queryByName("北京");
      }
      finally
      {
        fallbackHelper.close();
      }
    }
    finally
    {
      helper.close();
    }
    return cityGeo;
  }

  public List<CameraVideo> getDataOnMap()
  {
    return this.dataOnMap;
  }

  public DisplayImageOptions getDisplayImageOptions()
  {
    return this.displayImageOptions;
  }

  public String getEzvizToken()
  {
    // Returns null when there is no current city or no token has been stored for it.
    CityItem city = CityManager.getInstance().getCurrentCity();
    String str = null;
    if (city != null)
      str = this.ezvizTokens.get(city.getId());
    return str;
  }

  public SparseArray<TrafficFlow> getFlowData()
  {
    return this.flowData;
  }

  public boolean getIsLogin()
  {
    long tokenTime = LocalInfo.getInstance().getSharePreferences().getLong("access_time", 0L);
    // A null or empty token, a never-set time (default 0) or an age of 6 days or more means logged
    // out. Example: a token time of T checked at exactly T + 518400000 gives false.
    if ((TextUtils.isEmpty(getLoginAccessToken())) || (tokenTime == 0L) || (System.currentTimeMillis() - tokenTime >= 518400000L))
      return false;
    return true;
  }

  public String getLoginAccessToken()
  {
    return LocalInfo.getInstance().getSharePreferences().getString("login_access_token", null);
  }

  public String getNickName()
  {
    return LocalInfo.getInstance().getSharePreferences().getString(NICK_NAME, null);
  }

  public int getOneStarVal()
  {
    return this.oneStarVal;
  }

  public DisplayImageOptions getSquareDisplayOption()
  {
    return this.squareDisplayOptions;
  }

  public String getUserName()
  {
    return LocalInfo.getInstance().getSharePreferences().getString(LOGIN_NAME, null);
  }

  public String getUserPsw()
  {
    return LocalInfo.getInstance().getSharePreferences().getString(LOGIN_PASSWORD, null);
  }

  public WxAccessToken getWxAccessToken()
  {
    return this.wxAccessToken;
  }

  public void hideMainTab()
  {
    // showMainTab sends the same action with true.
    Intent intent = new Intent("action.main.tab");
    intent.putExtra("main_tab_visibility", false);
    sendBroadcast(intent);
  }

  public void onCreate()
  {
    // Runs before super.onCreate; getResources already works because the base context is attached
    // before onCreate.
    loadConfigStrings();
    super.onCreate();
    saveInstance();
    UtilManager.getIns();
    DatabaseManager.getIns();
    // Set before initImageLoader so writeDebugLogs is skipped.
    Config.LOGGING = false;
    EzvizAPI.init(this, ysAppKey);
    EzvizAPI.getInstance().setServerUrl(ysApiUrl, ysWebUrl);
    // Every preference accessor in this class goes through LocalInfo.getInstance, so they rely on
    // this init.
    LocalInfo.init(this);
    SDKInitializer.initialize(this);
    initImageLoader(getApplicationContext());
    registerWeixin();
    initCityDataBase();
    // Starts the service whose onCreate pre-initializes QbSdk.
    startService(new Intent(this, FirstLoadingX5Service.class));
  }

  public void onTerminate()
  {
    super.onTerminate();
    LocationTracker.getIns().stop();
    CityManager.getInstance().clear();
  }

  public void sendMsgReaded()
  {
    sendBroadcast(new Intent("action.msg.readed"));
  }

  public void sendMsgUnRead(String text)
  {
    Intent intent = new Intent("action.msg.unread");
    intent.putExtra("notify_msg_text", text);
    sendBroadcast(intent);
  }

  public void setAutoUpdateOpt(int opt)
  {
    SharedPreferences.Editor editor = LocalInfo.getInstance().getSharePreferences().edit();
    editor.putInt("auto_update_opt", opt);
    // apply writes asynchronously, unlike the synchronous commit in GuideUtils.
    editor.apply();
  }

  public void setAvatarUrl(String url)
  {
    SharedPreferences.Editor editor = LocalInfo.getInstance().getSharePreferences().edit();
    editor.putString(AVATAR_URL, url);
    editor.apply();
  }

  public void setDataOnMap(List<CameraVideo> dataOnMap)
  {
    this.dataOnMap = dataOnMap;
  }

  public void setEzvizToken(String token)
  {
    CityItem city = CityManager.getInstance().getCurrentCity();
    if (city != null)
      this.ezvizTokens.put(city.getId(), token);
  }

  public void setFlowData(SparseArray<TrafficFlow> flowData)
  {
    this.flowData = flowData;
  }

  public void setLoginAccessToken(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_access_token", paramString);
    localEditor.apply();
    // Also passes the token to EzvizAPI. The token time is not updated here, so getIsLogin stays
    // false until setLoginTokenTime is called as well.
    EzvizAPI.getInstance().setAccessToken(paramString);
  }

  public void setLoginTokenTime()
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    // Marks the start of the 6-day window that getIsLogin checks.
    localEditor.putLong("access_time", System.currentTimeMillis());
    localEditor.apply();
  }

  public void setNickName(String nickName)
  {
    SharedPreferences.Editor editor = LocalInfo.getInstance().getSharePreferences().edit();
    editor.putString(NICK_NAME, nickName);
    editor.apply();
  }

  public void setOneStarVal(int oneStarVal)
  {
    this.oneStarVal = oneStarVal;
  }

  public void setUserName(String userName)
  {
    SharedPreferences.Editor editor = LocalInfo.getInstance().getSharePreferences().edit();
    editor.putString(LOGIN_NAME, userName);
    editor.apply();
  }

  public void setUserPsw(String password)
  {
    SharedPreferences.Editor editor = LocalInfo.getInstance().getSharePreferences().edit();
    editor.putString(LOGIN_PASSWORD, password);
    editor.apply();
  }

  public void setWxAccessToken(WxAccessToken wxAccessToken)
  {
    this.wxAccessToken = wxAccessToken;
  }

  public void showMainTab()
  {
    Intent intent = new Intent("action.main.tab");
    intent.putExtra("main_tab_visibility", true);
    sendBroadcast(intent);
  }
}
