/*
 * Draws the ShapeDrawable's filled shape, then an oval stroke over it with a separate paint when a
 * positive border width is set. setBorderWidth and setBorderColor change only that paint, so the
 * fill and the border are styled apart.
 */
package com.mivaro.mobile.commonview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 圆形Drawable：用画笔（含渲染器）填充形状，再描一圈边框
 */
public class CircleDrawable extends ShapeDrawable {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleDrawable(Shape shape) {
        super(shape);
        getPaint().setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float width = borderPaint.getStrokeWidth();
        // A width of 0, the Paint default, skips the border.
        if (width > 0) {
            // The stroke is centred on its path, so the oval is inset by half a width to stay inside.
            RectF oval = new RectF(getBounds());
            oval.inset(width / 2, width / 2);
            // The oval follows the bounds rather than the shape passed in, so non-square bounds
            // give an elliptical border.
            canvas.drawOval(oval, borderPaint);
        }
    }
}
