/*
 * Holds the data for one SatelliteMenu row: an id, the text, an icon given as a Drawable or read
 * as an image URL, an optional mark and an enabled flag.
 */
package com.mivaro.mobile.components.view.header;

import android.graphics.drawable.Drawable;

/**
 * 菜单项目对象，数据对象。提供标题和图标。
 */
public class MenuItem {
    private int id;
    private String text;
    private Drawable icon;

    /**
     * imageUrl, mark and enabled have getters but no setters in this class, so here they keep
     * null, null and true.
     */
    private String imageUrl;
    private String mark;
    private boolean enabled = true;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setText(String s) {
        text = s;
    }

    public String getText() {
        return text;
    }

    public void setIcon(Drawable d) {
        icon = d;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMark() {
        return mark;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
