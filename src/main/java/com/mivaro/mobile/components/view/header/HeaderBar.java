/*
 * Builds a common page header from a layout resource, with a back button, a title and a row of
 * action views, and exposes it through getRootView for the caller to place. Two size listeners
 * keep the title and the actions from crowding each other. The title is capped at half the header
 * width, and when the title overlaps the actions, the actions get equal margins and a width cap.
 * Actions are added either from a text layout or as a ready-made view.
 */
package com.mivaro.mobile.components.view.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * header提供了公用的header的样式布局，直接构建就可以使用。
 */
public final class HeaderBar {

    private Context context;
    private ViewGroup root;
    private HeaderTitleLayout titleLayout;
    private HeaderActionLayout actionLayout;
    /**
     * Scales the title cap; at 1.0 the title may take half the header width.
     */
    private float widthRatio = 1.0f;

    /**
     * 构建一个HeaderBar.
     */
    @SuppressLint("InflateParams")
    public HeaderBar(Context context) {
        this.context = context;
        this.root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cpt_layout_common_header, null);

        titleLayout = (HeaderTitleLayout) root.findViewById(R.id.cpt_fl_title_container);
        titleLayout.setOnSizeChangedListener(new HeaderTitleLayout.TitleSizeListener() {
            @Override
            public void onResized(int w, int h, int oldw, int oldh) {
                // Example: a 720 px header gives (720 >> 1) * 1.0 = 360, so a title that grows to
                // 400 px is set to 360.
                int maxWidth = (int) ((root.getWidth() >> 1) * widthRatio);
                if (w > maxWidth && titleLayout.getLayoutParams() != null) {
                    titleLayout.getLayoutParams().width = maxWidth;
                    // This callback runs from onSizeChanged during a layout pass, so the layout
                    // request is posted and the new width takes effect on a later pass.
                    titleLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            titleLayout.requestLayout();
                        }
                    });
                }
            }
        });

        actionLayout = (HeaderActionLayout) root.findViewById(R.id.cpt_ll_actions);
        actionLayout.setOnSizeChangedListener(new HeaderActionLayout.ActionSizeListener() {
            @Override
            public void onResized(int w, int h, int oldw, int oldh) {
                // 左右间距圈定在1/4(屏幕宽）内。将每个Action的间距调整并一致，同时限制最大宽度。
                if (titleLayout.getRight() - actionLayout.getLeft() > 0
                        && actionLayout.getChildCount() > 0) {
                    // Reached only when the title's right edge passes the left edge of the
                    // actions, which means they overlap, and there is at least one action.
                    int childCount = actionLayout.getChildCount();
                    // Collects the smallest left and right margins among the actions. If no child
                    // has layout params, the values stay at MAX_VALUE and nothing is changed.
                    int minLeftMargin = Integer.MAX_VALUE;
                    int minRightMargin = Integer.MAX_VALUE;
                    for (int i = 0; i < childCount; i++) {
                        View child = actionLayout.getChildAt(i);
                        if (child != null && child.getLayoutParams() != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                            if (params.leftMargin < minLeftMargin) {
                                minLeftMargin = params.leftMargin;
                            }
                            if (params.rightMargin < minRightMargin) {
                                minRightMargin = params.rightMargin;
                            }
                        }
                    }

                    if (minLeftMargin != Integer.MAX_VALUE && minRightMargin != Integer.MAX_VALUE) {
                        // The actions share a quarter of the header width. For example, 720 px and
                        // 3 actions give 180 / 3 = 60, so an action measured at 80 px is set to 60
                        // while a 50 px one keeps its width.
                        int maxWidth = root.getWidth() >> 2;
                        maxWidth = maxWidth / childCount;
                        // Negative margins are clamped to 0 before they are applied.
                        if (minLeftMargin < 0) minLeftMargin = 0;
                        if (minRightMargin < 0) minRightMargin = 0;

                        for (int i = 0; i < childCount; i++) {
                            View child = actionLayout.getChildAt(i);
                            if (child != null && child.getLayoutParams() != null) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                                if (child.getMeasuredWidth() > maxWidth) {
                                    params.width = maxWidth;
                                }
                                // Every action gets the same margins, which evens out the spacing
                                // between them.
                                params.leftMargin = minLeftMargin;
                                params.rightMargin = minRightMargin;
                            }
                        }
                        actionLayout.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * 设置返回按钮监听器.
     */
    public void setBackClickListener(View.OnClickListener backClickListener) {
        // The back button is looked up on each call, and setBackVisibility does the same.
        root.findViewById(R.id.cpt_iv_back).setOnClickListener(backClickListener);
    }

    public void setBackVisibility(int visibility) {
        root.findViewById(R.id.cpt_iv_back).setVisibility(visibility);
    }

    /**
     * 设置Header的标题.
     */
    public void setTitle(CharSequence title) {
        TextView titleText = (TextView) root.findViewById(R.id.cpt_tv_title);
        titleText.setText(title);
    }

    /**
     * 给头部添加按钮，文字类型.
     */
    public TextView addTextAction(CharSequence text, View.OnClickListener clickListener) {
        TextView tv = (TextView) inflateActionText(R.layout.cpt_view_header_action_text);
        tv.setText(text);
        tv.setOnClickListener(clickListener);
        return tv;
    }

    /**
     * 直接传递一个View作为Action.
     */
    public void addActionView(View actionView) {

        // Uses the same minimum width and size parameters as inflateAction, but the left margin
        // stays at the default of 0.
        actionView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px);

        actionLayout.addView(actionView, params);
    }

    private View inflateActionText(int resourceID) {
        return inflateAction(resourceID, 0,
                context.getResources().getDimensionPixelSize(R.dimen.cpt_space_13px));
    }

    /**
     * Inflates without a parent, so the layout params from the resource's root are dropped and
     * replaced by these: content width, full row height and the given margins. The view is added
     * to the action row before it is returned.
     */
    private View inflateAction(int resourceId, int leftMargin, int rightMargin) {
        View child = LayoutInflater.from(context).inflate(resourceId, null);

        child.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.cpt_space_25dp));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        actionLayout.addView(child, params);
        return child;
    }


    /**
     * 获取HeaderBar的根View.
     *
     * @return 根View.
     */
    public View getRootView() {
        return root;
    }

}
