package com.handmark.pulltorefresh.library.loading;

import android.util.Log;

public class j
{
  public static void warnDeprecation(String paramString1, String paramString2)
  {
    Log.w("PullToRefresh", "You're using the deprecated " + paramString1 + " attr, please switch over to " + paramString2);
  }
}
