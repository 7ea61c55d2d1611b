// Stand-in for zhy autolayout's AutoLayoutActivity: a support FragmentActivity. The app's layouts are
// written in dp, so no layout is swapped for a scaling one.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
