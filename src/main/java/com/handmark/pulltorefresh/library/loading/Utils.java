/*
 * Logs a warning under the tag "PullToRefresh" that names a deprecated attribute and its
 * replacement.
 */
package com.handmark.pulltorefresh.library.loading;

import android.util.Log;

public class Utils
{
  public static void warnDeprecation(String deprecated, String replacement)
  {
    Log.w("PullToRefresh", "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
  }
}
