/*
 * A MediaController that replaces the stock control bar with a custom layout and adds a
 * full-screen button. After the stock anchor setup runs, it inflates its own layout into the
 * container and uses reflection to write the new views into MediaController's private fields. It
 * also reuses the stock pause and seek listeners, so the inherited show, update and seek code
 * drives the custom views. Attach and detach are reported as visibility changes.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.ResourceIds;

import java.lang.reflect.Field;

/**
 * 自定义MediaControlller，支持全屏功能。
 */
public class DefaultMediaController extends MediaController implements com.mivaro.mobile.components.media.MediaControl {

    private ViewGroup container;
    private OnClickListener fullScreenListener;
    private ImageButton fullScreenButton;
    private SeekBar progressBar;
    private ImageButton pauseButton;

    private boolean fullScreenEnabled = true;

    private OnVisibleChangedListener visibleChangedListener;

    public DefaultMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built in code, the stock controller also sets up the floating window that show() adds to
     * the screen; the XML constructor leaves it out, so show() fails on a controller built that way.
     */
    public DefaultMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        //从父方法中获取容器相关的属性
        super.setAnchorView(view);
        // Only a single ViewGroup child built by the stock setAnchorView is treated as the
        // container. Otherwise the stock layout stays and no custom views are wired.
        if (getChildCount() == 1) {
            View child = getChildAt(0);
            if (child != null && child instanceof ViewGroup) {
                container = (ViewGroup) child;
                //初始化自定义控制条
                inflateController(container);
            }
        }
    }

    /**
     * 初始化自定义MediaController控制器
     *
     * @param parent 容器
     */
    private void inflateController(ViewGroup parent) {
        View controlLayout;
        // The stock views are cleared before the custom layout goes in, so just one control bar is
        // shown.
        parent.removeAllViews();
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controlLayout = inflate.inflate(ResourceIds.LayoutRes.ijk_default_media_controller, null);
        parent.addView(controlLayout, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //反射设置父类中的变量
        setMediaControllerField("mRoot", controlLayout);

        //暂停按钮
        pauseButton = (ImageButton) controlLayout.findViewById(ResourceIds.IdRes.ib_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            // The stock pause listener is reused. If it cannot be read, the getter returns null
            // and the button is left without a click handler.
            Object mPauseListenerObject = getMediaControllerField("mPauseListener");
            if (mPauseListenerObject != null && mPauseListenerObject instanceof OnClickListener) {
                pauseButton.setOnClickListener((OnClickListener) mPauseListenerObject);
            }
            setMediaControllerField("mPauseButton", pauseButton);
        }

        //全屏按钮
        fullScreenButton = (ImageButton) controlLayout.findViewById(ResourceIds.IdRes.ib_full_screen);
        // A listener set earlier through setOnFullScreenListener is applied here. This lets it be
        // set before or after setAnchorView.
        fullScreenButton.setOnClickListener(fullScreenListener);
        fullScreenButton.setVisibility(fullScreenEnabled?VISIBLE:GONE);

        //进度条
        progressBar = (SeekBar) controlLayout.findViewById(ResourceIds.IdRes.mediacontroller_progress);
        if (progressBar != null) {
            Object mSeekListenerObject = getMediaControllerField("mSeekListener");
            if (mSeekListenerObject != null && mSeekListenerObject instanceof SeekBar.OnSeekBarChangeListener) {
                progressBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) mSeekListenerObject);
            }
            // The inherited seek listener scales progress by 1000. For example, a drag to 250 on a
            // 120 s clip seeks to 30 s.
            progressBar.setMax(1000);
            setMediaControllerField("mProgress", progressBar);
        }

        setMediaControllerField("mCurrentTime", (TextView) controlLayout.findViewById(ResourceIds.IdRes.time_current));
        setMediaControllerField("mEndTime", (TextView) controlLayout.findViewById(ResourceIds.IdRes.time));

    }

    /**
     * 全屏按钮响应事件
     */
    public void setOnFullScreenListener(OnClickListener onClickListener) {
        // The listener is stored as well as applied, so a later inflation picks it up again.
        this.fullScreenListener = onClickListener;
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(fullScreenListener);
        }
    }

    public void setFullScreenEnable(boolean enable) {
        // Like the listener, the flag is stored for the next inflation and also applied to a
        // button that already exists.
        this.fullScreenEnabled = enable;
        if (fullScreenButton != null) {
            fullScreenButton.setVisibility(fullScreenEnabled?VISIBLE:GONE);
        }
    }

    /**
     * 重新设置父类控制条中的变量
     */
    private void setMediaControllerField(String name, Object value) {
        try {
            // Lookup is on MediaController itself, not this subclass, because the fields are
            // private there. A missing field or a refused access leaves it unchanged.
            Field field = MediaController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 获取父类控制条中的变量
     */
    private Object getMediaControllerField(String name) {
        // Returns null when the field is absent or cannot be read. Callers treat null as "not
        // available".
        Object value = null;
        try {
            Field field = MediaController.class.getDeclaredField(name);
            field.setAccessible(true);
            value = field.get(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return value;
    }

    public void setOnVisibleChangedListener(OnVisibleChangedListener visibleChangedListener) {
        this.visibleChangedListener = visibleChangedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Being attached to a window is reported as visible. Detaching is reported as hidden.
        if(visibleChangedListener != null) {
            visibleChangedListener.onVisibilityChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(visibleChangedListener != null) {
            visibleChangedListener.onVisibilityChanged(false);
        }
    }
}
