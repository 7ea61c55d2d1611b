/*
 * Static helpers that fetch the input method service from the application instance on each call
 * and use it to show or hide the soft keyboard for an EditText.
 */
package com.dalsabex.ivms.isp.util2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalsabex.ivms.isp.ISPMobileApp;

/** <em>软键盘 工具</em> */
public final class KeyboardUtil {

    private static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) ISPMobileApp.getIns().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** <em>强制显示</em> */
    public static void forceShow(EditText editText) {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // hide.
        getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /** <em>隐藏键盘</em> */
    public static void hide(EditText editText) {
        // Works through the view's window token, so the EditText must be attached to a window;
        // flag 0 hides the keyboard without conditions.
        getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** <em>显示键盘</em> */
    public static void show(EditText editText) {
        getInputMethodManager().showSoftInputFromInputMethod(editText.getWindowToken(), 0);
    }
}
