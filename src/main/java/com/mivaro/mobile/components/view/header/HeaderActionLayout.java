/*
 * A LinearLayout that reports each size change to one listener. HeaderBar uses it for the action
 * buttons, to even out their margins and cap their widths.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * header操作布局，对右侧的按钮布局进行微调
 *
 */
public class HeaderActionLayout extends LinearLayout {

    public HeaderActionLayout(Context context) {
        super(context);
    }

    public HeaderActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the superclass has recorded the new size, and it gets the new
        // and old width and height.
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeListener != null) {
            sizeListener.onResized(w, h, oldw, oldh);
        }
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops the callbacks.
     */
    private ActionSizeListener sizeListener;

    public void setOnSizeChangedListener(ActionSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Listener for size changed.
     *
     */
    public interface ActionSizeListener {

        public void onResized(int w, int h, int oldw, int oldh);
    }
}
