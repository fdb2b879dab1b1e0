/*
 * An ImageButton that swaps the platform's play and pause drawables for the app's own. Every other
 * resource id passes through unchanged.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivaro.mobile.components.ResourceIds;

public class CompatImageButton extends ImageButton {
    public CompatImageButton(Context context) {
        super(context);
    }

    public CompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        // The check compares resource ids, so only those two exact platform drawables are
        // replaced. For example, setting ic_media_play shows ijk_ic_media_play.
        if(resId == android.R.drawable.ic_media_pause){
            super.setImageResource(ResourceIds.DrawableRes.ijk_ic_media_pause);
        }else if(resId == android.R.drawable.ic_media_play){
            super.setImageResource(ResourceIds.DrawableRes.ijk_ic_media_play);
        }else{
            super.setImageResource(resId);
        }
    }
}
