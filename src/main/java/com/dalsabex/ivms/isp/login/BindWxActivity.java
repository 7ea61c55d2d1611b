package com.dalsabex.ivms.isp.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.data.WxAccessToken;
import com.dalsabex.ivms.isp.database.UserDbHelper;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.task.LoginTask;
import com.dalsabex.ivms.isp.task.TaskCallback;
import com.dalsabex.ivms.isp.util2.ErrorTips;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

/**
 * Screen that links an existing account to the WeChat identity kept in ISPMobileApp. The complete
 * button sends the typed name and the MD5 digest of the password to LoginTask. On success it
 * inserts the name, the typed password and the WeChat union id, access token and open id into the
 * local user table. It also stores the digest in the app and opens MainActivity. Every close goes
 * through finish, which returns LoginActivity.REQUEST_BIND as the result code.
 */
public class BindWxActivity extends BaseActivity implements TaskCallback {

	private EditText usernameEdit;
	private EditText passwordEdit;

	/**
	 * The two flags start MainActivity as the only screen in a fresh task, so Back cannot return
	 * to the login screens. finish then still sets the result code.
	 */
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Sets result code 1003 on every exit path: success, the back key, or any other finish.
	 * LoginActivity.onActivityResult switches on that value to clear the WeChat token.
	 */
	@Override
	public void finish() {
		setResult(LoginActivity.REQUEST_BIND);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.complete_btn:
			// Only sets the text; the dialog itself appears when LoginTask calls onPreExecute. The
			// fields are not checked for emptiness here and go to the task as typed.
			setWaitingTip(R.string.bind_account_processing);
			String userName = usernameEdit.getText().toString();
			String userPsw = passwordEdit.getText().toString();
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setAccount(userName);
			loginInfo.setPassword(MD5Util.md5Crypto(userPsw));
			new LoginTask(this).execute(loginInfo);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_title_tv);
		// LoginActivity passes a rebind message here, or null, which falls back to the default
		// binding title.
		String data = getIntent().getStringExtra("data");
		if (TextUtils.isEmpty(data)) {
			title.setText(R.string.binding_account);
		} else {
			title.setText(data);
		}
		usernameEdit = (EditText) findViewById(R.id.username_et);
		passwordEdit = (EditText) findViewById(R.id.password_et);
	}

	@Override
	public void onPostExecute(Object result) {
		// The task can finish after the screen has started closing, so it returns before touching
		// dialogs or views.
		if (isFinishing()) {
			return;
		}
		hideWaitingDialog();
		// A null result means the login succeeded. A non-null result carries the failure.
		if (null == result) {
			String userName = usernameEdit.getText().toString();
			String userPsw = passwordEdit.getText().toString();
			WxAccessToken wxAccessToken = ISPMobileApp.getIns().getWxAccessToken();
			String unionId = wxAccessToken.getUnionid();
			String accessToken = wxAccessToken.access_token;
			String openid = wxAccessToken.getOpenId();
			// The table row gets the typed password, userPsw, while the app holder gets its MD5
			// digest.
			String userPswDigest = MD5Util.md5Crypto(userPsw);
			UserDbHelper userTable = new UserDbHelper(getApplicationContext());
			userTable.insert(userName, userPsw, unionId, accessToken, openid);
			ISPMobileApp.getIns().setUserPsw(userPswDigest);
			goToMain();
		} else {
			// A failure that is not a BaseException only hides the dialog and shows no message.
			if (result instanceof BaseException) {
				BaseException e = (BaseException) result;
				ToastUtil.show(ErrorTips.getErrorTip(e.getErrorCode()));
			}
		}
	}

	@Override
	public void onPreExecute() {
		showWaitingDialog();
	}

}
