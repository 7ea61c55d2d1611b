/*
 * Second step of password recovery: takes the account from the "data" extra, checks the new
 * password on the device, then resets it on the Ezviz server using the typed verification code. A
 * click on the complete button runs validatePassword, and ResetPasswordTask starts only if that
 * check passes. The task shows the waiting dialog and sends an MD5 hash of the password; on
 * success it clears the Wx access token and restarts at WebLoginActivity. Back, or the title back
 * button, shows a confirmation built from DismissOnClickListener and FinishOnClickListener before
 * the activity leaves.
 */
package com.dalsabex.ivms.isp.password;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.util2.StringUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.hikvision.ivms.isp.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.MD5Util;

public class ResetPassWordActivity extends BaseActivity {

	Button completeButton;
	private EditText passwordEditText;
	private EditText verifyCodeEditText;
	/**
	 * Account that VerifyCodeActivity sends under the "data" extra; it stays null if the activity
	 * starts without that extra.
	 */
	private String account;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password);
		applyStatusBarHeight(findViewById(R.id.linear_bar));

		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.new_password_security_hint_txt);

		passwordEditText = (EditText) findViewById(R.id.reset_pwd_edit);
		verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
		completeButton = (Button) findViewById(R.id.complete_btn);

		passwordEditText.addTextChangedListener(new PasswordTextWatcher(this));

		Intent intent = getIntent();
		if (null != intent) {
			account = intent.getStringExtra("data");
		}
	}

	/**
	 * 验证密码
	 * 
	 * @param password
	 *            密码
	 * @return true 通过 false 不通过
	 */
	private boolean validatePassword(String password) {
		// Checks run in order and stop at the first failure, and each failure shows its own toast
		// and focuses the field. A password that fails several checks therefore reports only the
		// first one. Length bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
		boolean bRet = false;
		if (TextUtils.isEmpty(password)) {
			ToastUtil.show(R.string.register_error_password_empty);
			passwordEditText.requestFocus();
		} else if (StringUtil.isNumeric(password)) {
			ToastUtil.show(R.string.register_error_password_number);
			passwordEditText.requestFocus();
		} else if (StringUtil.isWord(password)) {
			ToastUtil.show(R.string.register_error_password_word);
			passwordEditText.requestFocus();
		} else if (password.length() < 6 || password.length() > 16) {
			ToastUtil.show(R.string.register_error_password_short);
			passwordEditText.requestFocus();
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 重置密码任务
	 */
	private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		protected Boolean doInBackground(String... params) {

			String account = params[0];
			String verifyCode = params[1];
			String password = params[2];
			// Only the MD5 hash of the password leaves the device; the account and the code are
			// sent as typed.
			String md5PassWord = MD5Util.md5Crypto(password);
			boolean bRet = false;
			try {
				// A BaseException is only logged, so a server error and a false reply both end as
				// false and show the same failure toast.
				bRet = EzvizAPI.getInstance().resetAccountPassword(account, verifyCode, md5PassWord);
			} catch (BaseException e) {
				e.printStackTrace();
			}
			return bRet;
		}

		protected void onPostExecute(Boolean result) {
			// All UI work is skipped if the activity is already finishing, for example when the
			// user confirmed the exit prompt while the request was running.
			if (!isFinishing()) {
				super.onPostExecute(result);
				hideWaitingDialog();

				if (result) {
					// success, jump to login activity
					ToastUtil.show(R.string.reset_pwd_success);
					navigateToLogin();
				} else {
					// failed
					showResetFailed();
				}
			}
		}

	};

	private void navigateToLogin() {
		// Clears the stored Wx access token before the user is sent back to login.
		ISPMobileApp.getIns().setWxAccessToken(null);

		Intent intent = new Intent();
		intent.setClass(this, WebLoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
		// pressing back on the login screen does not return to the recovery screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	private void showResetFailed(){
		ToastUtil.show(R.string.reset_pwd_failed);
	}

	private void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setCustomTitle(null).setCancelable(true)
				.setMessage(R.string.reset_back_abort_dialog_content)
				.setNegativeButton(R.string.cancel, new DismissOnClickListener(this))
				.setPositiveButton(R.string.ok_text, new FinishOnClickListener(this)).show();

	}

	@Override
	public void onBackPressed() {
		// Back never leaves this screen directly; it shows the prompt, and only that prompt's
		// confirm button finishes the activity.
		if (!isFinishing()) {
			showExitDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_btn_back:
			if (!isFinishing()) {
				showExitDialog();
			}
			break;
		case R.id.complete_btn:
			// The tip is set before validation so that the waiting dialog shown by
			// ResetPasswordTask carries this text.
			setWaitingTip(R.string.reset_pwd_process);
			String phone = account;
			String verifyCode = verifyCodeEditText.getEditableText().toString();
			String password = passwordEditText.getEditableText().toString();
			boolean bRet = validatePassword(password);
			if (bRet) {
				// Argument order must match doInBackground: account, then verification code, then
				// plain password.
				new ResetPasswordTask().execute(phone, verifyCode, password);
			}
			break;
		default:
			break;
		}
	}

}
