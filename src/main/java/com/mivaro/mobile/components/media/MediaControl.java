/*
 * Contract for a media control bar: callers supply a full-screen click handler, enable or disable
 * that button, and are told when the bar shows or hides.
 */
package com.mivaro.mobile.components.media;

import android.view.View;

/**
 * 媒体控制条：全屏按钮与显示状态监听
 */
public interface MediaControl {

    /**
     * 控制条显示或隐藏时回调
     */
    interface OnVisibleChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    void setOnFullScreenListener(View.OnClickListener onClickListener);

    void setFullScreenEnable(boolean enable);

    void setOnVisibleChangedListener(OnVisibleChangedListener listener);
}
