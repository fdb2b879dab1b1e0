/*
 * A FrameLayout that reports each size change to one listener. HeaderBar uses it to cap the title
 * at half the header width.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * header标题布局，对左侧的标题布局进行微调
 *
 */
public class HeaderTitleLayout extends FrameLayout {

    public HeaderTitleLayout(Context context) {
        super(context);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the superclass has handled the change, and it gets the new and
        // old sizes.
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeListener != null) {
            sizeListener.onResized(w, h, oldw, oldh);
        }
    }

    /**
     * Only one listener is held, and a later call to the setter replaces it.
     */
    private TitleSizeListener sizeListener;

    public void setOnSizeChangedListener(TitleSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Listener for size changed.
     *
     */
    public interface TitleSizeListener {

        public void onResized(int w, int h, int oldw, int oldh);
    }
}
