package com.dalsabex.ivms.isp.login;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.WxAccessToken;
import com.dalsabex.ivms.isp.database.UserDbHelper;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.password.VerifyCodeActivity;
import com.dalsabex.ivms.isp.task.CityListTask;
import com.dalsabex.ivms.isp.task.LoginTask;
import com.dalsabex.ivms.isp.task.TaskCallback;
import com.dalsabex.ivms.isp.util2.ErrorTips;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.wechat.WechatApiHolder;
import com.hikvision.ivms.isp.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.util.List;

/**
 * Login screen for account and password or WeChat sign-in. On creation it blanks the Ezviz access
 * tokens and prefills the name and any remembered password digest. It also starts the city list
 * task. Login hashes the password unless the remembered digest is still in the field. On success
 * it stores or clears that digest and closes. When error 10004 or 1014 comes back while a WeChat
 * token is held, it opens BindWxActivity. onResume logs in an account already bound to the WeChat
 * union id, or opens the bind screen. The bind result clears the token, so that screen does not
 * reopen each time this one resumes.
 */
public class LoginActivity extends BaseActivity implements CityListTask.CityListCallback, TaskCallback {

	// 绑定微信账号页面的请求码及返回码
	static final int REQUEST_BIND = 1003;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private CheckBox rememberCheck;
	/**
	 * Holds an MD5 digest, never plain text. It is loaded from the app and shown in the password
	 * field, so the field text equals this value while the user leaves it untouched.
	 */
	private String savedPsw;

	private void bindWx(String msg) {
		Intent intent = new Intent();
		intent.setClass(this, BindWxActivity.class);
		intent.putExtra("data", msg);
		startActivityForResult(intent, REQUEST_BIND);
	}

	/**
	 * Example: the remembered digest D is prefilled and left as is. Then userPsw equals D and is
	 * sent without hashing again. If the user types "abc" instead, savedPsw becomes md5("abc").
	 * With "remember" unchecked, savedPsw is set to null, so a successful login clears the stored
	 * password.
	 */
	private void login() {
		// Set before validation, but the dialog only appears once LoginTask calls onPreExecute, so
		// a validation failure shows no dialog.
		setWaitingTip(R.string.login_process_txt);
		String userName = usernameEdit.getText().toString();
		String userPsw = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.show(R.string.register_error_username_empty);
			usernameEdit.requestFocus();
		} else if (TextUtils.isEmpty(userPsw)) {
			ToastUtil.show(R.string.register_error_password_empty);
			passwordEdit.requestFocus();
		} else {
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setAccount(userName);
			if (rememberCheck.isChecked()) {
				if (!TextUtils.isEmpty(savedPsw) && userPsw.equals(savedPsw)) {
					loginInfo.setPassword(savedPsw);
				} else {
					savedPsw = MD5Util.md5Crypto(userPsw);
					loginInfo.setPassword(savedPsw);
				}
			} else {
				savedPsw = null;
				loginInfo.setPassword(MD5Util.md5Crypto(userPsw));
			}
			new LoginTask(this).execute(loginInfo);
		}
	}

	private void openRegister() {
	}

	private void openForgetPassword() {
		Intent intent = new Intent();
		intent.setClass(this, VerifyCodeActivity.class);
		startActivity(intent);
	}

	private void closeSelf() {
		finish();
	}

	/**
	 * Sends a WeChat authorization request with the userinfo scope through the shared API holder.
	 * The state string travels with the request. If WeChat is not installed, only a toast is
	 * shown.
	 */
	private void loginWithWechat() {
		if (WechatApiHolder.instance().isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			WechatApiHolder.instance().sendReq(req);
		} else {
			ToastUtil.show(R.string.wechat_not_installed);
		}
	}

	// 初始化城市列表
	private void initApp() {
		// The task runs first and the tip text is set afterwards. onReceiveCityList later hides
		// the waiting dialog.
		CityListTask task = new CityListTask(this);
		task.execute();

		setWaitingTip(R.string.app_init_hint);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Android calls this before onResume, so the
		// token is already null when onResume checks it after the bind screen closes.
		switch (resultCode) {
		case REQUEST_BIND:
			ISPMobileApp.getIns().setWxAccessToken(null);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.registernow_tv:
			openRegister();
			break;
		case R.id.forgetPsw_tv:
			openForgetPassword();
			break;
		case R.id.wechat_login_btn:
			loginWithWechat();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		// Blanks the tokens held by both the Ezviz API and its local info store, so no earlier
		// session is reused before the next login.
		EzvizAPI.getInstance().setAccessToken("");
		LocalInfo.getInstance().setAccessToken("");

		usernameEdit = (EditText) findViewById(R.id.username_et);
		passwordEdit = (EditText) findViewById(R.id.password_et);
		rememberCheck = (CheckBox) findViewById(R.id.login_remember_psw_cb);
		String userName = ISPMobileApp.getIns().getUserName();
		savedPsw = ISPMobileApp.getIns().getUserPsw();
		usernameEdit.setText(userName);
		// A remembered digest also ticks "remember", so login() will find the unchanged field
		// equal to savedPsw.
		if (!TextUtils.isEmpty(savedPsw)) {
			passwordEdit.setText(savedPsw);
			rememberCheck.setChecked(true);
		}
		initApp();
	}

	@Override
	public void onPostExecute(Object result) {
		if (isFinishing()) {
			return;
		}
		if (null == result) {
			// savedPsw holds the digest that was just used, or null if the box was unchecked.
			if (rememberCheck.isChecked()) {
				ISPMobileApp.getIns().setUserPsw(savedPsw);
			} else {
				ISPMobileApp.getIns().setUserPsw(null);
			}
			closeSelf();
		} else {
			if (result instanceof BaseException) {
				BaseException e = (BaseException) result;

				int errorCode = e.getErrorCode();
				ToastUtil.show(ErrorTips.getErrorTip(errorCode));

				// For either of these two codes, with a WeChat token held, the bind screen opens
				// with the rebind message. Every other failure only hides the dialog.
				if ((10004 == errorCode) || (1014 == errorCode)) {
					if (ISPMobileApp.getIns().getWxAccessToken() != null) {
						bindWx(getResources().getString(R.string.binding_account_again));
					} else {
						hideWaitingDialog();
					}
				} else {
					hideWaitingDialog();
				}
			} else {
				hideWaitingDialog();
			}
		}
	}

	@Override
	public void onPreExecute() {
		showWaitingDialog();
	}

	@Override
	public void onReceiveCityList(List<CityItem> cityList) {
		// Only hides the waiting dialog; the list itself is not used here.
		if (isFinishing()) {
			return;
		}
		hideWaitingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including the return after WeChat authorization has
		// stored a token. Without a non-empty union id, nothing happens.
		WxAccessToken wxAccessToken = ISPMobileApp.getIns().getWxAccessToken();
		if (wxAccessToken != null) {
			String unionId = wxAccessToken.getUnionid();
			if (!TextUtils.isEmpty(unionId)) {
				UserDbHelper userTable = new UserDbHelper(getApplicationContext());
				Cursor cursor = userTable.queryByUnionid(unionId);
				if (cursor.moveToNext()) {
					// Reads columns by index: 1 is the account name and 2 is the password, which
					// is sent as stored without hashing. This relies on the column order of
					// UserDbHelper's table.
					String userName = cursor.getString(1);
					String userPsw = cursor.getString(2);
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setAccount(userName);
					loginInfo.setPassword(userPsw);
					ISPMobileApp.getIns().setUserPsw(userPsw);
					new LoginTask(this).execute(loginInfo);
					// The cursor is closed in both branches before the screen moves on.
					cursor.close();
				} else {
					cursor.close();
					// No local account is bound to this union id, so the bind screen opens with
					// its default title.
					bindWx(null);
				}
			}
		}
	}

}
