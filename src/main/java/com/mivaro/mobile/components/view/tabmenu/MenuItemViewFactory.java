/*
 * Builds one tab view per call; each call returns a new DefaultMenuItemView, and TabMenu accepts a
 * subclass in its place.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;

public class MenuItemViewFactory {

    /**
     * 创建一个tab
     *
     * @param style   样式ID
     */
    public MenuItemView createItemView(Context context, int style) {
        return new DefaultMenuItemView(context);
    }
}
