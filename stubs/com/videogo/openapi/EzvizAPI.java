// Stand-in for the Ezviz open SDK's account entry point (a sign-in service, not rebuilt): keeps the app key, web
// address and access token; an account login with a non-empty account and password succeeds with a local token,
// an empty one fails with 10001 (parameter error); a call that needs a login without a token fails with 10002;
// a token from the OAuth page names the account of the Java system property ezviz.account (default 13800000000);
// the reset-password SMS and the reset answer success. The net type comes from the system's active network.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.LoginInfo;

public class EzvizAPI {
    private static EzvizAPI instance;
    private final Application application;
    private final String appKey;
    private String webUrl;
    private String accessToken;
    private String userName;

    private EzvizAPI(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    public static void init(Application application, String appKey) {
        instance = new EzvizAPI(application, appKey);
    }

    public static EzvizAPI getInstance() {
        return instance;
    }

    public void setServerUrl(String apiUrl, String webUrl) {
        this.webUrl = webUrl;
    }

    public String getOpenWebUrl() {
        return webUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** "wifi" or "mobile" for the active network, "unknown" when there is none. */
    public String getNetType() {
        NetworkInfo info = ((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "unknown" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public void login(LoginInfo loginInfo) throws BaseException {
        if (TextUtils.isEmpty(loginInfo.getAccount()) || TextUtils.isEmpty(loginInfo.getPassword())) {
            throw new BaseException("参数错误", 10001);
        }
        userName = loginInfo.getAccount();
        accessToken = "local-" + Integer.toHexString((userName + ":" + loginInfo.getPassword()).hashCode());
    }

    public void logout() {
        accessToken = null;
        userName = null;
    }

    public String getUserName() throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("accessToken异常", 10002);
        }
        return userName != null ? userName : System.getProperty("ezviz.account", "13800000000");
    }

    public boolean getSmsCodeReset(String phone) throws BaseException {
        return true;
    }

    public boolean resetAccountPassword(String account, String smsCode, String password) throws BaseException {
        return true;
    }
}
