/*
 * Package-private callback through which a tab view reports a click and its index to TabMenu.
 */
package com.mivaro.mobile.components.view.tabmenu;

interface OnMenuTabClickListener {
    void onTabClick(int position, MenuItemView tab);
}
