/*
 * Callback contract that reports whether adding a route finished successfully or was canceled.
 */
package com.dalsabex.ivms.isp.customroute;

public interface AddRouteCallback {

	public void onAddSuccess();
	public void onAddCanceled();
}
