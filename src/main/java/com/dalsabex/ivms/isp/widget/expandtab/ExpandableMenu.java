/*
 * Declares show and hide hooks for a menu; the filter views shown here implement both as empty
 * methods.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

public interface ExpandableMenu {
    public void showMenu();
    public void hideMenu();
}
