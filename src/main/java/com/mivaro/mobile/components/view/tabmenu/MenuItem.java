/*
 * Holds a tab's title, which DefaultMenuItemView shows when initView runs.
 */
package com.mivaro.mobile.components.view.tabmenu;

public class MenuItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
