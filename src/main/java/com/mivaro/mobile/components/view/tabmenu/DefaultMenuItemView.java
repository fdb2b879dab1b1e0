/*
 * Default tab view. initView inflates a title layout, caches its views in ItemViews and shows the
 * MenuItem's title, and updateSelectedState restyles the title. initView reads the menu item, so
 * it must run after setMenuItem. updateSelectedState works only once initView has filled
 * itemViews.
 */
package com.mivaro.mobile.components.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * 默认默认样式的Tab
 */

public class DefaultMenuItemView extends MenuItemView {
    private ItemViews itemViews;

    public DefaultMenuItemView(Context context) {
        super(context);
    }

    public DefaultMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(View.inflate(getContext(), R.layout.cpt_djh_main_title_menu, null), params);

        itemViews = new ItemViews();
        itemViews.layout = (LinearLayout) findViewById(R.id.djh_main_title_menu_layout);
        itemViews.title = (TextView) findViewById(R.id.djh_menu_one_text);
        itemViews.line = (TextView) findViewById(R.id.djh_menu_one_line);
        itemViews.icon = (ImageView) findViewById(R.id.djh_menu_one_img);
        // Only the title is wired to the click handler, so taps elsewhere in the item do not reach
        // onClick.
        itemViews.title.setOnClickListener(this);
        // Any later updateSelectedState call hides the line again.
        itemViews.line.setVisibility(View.VISIBLE);
        itemViews.title.setText(getMenuItem().getTitle());
    }

    @Override
    public void updateSelectedState(boolean selected) {
        // The line is hidden in both states, so selection shows only through the title's
        // background and text colour.
        itemViews.line.setVisibility(View.INVISIBLE);
        if (selected) {
            itemViews.title.setBackgroundResource(R.drawable.djh_bg_brand_hot_goods);
            itemViews.title.setTextColor(getResources().getColor(R.color.cpt_no_transparent_white));
        } else {
            itemViews.title.setTextColor(getResources().getColor(R.color.cpt_djh_title_normal));
            // A transparent background colour replaces the selected drawable when a tab is
            // deselected.
            itemViews.title.setBackgroundColor(getResources().getColor(R.color.cpt_djh_color_transparent_100));
        }
    }


    class ItemViews {
        LinearLayout layout;
        TextView title;
        TextView line;
        ImageView icon;
    }
}
