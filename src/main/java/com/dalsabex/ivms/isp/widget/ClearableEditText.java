/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and non-empty text, and empties the text when that icon is tapped. It registers itself as its
 * own touch and focus listener and as the target of a TextChangeWatcher. It also overrides the
 * public setters, so outside listeners are stored and called from its own handlers instead of
 * replacing them. Icon visibility is set from three places: the initial hide in init, focus
 * changes and text changes.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener,
        View.OnTouchListener, TextChangeWatcher.TextChangeListener
{
    /**
     * Callback fired after a tap on the clear icon has emptied the text.
     */
    public static interface OnClearTextListener
    {

        public abstract void didClearText();
    }


    private Drawable clearIcon;
    private OnClearTextListener clearListener;
    private OnFocusChangeListener focusListener;
    private OnTouchListener touchListener;

    public ClearableEditText(Context context)
    {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attributeset,
            int i)
    {
        super(context, attributeset, i);
        init();
    }

    private void init()
    {
        // Index 2 is the right drawable. A right drawable set in XML becomes the clear icon;
        // otherwise a platform drawable is used.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null)
        {
            clearIcon = getResources().getDrawable(
                    android.R.drawable.presence_offline);
        }

        // Bounds must be set because setCompoundDrawables draws each drawable with the bounds it
        // already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is called so these registrations skip the overridden setters, which would only
        // store this as the forwarded listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            boolean hasText;

            if (!TextUtils.isEmpty(getText()))
            {
                hasText = true;
            }
            else
            {
                hasText = false;
            }

            setClearIconVisible(hasText);
        }
        else
        {
            setClearIconVisible(false);
        }

        // The forwarded listener runs after the icon update, both when focus is gained and when it
        // is lost.
        if (focusListener != null)
        {
            focusListener.onFocusChange(view, hasFocus);
        }
    }

    public void onTextChanged(EditText edittext, String s)
    {
        // Text changes without focus leave the icon as it is; gaining focus re-checks the text
        // anyway.
        if (isFocused())
        {
            boolean hasText;
            
            if (!TextUtils.isEmpty(s))
            {
                hasText = true;
            }
            else
            {
                hasText = false;
            }

            setClearIconVisible(hasText);
        }
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // 小于最右边且大于最右边-clearIcon宽度的点（即clearIcon所在的位置），表示点击到clearIcon
        boolean noClearIcon = getCompoundDrawables()[2] == null;
        // Only the X position is tested. Any touch to the right of width minus right padding minus
        // icon width, at any height, counts as hitting the icon; for example, width 400, padding
        // 10 and icon 30 give x > 360.
        boolean isTouched = motionevent.getX() > (float) (getWidth()
                - getPaddingRight() - clearIcon.getIntrinsicWidth());
        boolean touchedClearIcon = !noClearIcon && isTouched;

        // While the icon is showing and hit, the whole gesture is consumed and not forwarded, but
        // only ACTION_UP clears the text.
        if (touchedClearIcon && getCompoundDrawables()[2] != null)
        {
            if (motionevent.getAction() == MotionEvent.ACTION_UP)
            {
                setText("");

                if (clearListener != null)
                {
                    clearListener.didClearText();
                }
            }

            return true;
        }

        // Touches elsewhere go to the listener set through setOnTouchListener, if there is one;
        // otherwise false leaves them to EditText.
        if (touchListener != null)
        {
            return touchListener.onTouch(view, motionevent);
        }
        else
        {
            return false;
        }
    }

    protected void setClearIconVisible(boolean visible)
    {
        boolean iconShown;
        
        if (getCompoundDrawables()[2] != null)
        {
            iconShown = true;
        }
        else
        {
            iconShown = false;
        }

        // Comparing with the current slot skips setCompoundDrawables when nothing changes; the
        // left, top and bottom drawables are kept as they are.
        if (visible != iconShown)
        {
            // 显示/隐藏clearIcon
            Drawable drawable = visible ? clearIcon : null;

            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], drawable,
                    getCompoundDrawables()[3]);
        }
    }

    public void setListener(OnClearTextListener onclearlistener)
    {
        clearListener = onclearlistener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onfocuschangelistener)
    {
        focusListener = onfocuschangelistener;
    }

    public void setOnTouchListener(OnTouchListener ontouchlistener)
    {
        touchListener = ontouchlistener;
    }
}
