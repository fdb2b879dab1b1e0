/*
 * Builds a rounded rectangle from RoundRadii. setRoundRadii makes a CornerRectShape with the radii
 * and the type's corner flags and uses it as both shape and painter. Border width and colour go
 * straight to the stroke setters.
 */
package com.mivaro.mobile.commonview.shape;

import com.mivaro.mobile.components.view.CornerRectShape;
import com.mivaro.mobile.components.view.StrokeShapeDrawable;

/**
 * 圆角Drawable：按RoundRadii画圆角矩形，带边框
 */
public class RoundDrawable extends StrokeShapeDrawable {

    public RoundDrawable(RoundRadii radii) {
        setRoundRadii(radii);
    }

    public void setRoundRadii(RoundRadii radii) {
        CornerRectShape shape = new CornerRectShape(radii.radiusX, radii.radiusY);
        shape.setCornerFlags(radii.getCornerFlags());
        setShape(shape);
        // A later call replaces the shape, so changed radii take effect only through another
        // setRoundRadii call.
        setPainter(shape);
    }

    public void setBorderWidth(float width) {
        setStrokeWidth(width);
    }

    public void setBorderColor(int color) {
        setColor(color);
    }
}
