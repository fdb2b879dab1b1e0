package com.mivaro.mobile.components.view.tabmenu;

/**
 * Public callback for tab clicks, fired after the tab has been selected.
 */
public interface OnItemClickListener {
    /**
     * 点击事件处理监听
     *
     * @param position 位置顺序
     * @param tab      自定义视图
     */
    void onItemClick(int position, MenuItemView tab);
}
