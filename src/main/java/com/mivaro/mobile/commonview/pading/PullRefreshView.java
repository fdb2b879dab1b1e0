/*
 * Contract for a pull-to-refresh header or footer: it reports its content height and moves through
 * the listed refresh states.
 */
package com.mivaro.mobile.commonview.pading;

/**
 * 下拉刷新视图（头部或尾部）：刷新状态与内容高度
 */
public interface PullRefreshView {

    /**
     * 刷新状态
     */
    enum RefreshState {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    /**
     * 内容高度，即拉出多少时可以刷新
     */
    int getContentHeight();
}
