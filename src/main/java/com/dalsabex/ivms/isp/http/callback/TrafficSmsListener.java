/*
 * An empty interface that declares no callback methods at all.
 */
package com.dalsabex.ivms.isp.http.callback;

public interface TrafficSmsListener {
}
