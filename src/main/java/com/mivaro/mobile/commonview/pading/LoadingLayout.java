/*
 * A FrameLayout base for header and footer refresh indicators. It holds one loading view made by a
 * subclass, tracks the current and previous RefreshState, and sends each real state change to one
 * per-state hook. Size changes are passed to an optional listener. The one- and two-argument
 * constructors chain to the three-argument one.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新加载图层<br/>
 * 可用于头部或尾部
 */
public abstract class LoadingLayout extends FrameLayout implements PullRefreshView {

    private View loadingView;

    private OnSizeChangedListener sizeChangedListener;


    /**
     * 当前状态与上一个状态
     */
    private RefreshState state = RefreshState.NONE;
    /**
     * Both fields start at NONE, so the first setState to any other value always triggers a hook.
     */
    private RefreshState preState = RefreshState.NONE;

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // createLoadingView runs here, inside the base constructor, before subclass field
        // initializers and constructor bodies run.
        initLoadingView(context, attrs);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化加载布局的View视图
     */
    protected void initLoadingView(Context context, AttributeSet attrs) {
        loadingView = createLoadingView(context, attrs);
        if (loadingView == null) {
            throw new NullPointerException("Loading view can not be null.");
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The loading view spans the full width and takes its own height.
        addView(loadingView, params);
    }

    /**
     * 创建LoadingView<br/>
     * 如果要自定义刷新视图，请覆盖此方法
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //当加载视图的大小改变 通知监听者处理相应的逻辑
        if (sizeChangedListener != null) {
            // This is called after super, so getWidth and getHeight on the layout already return
            // the new size.
            sizeChangedListener.onLayoutChanged(this);
        }
    }

    public interface OnSizeChangedListener {
        void onLayoutChanged(LoadingLayout layout);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notifications.
        sizeChangedListener = listener;
    }

    public void setState(RefreshState state) {
        // Setting the current state again does nothing and runs no hook. Otherwise preState gets
        // the old value, so RESET followed by PULL_TO_REFRESH leaves preState at RESET.
        if (this.state != state) {
            preState = this.state;
            this.state = state;
            onStateChanged(state, preState);
        }
    }


    public RefreshState getState() {
        return state;
    }

    /**
     * Does nothing here, and the subclasses shown do not override it.
     */
    public void onPull(float deltaY) {

    }

    protected RefreshState getPreState() {
        return preState;
    }

    protected void onStateChanged(RefreshState state, RefreshState preState) {
        // A switch on a null state throws NullPointerException, and setState(null) reaches this
        // point when the current state is not null.
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            // NONE and any other value have no hook.
            default:
                break;
        }
    }


    protected void onReset() {
        // For sub classes.
    }

    protected void onPullToRefresh() {
        // For sub classes.
    }

    protected void onReleaseToRefresh() {
        // For sub classes.
    }

    protected void onRefreshing() {
        // For sub classes.
    }

    protected void onNoMoreData() {
        // For sub classes.
    }
}
