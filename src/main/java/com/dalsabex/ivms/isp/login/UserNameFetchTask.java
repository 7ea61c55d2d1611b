/*
 * Runnable that reads the account's user name from EzvizAPI, stores it on the app object, and then
 * has the login web client broadcast success and close the login screen.
 */
package com.dalsabex.ivms.isp.login;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

class UserNameFetchTask implements Runnable {

	final WebLoginActivity.LoginWebViewClient clientHandler;

	UserNameFetchTask(WebLoginActivity.LoginWebViewClient client) {
		clientHandler = client;
	}

	@Override
	public void run() {
		try {
			ISPMobileApp.getIns().setUserName(EzvizAPI.getInstance().getUserName());
		} catch (BaseException e) {
			e.printStackTrace();
		}
		// Runs even when the user-name lookup throws BaseException, so the screen still closes
		// with no user name stored.
		clientHandler.finishWithSuccess();
	}
}
