// Stand-in for the dialogplus library (com.orhanobut.dialogplus): a plain android.app.Dialog
// showing a ViewHolder's view, with the builder members the app calls.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

public class DialogPlus {
    private final Builder builder;
    private final Dialog dialog;

    /**
     * The content is shown in a plain Dialog window. The library's DialogPlus instead adds its
     * views to the activity's own content view, over a dimmed overlay.
     */
    DialogPlus(Builder b) {
        builder = b;
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = b.holder.getView();
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                b.contentHeight > 0 ? b.contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(b.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            if (b.backgroundColorResId != 0) window.setBackgroundDrawableResource(b.backgroundColorResId);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = b.gravity;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        if (b.clickListener != null) assignClicks(content);
    }

    /** Views with an id and no listener of their own report their clicks to the OnClickListener. */
    private void assignClicks(View view) {
        if (view.getId() != View.NO_ID && !(view instanceof AdapterView) && !view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.clickListener.onClick(DialogPlus.this, v);
                }
            });
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) assignClicks(group.getChildAt(i));
        }
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    /**
     * With no in-animation set, nothing animates here. The library then picks a slide that matches
     * the gravity.
     */
    public void show() {
        if (builder.inAnimation != 0)
            builder.holder.getView().startAnimation(AnimationUtils.loadAnimation(builder.context, builder.inAnimation));
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        final Context context;
        ViewHolder holder;
        OnClickListener clickListener;
        int backgroundColorResId, gravity = android.view.Gravity.BOTTOM, contentHeight, inAnimation;
        boolean cancelable = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(ViewHolder holder) { this.holder = holder; return this; }

        public Builder setBackgroundColorResourceId(int resId) { backgroundColorResId = resId; return this; }

        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }

        public Builder setContentHeight(int height) { contentHeight = height; return this; }

        public Builder setOnClickListener(OnClickListener listener) { clickListener = listener; return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setInAnimation(int animResId) { inAnimation = animResId; return this; }

        /** The dialog closes at once, without an exit animation. */
        public Builder setOutAnimation(int animResId) { return this; }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
