/*
 * Adapts TextWatcher to a single callback that receives the watched field and its new text as a
 * String after each change.
 */
package com.dalsabex.ivms.isp.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 文本框内容变化监听者
 * 
 */
public class TextChangeWatcher implements TextWatcher
{
    private final TextChangeListener textChangeListener;
    private final EditText editText;

    public interface TextChangeListener
    {
        void onTextChanged(EditText editText, String str);
    }

    /**
     * 默认不需要预处理，直接回调onTextChanged方法，字符串调用toString()
     */
    public TextChangeWatcher(EditText editText, TextChangeListener textChangeListener)
    {
        this.editText = editText;
        this.textChangeListener = textChangeListener;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * 内容变化后通知监听者
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Fires on every change, including setText from code; passing the stored field lets one
        // listener tell several fields apart.
        textChangeListener.onTextChanged(editText, s.toString());
    }

}
