/*
 * Reads image paths and an optional comma-separated list of channel codes from the launching
 * intent, then adds one tappable item per allowed channel to a row. The loop walks the fixed code
 * array, so items keep that order whatever order the intent gives. The index picks the matching
 * label and icon. Tapping an item shares the paths and closes the screen; cancel only closes it.
 */
package com.mivaro.mobile.share.ui;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.util.ShareHelper;
import com.mivaro.mobile.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享面板：列出 shareWays 中的渠道（缺省为全部），把 filePath 中的图片交给所选应用
 */
public class ShareActivity extends Activity {

    /** 渠道编码，与 share_texts、share_imgs_new 顺序一致：1 微信好友，2 朋友圈，3 QQ好友，6 微博 */
    private static final String[] SHARE_WAYS = {"1", "2", "3", "6"};

    /**
     * Null when the intent has no filePath extra; it is passed to ShareUtils as it is.
     */
    private ArrayList<String> filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        filePaths = getIntent().getStringArrayListExtra("filePath");
        String shareWays = getIntent().getStringExtra("shareWays");
        // A missing or empty extra allows all four codes. "1,3" allows two. Codes must match
        // exactly, so a space left after a comma matches nothing.
        List<String> ways = TextUtils.isEmpty(shareWays) ? Arrays.asList(SHARE_WAYS) : Arrays.asList(shareWays.split(","));

        String[] texts = getResources().getStringArray(R.array.share_texts);
        TypedArray imgs = getResources().obtainTypedArray(R.array.share_imgs_new);
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_layout_one_ll);
        // With "6,1", items appear for 1 and then 6, at indices 0 and 3 of the label and icon
        // arrays.
        for (int i = 0; i < SHARE_WAYS.length; i++) {
            if (!ways.contains(SHARE_WAYS[i])) {
                continue;
            }
            // attachToRoot is false so the row's layout params apply while addView below does the
            // attaching.
            View item = getLayoutInflater().inflate(R.layout.item_share_gridview, shareLayout, false);
            ((ImageView) item.findViewById(R.id.item_share_image)).setImageResource(imgs.getResourceId(i, 0));
            ((TextView) item.findViewById(R.id.item_share_text)).setText(texts[i]);
            // A final copy for the click listener to capture.
            final String way = SHARE_WAYS[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(way);
                    finish();
                }
            });
            shareLayout.addView(item);
        }
        // Recycled only after every icon id has been read, since a recycled TypedArray can't be
        // read.
        imgs.recycle();
        findViewById(R.id.cancel_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void share(String way) {
        if ("1".equals(way)) {
            ShareUtils.shareToWeixinSession(this, filePaths);
        } else if ("2".equals(way)) {
            ShareUtils.shareToWeixinTimeline(this, ShareHelper.getDefaultShareTitle(), filePaths);
        } else if ("3".equals(way)) {
            ShareUtils.shareToQq(this, filePaths);
        } else {
            ShareUtils.shareToWeibo(this, ShareHelper.getDefaultShareTitle(), filePaths);
        }
    }
}
