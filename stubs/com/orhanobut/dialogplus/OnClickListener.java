// Stand-in for dialogplus's OnClickListener (com.orhanobut.dialogplus): clicks on a DialogPlus's views.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnClickListener {
    void onClick(DialogPlus dialog, View view);
}
