/*
 * A ShapeDrawable that draws its shape and then strokes a border over it through a
 * CornerRectShape, so the border follows the same rounding at each corner. The stroke paint starts
 * with width 0 and a transparent color. No border is drawn until setStrokeWidth sets a positive
 * width and setPainter supplies the shape.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokeShapeDrawable extends ShapeDrawable {

    private Paint strokePaint;
    private CornerRectShape painter;

    public StrokeShapeDrawable() {
        super();

        initPaint();
    }

    public StrokeShapeDrawable(Shape s) {
        super(s);

        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);  //镂空
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        strokePaint.setColor(color);
    }

    public void setPainter(CornerRectShape painter) {
        this.painter = painter;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The border is drawn after the fill so that it sits on top.
        if (strokePaint.getStrokeWidth() > 0 && painter != null) {
            Rect bounds = getBounds();
            painter.drawOverlay(canvas, strokePaint, bounds);
        }
    }

}
