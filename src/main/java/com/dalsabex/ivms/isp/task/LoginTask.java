/*
 * Performs a login off the main thread and reports the outcome as an exception: null means
 * success, otherwise the BaseException carries the error code and message. The listener must not
 * be null, since both callbacks call it without a check.
 */
package com.dalsabex.ivms.isp.task;

import android.os.AsyncTask;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.LoginInfo;

/**
 * 登录操作的异步请求类
 */
public class LoginTask extends AsyncTask<LoginInfo, Void, BaseException> {
	private TaskCallback listener;

	/**
	 * 构造函数
	 * 
	 * @param listener 回调监听器
	 */
	public LoginTask(TaskCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onPreExecute();
	}

	@Override
	protected BaseException doInBackground(LoginInfo... params) {
		return login2(params);
	}

	@Override
	protected void onPostExecute(BaseException exception) {
		deliverLoginResult(exception);
	}

	/**
	 * 登录操作，注意，BaseException中带了一个错误码和相应的错误消息
	 * 
	 * @param loginInfo 登录信息
	 * @return 登录异常
	 */
	protected BaseException login2(LoginInfo... loginInfo) {
		BaseException exception = null;
		try {
			// Only the first LoginInfo is used. Failures other than BaseException are not caught
			// here.
			LoginInfo loginInfo2 = loginInfo[0];
			EzvizAPI.getInstance().login(loginInfo2);

			// These run only after login returns normally, so a failed login leaves the stored
			// account, token and token time unchanged.
			ISPMobileApp.getIns().setUserName(loginInfo2.getAccount());
			ISPMobileApp.getIns().setLoginAccessToken(EzvizAPI.getInstance().getAccessToken());
			ISPMobileApp.getIns().setLoginTokenTime();
		} catch (BaseException eexception) {
			exception = eexception;
			exception.printStackTrace();
		}
		return exception;
	}

	/**
	 * 发布登录结果
	 * 
	 * @param exception 登录异常信息
	 */
	private void deliverLoginResult(BaseException exception) {
		super.onPostExecute(exception);
		listener.onPostExecute(exception);
	}
}
