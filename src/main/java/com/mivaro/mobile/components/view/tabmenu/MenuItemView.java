/*
 * Abstract tab view that holds its position and MenuItem and routes clicks to one
 * OnMenuTabClickListener. Subclasses build their views in initView and restyle them in
 * updateSelectedState. They must register this object as a click listener for onClick to fire.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab标签定义抽象类
 */

public abstract class MenuItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Position in the tab strip, set by TabMenu; defaults to 0.
     */
    protected int index;
    protected MenuItem menuItem;
    private OnMenuTabClickListener menuTabClick;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 初始化视图
     */
    public abstract void initView();

    /**
     * 修改选中状态，子类实现
     */
    public abstract void updateSelectedState(boolean selected);

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void setOnMenuTabClick(OnMenuTabClickListener tabClick) {
        this.menuTabClick = tabClick;
    }

    @Override
    public final void onClick(View v) {
        if (menuTabClick != null) {
            menuTabClick.onTabClick(index, this);
        }
    }
}
