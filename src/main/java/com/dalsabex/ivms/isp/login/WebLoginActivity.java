/*
 * Shows the OAuth authorize page in a WebView and watches the URLs it navigates to. onCreate
 * builds the authorize URL, unless checkLoggedIn finds a session and closes the activity at once.
 * LoginWebViewClient sends every URL through handleUrl. Bridge URLs are turned into JavaScript
 * calls. A success URL that carries access_token saves the token and starts UserNameFetchTask.
 * That task later calls finishWithSuccess, which broadcasts OAUTH_SUCCESS_ACTION and finishes the
 * activity.
 */
package com.dalsabex.ivms.isp.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.hikvision.ivms.isp.R;
import com.videogo.constant.UrlManager;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WebViewEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebLoginActivity extends BaseActivity {

	class LoginWebViewClient extends WebViewClient {

		private void fetchUserName() {
			ThreadManager.getIns().runInFixedExecutor(
					new UserNameFetchTask(this));
		}

		/**
		 * Expects text of the form "operate/<op>?paramId=<id>&". For example,
		 * "x/operate/ptz?paramId=42&y" gives {"ptz", "42"}. Both groups are greedy, so a later "&"
		 * stretches the id.
		 */
		private String[] parseBridgeParams(String uq) {
			final Pattern p = Pattern
					.compile("operate\\/(.*)\\?paramId=(.*)&");
			final Matcher m = p.matcher(uq);
			m.find();
			String s = m.group(1);
			String s1 = m.group(2);
			return (new String[] { s, s1 });
		}

		/**
		 * Called from UserNameFetchTask once the user-name lookup ends, so it is the last step of
		 * a successful login.
		 */
		final void finishWithSuccess() {
			Intent intent = new Intent();
			intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
			ISPMobileApp.getIns().sendBroadcast(intent);
			LogUtil.debugLog(WebLoginActivity.TAG,
					"sendBroadcast:com.videogo.action.OAUTH_SUCCESS_ACTION");
			WebLoginActivity.this.finish();
		}

		/**
		 * Returns true for any bridge URL, even one with an empty op or id. For an OAuth success
		 * path, it returns true only when an access_token value is found.
		 */
		private boolean handleUrl(String qu) {
			boolean handled = false;
			if (qu.contains("ysopensdkbridge")) {
				String[] s = parseBridgeParams(qu);
				String s1 = s[0];
				String s2 = s[1];
				if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2))
					runJsBridge(s1, s2);
				handled = true;
			} else if (qu.contains("/oauth/success")
					|| qu.contains("/oauth/authorize/success")) {
				String s = Utils.getUrlValue(qu, "access_token=", "&");
				if (s != null) {
					// The token and its time are stored before the user-name fetch is queued, so
					// the lookup and later readers see the new session. action.login.success is
					// broadcast at once, before the fetch finishes.
					ISPMobileApp.getIns().setLoginAccessToken(s);
					ISPMobileApp.getIns().setLoginTokenTime();
					fetchUserName();
					sendBroadcast(new Intent("action.login.success"));
					handled = true;
				} else
					handled = false;
			} else
				handled = false;
			return handled;
		}

		@Override
		public void doUpdateVisitedHistory(WebView webview, String qu, boolean flag) {
			super.doUpdateVisitedHistory(webview, qu, flag);
		}

		@Override
		public void onPageFinished(WebView webview, String qu) {
			super.onPageFinished(webview, qu);
			// Reads the title from the activity's webView field, not from the callback argument.
			if (webView.getTitle() != null)
				titleView.setText(webView.getTitle());
		}

		@Override
		public void onPageStarted(WebView webview, String qu, Bitmap bitmap) {
			// On API 14 and later this short-circuits, so handleUrl is not called here. On older
			// versions the loading title is set only when handleUrl returns false.
			if (android.os.Build.VERSION.SDK_INT >= 14 || !handleUrl(qu)) {
				super.onPageStarted(webview, qu, bitmap);
				titleView.setText(R.string.web_loading);
			}
		}

		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler,
				SslError sslerror) {
			// Any SSL error aborts that load.
			sslerrorhandler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String qu) {
			// A URL that handleUrl consumes is not loaded by the WebView.
			return handleUrl(qu)
					|| super.shouldOverrideUrlLoading(webview, qu);
		}

		private LoginWebViewClient() {
		}

	}

	private static String TAG = "WebLoginActivity";

	public static final String AUTHORIZE_SUCCESS = "/oauth/authorize/success";

	public static final String OAUTH_SUCCESS = "/oauth/success";

	public static final int WEBVIEW_ACTION_LOGIN = 0;
	/**
	 * The authorize URL built in onCreate. reloadPage(false) loads it.
	 */
	private String loginUrl;
	private TextView titleView;
	/**
	 * Read from the com.videogo.EXTRA_WEBVIEW_ACTION extra, which defaults to
	 * WEBVIEW_ACTION_LOGIN.
	 */
	private int webViewAction = WEBVIEW_ACTION_LOGIN;
	private WebViewEx webView = null;

	/**
	 * Both values are escaped before they are placed inside the quoted JavaScript literal passed
	 * to loadUrl.
	 */
	private void runJsBridge(String s, String s1) {
		webView.loadUrl((new StringBuilder(
				"javascript:window.deviceOperate.evaluate('")).append(escapeJsString(s))
				.append("',YsOpenSdkBridge.requestParam[\"").append(escapeJsString(s1))
				.append("\"])").toString());
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-')
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private void reloadPage(boolean flag) {
		if (WEBVIEW_ACTION_LOGIN != webViewAction)
			;
		// false loads loginUrl from scratch, and true reloads the current page.
		if (!flag)
			webView.loadUrl(loginUrl);
		else
			webView.reload();
	}

	

	private void initTitleBar() {
		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.top_title_tv);
	}

	/**
	 * Returns false when this is a login request and the app already has a session. In that case
	 * it broadcasts OAUTH_SUCCESS_ACTION and finishes, and onCreate then skips building the
	 * screen.
	 */
	private boolean checkLoggedIn() {
		boolean flag = true;
		webViewAction = getIntent().getIntExtra("com.videogo.EXTRA_WEBVIEW_ACTION",
				WEBVIEW_ACTION_LOGIN);
		if (WEBVIEW_ACTION_LOGIN == webViewAction
				&& ISPMobileApp.getIns().getIsLogin()) {
			UrlManager.init(LocalInfo.getInstance().getContext());
			Intent intent = new Intent();
			intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
			sendBroadcast(intent);
			finish();
			flag = false;
		}
		return flag;
	}

	private void initWebSettings() {
		// Does nothing unless initViews has already set webView, which is why onCreate calls
		// initViews first.
		if (webView != null) {
			WebSettings websettings = webView.getSettings();
			if (websettings != null) {
				websettings.setJavaScriptEnabled(true);
				websettings.setBuiltInZoomControls(true);
				websettings.setSupportZoom(true);
				webView.setWebViewClient(new LoginWebViewClient());
				reloadPage(false);
			}
		}
	}

	private void initViews() {
		initTitleBar();
		webView = (WebViewEx) findViewById(R.id.webView1);
	}

	@Override
	public void onBackPressed() {
		// Steps back through web history before leaving the screen.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (checkLoggedIn()) {
			// The URL is openWebUrl plus the authorize path with the app key, fixed redirect and
			// scope fields, the hardware code as sign, and a fixed cname value.
			StringBuilder stringbuilder = new StringBuilder();
			(stringbuilder.append(EzvizAPI.getInstance().getOpenWebUrl())
					.append("/oauth/authorize?response_type=token&client_id="))
					.append(EzvizAPI.getInstance().getAppKey());
			stringbuilder.append("&redirect_uri=default&scope=xx&state=xxx")
					.append("&v=").append("mobilezx");
			stringbuilder.append("&sign=")
					.append(LocalInfo.getInstance().getHardwareCode());
			loginUrl = stringbuilder.append("&cname=UEMtUEFOTE9ORw==").toString();
			// The layout must be set before initViews, because findViewById needs the inflated
			// views.
			setContentView(R.layout.activity_web_view);
			applyStatusBarHeight(findViewById(R.id.linear_bar));
			initViews();
			initWebSettings();
		}
	}
}
