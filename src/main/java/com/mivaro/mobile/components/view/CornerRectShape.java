/*
 * Draws a rounded rectangle in which each corner can be kept round or made square, chosen by a
 * 4-bit mask set through setCornerFlags. draw fills the shape in two steps: it paints the full
 * rounded rectangle, then covers each corner whose bit is clear with a square patch. drawOverlay
 * strokes the same outline as a path with a radius for each corner, which StrokeShapeDrawable uses
 * to draw a border over the fill.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class CornerRectShape extends RectShape {

	private float radiusX = 0;  
	private float radiusY = 0;

    /**
     * Bit 0x1 is top-left, 0x2 top-right, 0x4 bottom-left and 0x8 bottom-right, and a set bit
     * keeps that corner round. The default 0xF rounds all four corners.
     */
    private int cornerFlags = 0xF;
	
	public CornerRectShape(float radiusX, float radiusY) {
		super();
        this.radiusX = radiusX;
        this.radiusY = radiusY;
	}

    public void setCornerFlags(int flags) {
        this.cornerFlags = flags;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = new RectF(rect());
        canvas.drawRoundRect(rect, radiusX, radiusY, paint);

        // Inverting the mask gives the corners to square. For example, flags 0x3 give ~0x3 & 0xF =
        // 0xC, so both bottom corners are covered.
        int cornerFlags = (~this.cornerFlags & 0xF);
        if ((cornerFlags & 0x1) != 0) {
            canvas.drawRect(0, 0, radiusX, radiusX, paint);
        }
        if ((cornerFlags & 0x2) != 0) {
            canvas.drawRect(rect.right - radiusX, 0, rect.right, radiusX, paint);
        }
        if ((cornerFlags & 0x4) != 0) {
            canvas.drawRect(0, rect.bottom - radiusX, radiusX, rect.bottom, paint);
        }
        if ((cornerFlags & 0x8) != 0) {
            canvas.drawRect(rect.right - radiusX, rect.bottom - radiusX, rect.right, rect.bottom, paint);
        }
    }

    /**
     * Strokes the outline inside bounds, rounding only the corners the flags keep. Path radii run
     * top-left, top-right, bottom-right, bottom-left, hence the flag order 1, 2, 8, 4.
     */
    protected void drawOverlay(Canvas canvas, Paint paint, Rect bounds) {
        float half = paint.getStrokeWidth() / 2;
        RectF rect = new RectF(bounds);
        rect.inset(half, half);
        int[] flags = {0x1, 0x2, 0x8, 0x4};
        // Radii left at zero make that corner square in the path.
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            if ((cornerFlags & flags[i]) != 0) {
                radii[2 * i] = radiusX;
                radii[2 * i + 1] = radiusY;
            }
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
