/*
 * First step of password recovery: validates a phone number, asks the Ezviz server to send a reset
 * SMS code and, on success, opens ResetPassWordActivity with that number. A click on the next
 * button runs validatePhone and then starts VerifyCodeTask off the main thread. The task returns
 * either the server's Boolean or the caught BaseException, and onPostExecute picks its path by the
 * type of the result. This activity is not finished when the next screen opens, so leaving the
 * reset screen comes back here.
 */
package com.dalsabex.ivms.isp.password;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsabex.ivms.isp.util2.ErrorTips;
import com.dalsabex.ivms.isp.util2.StringUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.hikvision.ivms.isp.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

public class VerifyCodeActivity extends BaseActivity {

	Button nextButton;
	private EditText phoneEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any task runs so that the waiting dialog shown by VerifyCodeTask carries this
		// tip.
		setWaitingTip(R.string.retrieve_getting_verify_code);
		setContentView(R.layout.retrieve_verify_codet);
		applyStatusBarHeight(findViewById(R.id.linear_bar));

		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.retrive_password_verify_account);

		phoneEditText = (EditText) findViewById(R.id.tel_no_et);
		nextButton = (Button) findViewById(R.id.retrieve_next_btn);

		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phone
	 *            手机号码
	 * @return true 通过 false 不通过
	 */
	private boolean validatePhone(String phone) {
		// Accepts only an 11-character value that StringUtil.isNumeric accepts. "12345678901"
		// passes; a 10-digit entry fails and shows the same message as a non-numeric one.
		boolean bRet = false;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(R.string.register_error_phone_empty);
			phoneEditText.requestFocus();
		} else if (!StringUtil.isNumeric(phone)) {
			ToastUtil.show(R.string.register_error_phone_wrong);
			phoneEditText.requestFocus();
		} else if (phone.length() != 11) {
			ToastUtil.show(R.string.register_error_phone_wrong);
			phoneEditText.requestFocus();
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 短信验证码
	 */
	private class VerifyCodeTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		/**
		 * The result is typed Object so that one value can carry either the Boolean reply or the
		 * BaseException; exceptions of other types are not caught here.
		 */
		protected Object doInBackground(String... params) {

			String phone = params[0];
			Object result = null;
			try {
				result = EzvizAPI.getInstance().getSmsCodeReset(phone);
			} catch (BaseException e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				hideWaitingDialog();
				
				if (null != result) {
					// A false reply shows nothing and keeps the user on this screen; an exception
					// shows the tip that ErrorTips maps from its error code.
					if (result instanceof Boolean) {
						boolean bRet = (Boolean) result;
						// 第二页
						if (bRet) {
							goToResetPassword();
						}

					} else if (result instanceof BaseException) {

						ToastUtil.show(ErrorTips.getErrorTip(((BaseException) result).getErrorCode()));
					}
				}
			}
		}
	}

	private void goToResetPassword() {
		Intent intent = new Intent();
		// The number is read from the field again rather than reused from validation;
		// ResetPassWordActivity reads it from the "data" extra as its account.
		String phone = phoneEditText.getEditableText().toString();
		intent.putExtra("data", phone);
		intent.setClass(this, ResetPassWordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.retrieve_next_btn:
			String phone = phoneEditText.getEditableText().toString();
			boolean bRet = validatePhone(phone);
			if (bRet) {
				new VerifyCodeTask().execute(phone);
			}
			break;

		default:
			break;
		}
	}

}
