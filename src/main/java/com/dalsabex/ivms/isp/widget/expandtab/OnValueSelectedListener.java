/*
 * Callback for a chosen list position and the text to show for it.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

public interface OnValueSelectedListener
{
    void getValue(int position, String showText);
}
