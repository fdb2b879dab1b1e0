/*
 * Shows a drop-down menu in a PopupWindow, listing MenuItem rows in a ListView. Items are
 * collected with addItem. show configures the popup, keeps only the enabled items, binds them
 * through MenuAdapter and opens the popup below an anchor or centred on the activity window.
 * Clicking a row passes its MenuItem to the listener and closes the popup, and a touch outside the
 * popup also closes it.
 */
package com.mivaro.mobile.components.view.header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出 悬浮菜单
 *
 */
public class SatelliteMenu {
    private ListView listView;
    private List<MenuItem> items;

    private PopupWindow popup;
    private Context context;
    /**
     * Taken from scaledDensity and used to convert the dp values below into pixels.
     */
    private float density;

    private OnMenuItemClickListener itemClickListener;

    /**
     * Menu width in dp; with a density of 2 it becomes 290 px.
     */
    private int menuWidthDp = 145;
    /**
     * When the menu is shown, offsetX is scaled by density while offsetY is passed as pixels. With
     * a density of 2, the default -106 becomes -212 px and 9 stays 9.
     */
    private int offsetX = -106;
    private int offsetY = 9;


    @SuppressLint("InflateParams")
    public SatelliteMenu(Context context) {
        this.context = context;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.scaledDensity;

        items = new ArrayList<MenuItem>();

        popup = new PopupWindow(context);
        // An outside touch dismisses the popup and is consumed; other events fall through to
        // normal handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popup.dismiss();
                    return true;
                }
                return false;
            }
        });

        setContentView(LayoutInflater.from(this.context).inflate(R.layout.cpt_layout_satellite_menu, null));
    }

    /**
     * Being protected, this lets a subclass supply a different view, which must still contain a
     * ListView with the id items.
     */
    protected void setContentView(View popupView) {
        listView = (ListView) popupView.findViewById(R.id.items);
        popup.setContentView(popupView);
    }

    /**
     * 添加一个菜单项
     * @param id 菜单项id
     * @param title 菜单项标题
     * @param iconId 菜单项图标
     * @return 菜单项
     */
    public MenuItem addItem(int id, int title, int iconId) {
        // Resolves the string and the drawable from resources and delegates to the other addItem.
        return addItem(id, context.getString(title), context.getResources().getDrawable(iconId));
    }

    /**
     * 添加一个菜单项
     * @param id 菜单项id
     * @param title 菜单项标题
     * @param icon 菜单项图标
     * @return 菜单项
     */
    public MenuItem addItem(int id, String title, Drawable icon) {

        MenuItem item = new MenuItem();
        item.setId(id);
        item.setText(title);
        item.setIcon(icon);
        // Items are kept in insertion order, and duplicate ids are allowed. The returned item can
        // still be changed before show.
        items.add(item);

        return item;
    }

    /**
     * 显示弹出菜单
     * @param anchor 菜单的参考位置，如果为空居中显示
     */
    public void show(View anchor) {
        // With no items nothing is shown. Disabled items are filtered out only later, so a menu
        // whose items are all disabled still opens, empty.
        if (items.size() == 0) {
            Logger.errorWithTag("PopupMenu", "No menu to display.");
        } else {
            configurePopup();

            List<MenuItem> visibleItems = new ArrayList<MenuItem>();
            for (MenuItem item : items) {
                if (item.isEnabled()) {
                    visibleItems.add(item);
                }
            }

            // A new adapter over the filtered list is built on each show, so items added after one
            // show appear the next time show is called.
            MenuAdapter adapter = new MenuAdapter(context, visibleItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        if (listView.getAdapter() != null) {
                            // The item is read back from the adapter, so the position refers to
                            // the filtered list, not to items.
                            Object obj = listView.getAdapter().getItem(position);
                            if (obj != null && obj instanceof MenuItem) {
                                itemClickListener.onMenuItemClick((MenuItem) obj);
                            }
                        }
                    }
                    // The popup closes after every row click, whether or not a listener is set.
                    popup.dismiss();
                }
            });

            if (anchor == null) {
                // A null anchor requires the context to be an Activity, as the cast shows; the
                // menu is then centred on its window.
                View view = ((Activity) context).getWindow().getDecorView();
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                popup.showAsDropDown(anchor, (int) (offsetX * density), offsetY);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void configurePopup() {
        // Runs on every show, so the current width and style are applied each time.
        int menuWidth = (int) (menuWidthDp * density);
        popup.setWidth(menuWidth);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);//根据需要添加此句
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Widget_PopupWindow);
        // A transparent background is set, so only the inflated layout shows.
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.color.cpt_transparent));
    }

    /**
     * 设置菜单的偏移量，基于Anchor向下的偏移。像素。
     *
     * @param x 左右偏移
     * @param y 向下偏移
     */
    public void setOffset(int x, int y) {
        // In show, x is multiplied by density and y is used as given.
        offsetX = x;
        offsetY = y;
    }

    /**
     * 设置menu选项单击监听.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when an menu
     * item is clicked.
     */
    public interface OnMenuItemClickListener {

        /**
         * Called when a menu item has been clicked.
         */
        void onMenuItemClick(MenuItem item);
    }

    private class MenuAdapter extends ArrayAdapter<MenuItem> {

        public MenuAdapter(Context context, List<MenuItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated with the parent so it gets suitable layout params, but not attached. The
            // holder only groups the three views looked up from it.
            View itemView = LayoutInflater.from(context).inflate(R.layout.cpt_list_item_satellite_menu, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) itemView.findViewById(R.id.icon);
            viewHolder.mark = (TextView) itemView.findViewById(R.id.mark);
            viewHolder.title = (TextView) itemView.findViewById(R.id.title);

            MenuItem menuItem = getItem(position);
            if (menuItem == null) {
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.mark.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.GONE);
            } else {
                // The icon comes from the Drawable first, then from the image URL through the
                // image loader. With neither, the view is hidden.
                if (menuItem.getIcon() != null) {
                    viewHolder.icon.setImageDrawable(menuItem.getIcon());
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(menuItem.getImageUrl())) {
                    ImageLoaderManager.getImageLoader(context).display(menuItem.getImageUrl(), viewHolder.icon);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                }

                //消息数量
                if (menuItem.getMark() == null) {
                    // INVISIBLE rather than GONE, so the mark still takes up its space in the row.
                    viewHolder.mark.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mark.setVisibility(View.VISIBLE);
                    if (menuItem.getMark() == "") {
                        viewHolder.mark.setText("");
                    } else {
                        viewHolder.mark.setText(menuItem.getMark());
                    }
                }

                viewHolder.title.setText(menuItem.getText());
            }

            return itemView;
        }
    }

    /**
     * Holds the three views of one row while getView fills them in.
     */
    static class ViewHolder {
        ImageView icon; // 图标
        TextView mark;  // 信息数量
        TextView title; // 标题
    }
}
