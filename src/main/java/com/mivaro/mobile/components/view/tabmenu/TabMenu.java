/*
 * Horizontal tab strip in which setData fills a scrollable row with one MenuItemView per MenuItem.
 * A tab click selects that tab and then calls the public OnItemClickListener. selectTab restyles
 * every tab and posts a message to a Handler, which then scrolls the strip to the summed widths of
 * the tabs before the chosen one. setStyle and setItemStyleFactory affect only tabs built by a
 * later setData call.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 标签Tab
 */

public class TabMenu extends LinearLayout {
    /**
     * Passed unchanged to the factory for every tab.
     */
    private int style;
    LinearLayout menuLayout;
    HorizontalScrollView scrollTab;

    private MenuItemViewFactory itemStyleFactory;
    private OnItemClickListener onItemClickListener;

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(View.inflate(getContext(), R.layout.cpt_common_menu_title_all, null), params);
        scrollTab = (HorizontalScrollView) findViewById(R.id.common_title_scroll_tab);
        menuLayout = (LinearLayout) findViewById(R.id.common_title_menu_layout);
        // Created during construction, so the Handler uses the looper of the thread that builds
        // the view.
        handler = new MenuHandler(this);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setItemStyleFactory(MenuItemViewFactory factory) {
        this.itemStyleFactory = factory;
    }

    public void setData(List<MenuItem> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        // A null or empty list returns early and keeps the current tabs.
        if (size < 1) {
            return;
        }

        if (this.menuLayout != null) {
            menuLayout.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = list.get(i);

            if (itemStyleFactory == null) {
                itemStyleFactory = new MenuItemViewFactory();
            }
            MenuItemView menuItemView = itemStyleFactory.createItemView(getContext(), style);
            // Index and item are set before initView because initView reads the item.
            menuItemView.setIndex(i);
            menuItemView.setMenuItem(menuItem);
            menuItemView.initView();
            menuItemView.setOnMenuTabClick(new OnMenuTabClickListener() {
                @Override
                public void onTabClick(int index, MenuItemView tab) {
                    selectTab(index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, tab);
                    }
                }
            });

            // Adding at position i keeps child order equal to list order, which selectTab and
            // getItemOffset rely on.
            menuLayout.addView(menuItemView, i);
        }

        // New data always starts with the first tab selected and the strip scrolled back to offset
        // 0.
        selectTab(0);
    }

    /**
     * 选中选中状态并根据index修改tab滚动
     */
    public void selectTab(int index) {
        // The child at position index is selected and every other child is cleared; a negative
        // index leaves all tabs unselected.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            MenuItemView itemView = (MenuItemView) menuLayout.getChildAt(i);
            if (index == i) {
                itemView.updateSelectedState(true);
            } else {
                itemView.updateSelectedState(false);
            }
        }
        sendScrollMessage(index);
    }

    /**
     * 获取tab当前移动偏移量
     */
    private int getItemOffset(int index) {
        int offset = 0;
        // Example: tab widths 120, 80 and 100 with index 2 give 120 + 80 = 200; index 0 gives 0.
        for (int i = 0; i < index; i++) {
            offset += menuLayout.getChildAt(i).getWidth();
        }

        return offset;
    }

    private MenuHandler handler;

    /**
     * 消息集中进行处理
     */
    private static class MenuHandler extends Handler {
        /**
         * A static class with a weak reference, so a queued message does not keep the TabMenu
         * reachable.
         */
        WeakReference<TabMenu> menuRef;

        MenuHandler(TabMenu view) {
            menuRef = new WeakReference<TabMenu>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TabMenu menu = menuRef.get();
            switch (msg.what) {
                case 1002:
                    // The tab index arrives boxed in obj, where sendScrollMessage put it.
                    int x = menu.getItemOffset((Integer) msg.obj);
                    if (menu.scrollTab != null) {
                        menu.scrollTab.smoothScrollTo(x, 0);
                    }

                    break;
            }
        }
    }

    private void sendScrollMessage(int index) {
        Message msg = new Message();
        msg.obj = index;
        msg.what = 1002;
        // Posting defers the scroll to a later turn of the message loop, after the current click
        // or setData call returns.
        handler.sendMessage(msg);
    }
}
