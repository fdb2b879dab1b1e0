/*
 * A footer LoadingLayout whose loading view is one centered TextView on a gray background. The
 * state hooks from LoadingLayout set that view's text for each load state.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout{

    private TextView textView;

    public FooterLoadingLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        // textView already exists here, because the super constructor called createLoadingView.
        // The field must keep no initializer, or it would be reset to null after that call. Moving
        // from NONE to RESET runs onReset.
        initState(context);
    }

    private void initState(Context context) {
        setState(PullRefreshView.RefreshState.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        textView = new TextView(context);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLUE);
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
        // Sets the text but leaves the visibility as it is.
        textView.setText("pull to load");
    }

    @Override
    protected void onPullToRefresh() {
        textView.setVisibility(VISIBLE);
        textView.setText("pull to load");
    }

    @Override
    protected void onReleaseToRefresh() {
        textView.setVisibility(VISIBLE);
        textView.setText("release to load");
    }

    @Override
    protected void onRefreshing() {
        textView.setVisibility(VISIBLE);
        textView.setText("on loading...");
    }

    @Override
    protected void onNoMoreData() {
        textView.setVisibility(VISIBLE);
        textView.setText("no more data");
    }

}
