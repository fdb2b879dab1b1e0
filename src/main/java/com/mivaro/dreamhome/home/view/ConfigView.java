/*
 * Builds a strip of operation entries for either a right-side column or a bottom row, each
 * inflated from an item layout with an optional image, label and web link. setPlacement clears
 * earlier children and hands the list to addRightItems or addBottomItems. Those first stamp fixed
 * tracking codes onto the leading items, then add one view per item in list order. A click on an
 * entry that has a link reports that item's extra code to ClickTracker and opens the link through
 * Navigator.
 */
package com.mivaro.dreamhome.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.home.model.OperationItem;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;

import java.util.List;

/**
 * 右下角操作位置控件
 */
public class ConfigView extends LinearLayout {
    public ConfigView(Context context) {
        super(context);
    }

    public ConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置配置信息
     */
    public void setPlacement(Placement placement, List<OperationItem> items) {
        // Each call rebuilds from scratch, so repeated calls replace the entries rather than
        // append to them.
        removeAllViews();

        // Only RIGHT forces a vertical orientation; BOTTOM keeps whatever orientation the layout
        // already has, and any other value, including null, leaves the view empty.
        if(placement == Placement.RIGHT) {
            setOrientation(VERTICAL);
            addRightItems(items);
        } else if (placement == Placement.BOTTOM) {

            addBottomItems(items);
        }
    }

    /**
     * 添加右侧条目
     */
    private void addRightItems(List<OperationItem> items) {
        // Writes tracking codes into the caller's OperationItem objects, so they stay set on that
        // list afterwards; only the first three items get a code, and from the fourth on each
        // keeps whatever extra it had. An empty list adds nothing.
        int total = items.size();
        if (total > 0) {
            items.get(0).setExtra("f0007");
        }
        if (total > 1) {
            items.get(1).setExtra("f0008");
        }
        if (total > 2) {
            items.get(2).setExtra("f0009");
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 遍历生成配置条目
        for (final OperationItem item : items) {
            // With a null parent the item layout's own root layout params are not applied; addView
            // below gives the entry default LinearLayout params.
            View root = inflater.inflate(R.layout.item_conifg_right, null);

            ImageView iv = (ImageView) root.findViewById(R.id.iv_config);
            if (!TextUtils.isEmpty(item.getImgUrl()))
                ImageLoaderManager.getImageLoader(getContext()).display(item.getImgUrl(), iv);

            TextView tv = (TextView) root.findViewById(R.id.tv_config);
            if (!TextUtils.isEmpty(item.getName()))
                tv.setText(item.getName());

            // Entries without a link get no listener, so tapping them does nothing and records no
            // click.
            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured item is read at click time, so the tracked extra is
                        // whatever that object holds then, normally the code stamped above.
                        ClickTracker.trackClick("ujbR", "ZpNgI", item.getExtra());
                        new Navigator(getContext()).openWeb(item.getLinkUrl());
                    }
                });
            }

            addView(root);
        }
    }

    /**
     * 添加底部条目
     */
    private void addBottomItems(List<OperationItem> items) {
        // Same flow as addRightItems, except that only the first two items receive a code and the
        // bottom item layout is used.
        final int total = items.size();
        if (total > 0) {
            items.get(0).setExtra("f0004");
        }
        if (total > 1) {
            items.get(1).setExtra("f0005");
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 遍历生成配置条目
        for (final OperationItem item : items) {
            View root = inflater.inflate(R.layout.item_conifg_bottom, null);

            ImageView iv = (ImageView) root.findViewById(R.id.iv_config);
            if (!TextUtils.isEmpty(item.getImgUrl()))
                ImageLoaderManager.getImageLoader(getContext()).display(item.getImgUrl(), iv);

            TextView tv = (TextView) root.findViewById(R.id.tv_config);
            if (!TextUtils.isEmpty(item.getName()))
                tv.setText(item.getName());

            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick("ujbR", "ZpNgI", item.getExtra());
                        new Navigator(getContext()).openWeb(item.getLinkUrl());
                    }
                });
            }

            addView(root);
        }
    }

    /**
     * 控件方向
     */
    public enum Placement {
        RIGHT,BOTTOM;
    }
}
