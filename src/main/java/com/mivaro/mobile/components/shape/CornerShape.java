/*
 * Builds a rectangle with one radius for x and y, and rounds only the corners that RoundRadii
 * derives from the type code.
 */
package com.mivaro.mobile.components.shape;

import com.mivaro.mobile.commonview.shape.RoundRadii;
import com.mivaro.mobile.components.view.CornerRectShape;

/**
 * 指定位置圆角的矩形，type同RoundRadii：如4 左下，5 右下，9 下边两角。
 */
public class CornerShape extends CornerRectShape {

    public CornerShape(float radius, int type) {
        super(radius, radius);
        // RoundRadii is used here only to turn the type code into corner flags.
        RoundRadii radii = new RoundRadii(radius, radius);
        radii.setType(type);
        setCornerFlags(radii.getCornerFlags());
    }
}
