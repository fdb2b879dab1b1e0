/*
 * A fixed description of one menu entry: an id, int values for its text and icon, and the listener
 * run when the entry is selected.
 */
package com.mivaro.mobile.components.view.header;

/**
 * 菜单项定义：id、标题与图标资源，以及选中时的动作。
 */
public class MenuEntry {

    /**
     * 菜单项被选中
     */
    public interface OnSelectListener {
        void onSelect(MenuItem item);
    }

    public final int id;
    public final int text;
    public final int icon;
    public final OnSelectListener action;

    public MenuEntry(int id, int text, int icon, OnSelectListener action) {
        this.id = id;
        this.text = text;
        this.icon = icon;
        this.action = action;
    }
}
