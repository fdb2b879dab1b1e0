/*
 * A header LoadingLayout whose loading view is one centered TextView on a gray background. The
 * state hooks from LoadingLayout set that view's text for each refresh state.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 下拉刷新布局<br/>
 * 只实现基本功能
 */
public class HeaderLoadingLayout extends LoadingLayout {

    private TextView textView;

    public HeaderLoadingLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        // textView is already set, because LoadingLayout's constructor called createLoadingView
        // first. The field has no initializer, so that assignment is kept. Moving from NONE to
        // RESET runs onReset.
        initState(context);
    }

    private void initState(Context context) {
        setState(PullRefreshView.RefreshState.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.RED);
        // Padding is in pixels, while the text size of 20 above is in sp.
        textView.setPadding(0, 30, 0, 30);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.GRAY);

        return textView;
    }

    @Override
    public int getContentHeight() {
        // Reports the whole layout's height as the content height.
        return getHeight();
    }

    @Override
    protected void onStateChanged(RefreshState newState, RefreshState preState) {
        super.onStateChanged(newState, preState);
    }

    @Override
    protected void onReset() {
        textView.setText("pull to refresh");
    }

    @Override
    protected void onPullToRefresh() {
        textView.setVisibility(VISIBLE);
        textView.setText("pull to refresh");
    }

    @Override
    protected void onReleaseToRefresh() {
        textView.setVisibility(VISIBLE);
        textView.setText("release to refresh");
    }

    @Override
    protected void onRefreshing() {
        textView.setVisibility(VISIBLE);
        textView.setText("on refreshing...");
    }

    @Override
    protected void onNoMoreData() {
        textView.setVisibility(VISIBLE);
        // The no-more-data state shows the same text as the reset state.
        textView.setText("pull to refresh");
    }

}
