/*
 * Shows one traffic message's web page in a Tencent X5 WebView, with full-screen video and sharing
 * to WeChat. onCreate only sets up a main-thread handler and the X5 core. The layout, WebView and
 * share dialog are built only when initViews runs, reached through the handler messages
 * MSG_WEBVIEW_CONSTRUCTOR or MSG_WEBVIEW_POLLING. For that reason, lifecycle and back-key code
 * check webView for null. The chrome client moves video between the WebView and
 * fullscreenContainer and switches the screen orientation. The view client updates the title while
 * pages load and decides where each link is opened.
 */
package com.dalsabex.ivms.isp.message;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.wechat.WeChatShareManager;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MsgWebActivity extends BaseActivity {

	/**
	 * The message codes that postWebViewInit and initTbsCore send to the handler.
	 */
	public static final int MSG_WEBVIEW_CONSTRUCTOR = 1;
	public static final int MSG_WEBVIEW_POLLING = 2;

	/**
	 * Handles full-screen video by swapping the custom view in and out of fullscreenContainer. It
	 * shares customView and customViewCallback with the activity, so inCustomView reflects what it
	 * does.
	 */
	public class CustomWebChromeClient extends WebChromeClient {
		private View videoLoadingView;

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once on first request, then reused for every video.
			if (null == videoLoadingView) {
				videoLoadingView = LayoutInflater.from(MsgWebActivity.this)
						.inflate(R.layout.video_loading_progress, null);
			}
			return videoLoadingView;
		}

		@Override
		public void onCloseWindow(WebView view) {
			super.onCloseWindow(view);
			// Calls BaseActivity's back handling directly, so this activity's override, which
			// would go back through web history, is skipped.
			MsgWebActivity.super.onBackPressed();
		}

		@Override
		public void onHideCustomView() {
			if (null != customView) {
				// The steps run in this order: portrait first, then the view is removed and set to
				// null, the kernel is told, and the title and page are shown again. Because
				// customView is checked for null first, a second call does nothing.
				setPortrait(); // 先设置成竖屏
				customView.setVisibility(View.GONE);
				// 将自定义View从容器中移除
				fullscreenContainer.removeView(customView);
				// 置空自定义View
				customView = null;
				// 将容器隐藏
				fullscreenContainer.setVisibility(View.GONE);
				fullscreenBackLayout.setVisibility(View.GONE);
				// 通知内核自定义View已隐藏
				customViewCallback.onCustomViewHidden();
				titleLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			setLandscape();
			titleLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);

			// Only one custom view is kept at a time. A second one is refused at once through its
			// callback, but the landscape orientation and the hidden title and page set above
			// still stay in place.
			if (null != customView) {
				// 已有自定义View时直接通知内核隐藏新的View
				callback.onCustomViewHidden();
				return;
			}
			// 将自定义View加入到容器中
			fullscreenContainer.addView(view);
			// 记录当前显示的自定义View
			customView = view;
			// 将自定义View回调变量指向外部传入的customViewCallback
			customViewCallback = callback;
			// 将容器显示出来
			fullscreenContainer.setVisibility(View.VISIBLE);
			fullscreenBackLayout.setVisibility(View.VISIBLE);

			// 播放当前页面所有视频
			webView.loadUrl("javascript:(function() { "
					+ "var videos = document.getElementsByTagName('video'); "
					+ "for(var i=0;i<videos.length;i++){" + "videos[i].play();"
					+ "}" + "})()");
		}
	}

	/**
	 * webview client, 负责更新标题及处理链接跳转
	 * 
	 * @see WebView#setWebViewClient(WebViewClient)
	 * @see WebViewClient
	 */
	public class MsgWebViewClient extends WebViewClient {
		/**
		 * 载入页面完成
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			titleText.setText(R.string.message_detail);
		}

		/**
		 * 页面开始加载
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The title shows a loading label from page start until onPageFinished sets the detail
			// title.
			titleText.setText(R.string.web_loading);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means any page with a certificate error is not loaded.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links using the mailto, geo and tel schemes go to the system through ACTION_VIEW.
			// Every other link loads inside this same WebView.
			if (!url.startsWith("mailto:") && !url.startsWith("geo:")
					&& !url.startsWith("tel:")) {
				view.loadUrl(url);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				MsgWebActivity.this.startActivity(intent);
			}
			// Returning true tells the WebView that the link has already been handled here.
			return true;
		}
	}

	/**
	 * Passed to QbSdk.preInit when the X5 core is not yet set up.
	 */
	private QbSdk.PreInitCallback tbsCallback = new WebInitCallback(this);

	private Handler handler;

	/** 消息明细 */
	private TrafficMessage message;

	/** 全屏容器 */
	private FrameLayout fullscreenContainer;

	/** 全屏返回布局 */
	private View fullscreenBackLayout;

	/** 标题布局 */
	private View titleLayout;

	/** 用于显示当前标题 */
	private TextView titleText;

	/** 显示消息网页 */
	private WebView webView;

	/** 自定义视图 */
	private View customView;

	private CustomWebChromeClient chromeClient;

	/** 用于隐藏自定义视图的回调 */
	private IX5WebChromeClient.CustomViewCallback customViewCallback;

	/** 分享消息微信好友的弹窗 */
	private com.orhanobut.dialogplus.DialogPlus shareDialog;

	private Bitmap shareIcon;

	/**
	 * Looks up a public method of WebView by name that takes no arguments and calls it. If the
	 * lookup or the call fails, the page is reloaded instead. Does nothing before the WebView
	 * exists.
	 */
	private void invokeWebViewMethod(String method) {
		// 通过反射调用WebView的同名方法
		if (null != webView) {
			try {
				Method invokeMethod = WebView.class.getMethod(method);
				invokeMethod.invoke(webView);
			} catch (NoSuchMethodException e) {
				webView.reload();
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				webView.reload();
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				webView.reload();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化腾讯X5内核，初始化完成后再创建界面
	 */
	private void initTbsCore() {
		// If the core is already set up, the views are built through the handler at once.
		// Otherwise pre-initialisation starts and reports back through tbsCallback.
		boolean isX5Core = QbSdk.isTbsCoreInited();
		if (!isX5Core) {
			// 内核未初始化时先预初始化
			QbSdk.preInit(this, tbsCallback);
		} else {
			handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
		}
	}

	final void postWebViewInit() {
		if (QbSdk.isTbsCoreInited()) {
			handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
		} else {
			// While the core is not ready, a polling message is sent again after 500 ms instead of
			// building the views.
			handler.sendEmptyMessageDelayed(MSG_WEBVIEW_POLLING, 500);
		}
	}

	/**
	 * Must run only after the X5 core is ready, because it creates the WebView from the layout.
	 */
	final void initViews() {
		loadIntentData();
	}

	/** 加载Intent里传入的消息数据明细 */
	private void loadIntentData() {
		// The message comes from the "data" parcelable extra. If it is null, no page is loaded and
		// both share buttons show the failure toast.
		message = getIntent().getParcelableExtra("data");

		setContentView(R.layout.message_webview);
		applyStatusBarHeight(findViewById(R.id.linear_bar));

		titleLayout = findViewById(R.id.top_title_lyt);
		initTitleBar();

		fullscreenContainer = (FrameLayout) findViewById(R.id.framelayout);
		fullscreenBackLayout = findViewById(R.id.fullscreen_btn_back_layout);

		webView = (WebView) findViewById(R.id.webview);
		initWebSettings();

		initShareDialog();

		if (null != message) {
			webView.loadUrl(message.url);
		}
	}

	private void initTitleBar() {
		// 初始化返回按钮
		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		// 初始化标题栏文字
		titleText = (TextView) findViewById(R.id.top_title_tv);
		titleText.setVisibility(View.VISIBLE);
		// 初始化分享按钮
		findViewById(R.id.top_title_btn_share).setVisibility(View.VISIBLE);
	}

	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAllowFileAccess(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
		String userAgent = webSettings.getUserAgentString();
		// The app marker is added directly to the end of the default user agent, with no
		// separator.
		userAgent = userAgent + "ISPMobile";
		webSettings.setUserAgentString(userAgent);

		chromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MsgWebViewClient());
	}

	private void initShareDialog() {
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.wechat_share_popup, null);
		ViewHolder dialogContenView = new ViewHolder(contentView);

		shareDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
				.setContentHolder(dialogContenView)
				.setBackgroundColorResourceId(android.R.color.transparent)
				.setGravity(Gravity.CENTER)
				.setInAnimation(R.anim.dialog_enter)
				.setOutAnimation(R.anim.dialog_exit).create();

		// All three share buttons send their clicks to this activity's onClick.
		contentView.findViewById(R.id.wechat_share_to_circle_btn)
				.setOnClickListener(this);
		contentView.findViewById(R.id.wechat_share_to_friend_btn)
				.setOnClickListener(this);
		contentView.findViewById(R.id.wechat_share_cancel).setOnClickListener(
				this);
	}

	private void showShareDialog() {
		if (null != shareDialog && !shareDialog.isShowing()) {
			shareDialog.show();
		}
	}

	private void dismissShareDialog() {
		if (null != shareDialog && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/** 设置横屏 */
	private void setLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** 设置竖屏 */
	private void setPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** 当前是否是横屏 */
	private boolean isLandscape() {
		int orientation = getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * Only valid after initWebSettings has created chromeClient.
	 */
	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	/** 当前是否在全屏模式中 */
	public boolean inCustomView() {
		return (null != customView);
	}

	/** 监听返回键处理逻辑 */
	@Override
	public void onBackPressed() {
		// Back is handled in this order: leave full-screen video first, then go back through web
		// history, then close the activity.
		if (inCustomView()) {
			hideCustomView(); // 退出全屏
		} else if (null != webView && webView.canGoBack()) { // 返回网页上一页
			webView.goBack();
		} else {
			finish();
		}
	}

	/** 监听点击处理事件 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_title_btn_share:
			showShareDialog();
			break;
		case R.id.fullscreen_btn_back:
			hideCustomView();
			break;
		case R.id.wechat_share_to_friend_btn:
			if (WeChatShareManager.instance().isWXAppInstalled()) {
				if (null != message && !TextUtils.isEmpty(message.url)) {
					// The icon is decoded once and kept for later shares, then recycled in
					// onDestroy.
					if (null == shareIcon) {
						shareIcon = BitmapFactory.decodeResource(getResources(),
								R.mipmap.ic_launcher);
					}
					// The first argument is false for sharing with a friend. The message summary
					// is passed as both of the last two text arguments.
					WeChatShareManager.instance().sendWebPageToWX(false,
							message.url, shareIcon, message.summary, message.summary);
				} else {
					ToastUtil.show(R.string.message_share_failed);
				}
			} else {
				ToastUtil.show(R.string.wechat_not_installed);
			}
			dismissShareDialog();
			break;

		case R.id.wechat_share_to_circle_btn:
			if (WeChatShareManager.instance().isWXAppInstalled()) {
				if (null != message && !TextUtils.isEmpty(message.url)) {
					if (null == shareIcon) {
						shareIcon = BitmapFactory.decodeResource(getResources(),
								R.mipmap.ic_launcher);
					}
					// Same as sharing with a friend, except that true as the first argument sends
					// to the circle.
					WeChatShareManager.instance().sendWebPageToWX(true,
							message.url, shareIcon, message.summary, message.summary);
				} else {
					ToastUtil.show(R.string.message_share_failed);
				}
			} else {
				ToastUtil.show(R.string.wechat_not_installed);
			}
			dismissShareDialog();
			break;
		case R.id.wechat_share_cancel:
			dismissShareDialog();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the current orientation: landscape turns window full-screen on, and portrait
		// forces it off.
		if (isLandscape()) { // 横屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else { // 竖屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler runs on the main looper, so the views it builds are created on the UI
		// thread.
		handler = new WebActivityHandler(this, Looper.getMainLooper());
		initTbsCore();
	}

	@Override
	protected void onDestroy() {
		// Recycled here because the bitmap is only decoded when the user shares.
		if (null != shareIcon && !shareIcon.isRecycled()) {
			shareIcon.recycle();
			shareIcon = null;
		}
		// The WebView is stopped, its children removed and destroyed before super.onDestroy, then
		// set to null so later calls see no view.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the activity's pause and resume on to the WebView's methods of the same name
		// through reflection.
		invokeWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
	}

}
