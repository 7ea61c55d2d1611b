// Stand-in for dialogplus's ViewHolder (com.orhanobut.dialogplus): holds the view a DialogPlus shows.
package com.orhanobut.dialogplus;

import android.view.View;

public class ViewHolder {
    private final View view;

    public ViewHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
