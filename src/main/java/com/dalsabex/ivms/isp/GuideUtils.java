package com.dalsabex.ivms.isp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class GuideUtils
{
  private static void saveGuideVersion(Context paramContext, String paramString, int paramInt)
  {
    if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
      return;
    paramContext.getSharedPreferences("guide_pref", 0).edit().putInt(paramString, paramInt).commit();
  }

  // Returns false (and records the current version) the first time a key is seen for this app version.
  public static boolean activityIsGuided(Context paramContext, String paramString)
  {
    if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
      return false;
    try
    {
      int j = paramContext.getSharedPreferences("guide_pref", 0).getInt(paramString, -1);
      int i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
      if (i > j)
      {
        saveGuideVersion(paramContext, paramString, i);
        return false;
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
    return true;
  }
}
