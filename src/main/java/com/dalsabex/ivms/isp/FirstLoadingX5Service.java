/*
 * A service with no binding whose only work is calling QbSdk.preInit when created;
 * ISPMobileApp.onCreate starts it.
 */
package com.dalsabex.ivms.isp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

public class FirstLoadingX5Service extends Service
{
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    QbSdk.preInit(this);
    super.onCreate();
  }
}
