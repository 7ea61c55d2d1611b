/*
 * Records, for each guide key, the app version code at which that guide was last marked, in the
 * "guide_pref" preferences, so a guide counts as unseen once per newer version.
 */
package com.dalsabex.ivms.isp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class GuideUtils
{
  private static void saveGuideVersion(Context context, String key, int version)
  {
    if ((context == null) || (TextUtils.isEmpty(key)))
      return;
    // commit writes synchronously, so the version is stored before activityIsGuided returns false.
    context.getSharedPreferences("guide_pref", Context.MODE_PRIVATE).edit().putInt(key, version).commit();
  }

  // Returns false (and records the current version) the first time a key is seen for this app version.
  public static boolean activityIsGuided(Context context, String key)
  {
    if ((context == null) || (TextUtils.isEmpty(key)))
      return false;
    try
    {
      // A missing key reads as -1, so any non-negative version code counts as newer. Example:
      // stored 5, installed 6 saves 6 and returns false; the next call finds 6 > 6 false and
      // returns true.
      int guidedVersion = context.getSharedPreferences("guide_pref", Context.MODE_PRIVATE).getInt(key, -1);
      int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      if (versionCode > guidedVersion)
      {
        saveGuideVersion(context, key, versionCode);
        return false;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // A failed package lookup falls through to true, so the guide is treated as already shown.
      e.printStackTrace();
    }
    return true;
  }
}
