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
  public static final long ACCESS_TOKEN_EXPIRE_TIME = 518400000L;
  public static final String AVATAR_URL = "login_avatar_url";
  public static final String IS_DRAFT_READ = "is_draft_read";
  public static final String LOGIN_NAME = "login_name";
  public static final String LOGIN_PASSWORD = "login_password";
  public static final String LOGIN_TOKEN = "login_access_token";
  public static final String MAP_SCALE_CONTROL_X = "map_scale_control_X";
  public static final String MAP_SCALE_CONTROL_Y = "map_scale_control_Y";
  public static final String NICK_NAME = "login_nick_name";
  public static final String TOKEN_TIME = "access_time";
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
  private Map<String, String> ezvizTokens = new HashMap();

  private void loadConfigStrings()
  {
    groupId = getResources().getString(R.string.center_group_id);
    ysAppKey = getResources().getString(R.string.ys_app_key);
    ysApiUrl = getResources().getString(R.string.ys_api_url);
    ysWebUrl = getResources().getString(R.string.ys_web_url);
    wxAppId = getResources().getString(R.string.wx_app_id);
    wxSecretKey = getResources().getString(R.string.wx_secret_key);
  }

  private void initImageLoader(Context paramContext)
  {
    this.displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.playback_cover_ing)
            .showImageForEmptyUri(R.drawable.playback_cover_failed)
            .showImageOnFail(R.drawable.playback_cover_failed)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    ImageLoaderConfiguration.Builder localBuilder = new ImageLoaderConfiguration.Builder(paramContext);
    localBuilder.threadPriority(3);
    localBuilder.defaultDisplayImageOptions(this.displayImageOptions);
    localBuilder.denyCacheImageMultipleSizesInMemory();
    localBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
    localBuilder.diskCacheSize(52428800);
    localBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
    if (Config.LOGGING)
      localBuilder.writeDebugLogs();
    ImageLoader.getInstance().init(localBuilder.build());
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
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
    IWXAPI localIWXAPI = WXAPIFactory.createWXAPI(this, wxAppId, true);
    localIWXAPI.registerApp(wxAppId);
    WechatApiHolder.instance().setApi(localIWXAPI);
  }

  private void initCityDataBase()
  {
    try
    {
      CityDatabaseHelper localCityDatabaseHelper = new CityDatabaseHelper(this);
      localCityDatabaseHelper.createDataBase();
      return;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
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

  public static void setGroupId(String paramString)
  {
    groupId = paramString;
  }

  public static void setWxAppId(String paramString)
  {
    wxAppId = paramString;
  }

  public static void setWxAppSecret(String paramString)
  {
    wxSecretKey = paramString;
  }

  public static void setYsAppKey(String paramString)
  {
    ysAppKey = paramString;
  }

  public int getAutoUpdateOpt()
  {
    return LocalInfo.getInstance().getSharePreferences().getInt("auto_update_opt", 2);
  }

  public String getAvatarUrl()
  {
    return LocalInfo.getInstance().getSharePreferences().getString("login_avatar_url", null);
  }

  public CityGeo getCityCenter(String paramString)
  {
    CityGeo localCityGeo;
    CityDatabaseHelper localCityDatabaseHelper1 = new CityDatabaseHelper(this);
    try
    {
      localCityDatabaseHelper1.openDataBase();
      localCityGeo = localCityDatabaseHelper1.queryByName(paramString);
    }
    catch (SQLException localSQLException)
    {
      // fall back to Beijing when the lookup fails
      localSQLException.printStackTrace();
      CityDatabaseHelper localCityDatabaseHelper2 = new CityDatabaseHelper(this);
      try
      {
        localCityDatabaseHelper2.openDataBase();
        localCityGeo = localCityDatabaseHelper2.queryByName("北京");
      }
      finally
      {
        localCityDatabaseHelper2.close();
      }
    }
    finally
    {
      localCityDatabaseHelper1.close();
    }
    return localCityGeo;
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
    CityItem localCityItem = CityManager.getInstance().getCurrentCity();
    String str = null;
    if (localCityItem != null)
      str = this.ezvizTokens.get(localCityItem.getId());
    return str;
  }

  public SparseArray<TrafficFlow> getFlowData()
  {
    return this.flowData;
  }

  public boolean getIsLogin()
  {
    long tokenTime = LocalInfo.getInstance().getSharePreferences().getLong("access_time", 0L);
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
    return LocalInfo.getInstance().getSharePreferences().getString("login_nick_name", null);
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
    return LocalInfo.getInstance().getSharePreferences().getString("login_name", null);
  }

  public String getUserPsw()
  {
    return LocalInfo.getInstance().getSharePreferences().getString("login_password", null);
  }

  public WxAccessToken getWxAccessToken()
  {
    return this.wxAccessToken;
  }

  public void hideMainTab()
  {
    Intent localIntent = new Intent("action.main.tab");
    localIntent.putExtra("main_tab_visibility", false);
    sendBroadcast(localIntent);
  }

  public void onCreate()
  {
    loadConfigStrings();
    super.onCreate();
    saveInstance();
    UtilManager.getIns();
    DatabaseManager.getIns();
    Config.LOGGING = false;
    EzvizAPI.init(this, ysAppKey);
    EzvizAPI.getInstance().setServerUrl(ysApiUrl, ysWebUrl);
    LocalInfo.init(this);
    SDKInitializer.initialize(this);
    initImageLoader(getApplicationContext());
    registerWeixin();
    initCityDataBase();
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

  public void sendMsgUnRead(String paramString)
  {
    Intent localIntent = new Intent("action.msg.unread");
    localIntent.putExtra("notify_msg_text", paramString);
    sendBroadcast(localIntent);
  }

  public void setAutoUpdateOpt(int paramInt)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putInt("auto_update_opt", paramInt);
    localEditor.apply();
  }

  public void setAvatarUrl(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_avatar_url", paramString);
    localEditor.apply();
  }

  public void setDataOnMap(List<CameraVideo> paramList)
  {
    this.dataOnMap = paramList;
  }

  public void setEzvizToken(String paramString)
  {
    CityItem localCityItem = CityManager.getInstance().getCurrentCity();
    if (localCityItem != null)
      this.ezvizTokens.put(localCityItem.getId(), paramString);
  }

  public void setFlowData(SparseArray<TrafficFlow> paramSparseArray)
  {
    this.flowData = paramSparseArray;
  }

  public void setLoginAccessToken(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_access_token", paramString);
    localEditor.apply();
    EzvizAPI.getInstance().setAccessToken(paramString);
  }

  public void setLoginTokenTime()
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putLong("access_time", System.currentTimeMillis());
    localEditor.apply();
  }

  public void setNickName(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_nick_name", paramString);
    localEditor.apply();
  }

  public void setOneStarVal(int paramInt)
  {
    this.oneStarVal = paramInt;
  }

  public void setUserName(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_name", paramString);
    localEditor.apply();
  }

  public void setUserPsw(String paramString)
  {
    SharedPreferences.Editor localEditor = LocalInfo.getInstance().getSharePreferences().edit();
    localEditor.putString("login_password", paramString);
    localEditor.apply();
  }

  public void setWxAccessToken(WxAccessToken paramWxAccessToken)
  {
    this.wxAccessToken = paramWxAccessToken;
  }

  public void showMainTab()
  {
    Intent localIntent = new Intent("action.main.tab");
    localIntent.putExtra("main_tab_visibility", true);
    sendBroadcast(localIntent);
  }
}
