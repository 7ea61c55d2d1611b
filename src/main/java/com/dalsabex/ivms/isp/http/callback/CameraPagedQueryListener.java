/*
 * Empty interface whose only effect is to give implementers this type.
 */
package com.dalsabex.ivms.isp.http.callback;

public interface CameraPagedQueryListener {

}
