/*
 * Gallery that transforms each child by how far its center is from the gallery's center.
 * getChildStaticTransformation computes that distance in child widths; with needZoom it pushes the
 * child back in depth through a Camera, and with needTrans it fades the child. Both flags come
 * from XML attributes and default to false. A fling moves exactly one item by sending a D-pad key,
 * and onInterceptTouchEvent takes over mostly horizontal drags from the children. centerX is
 * cached in onSizeChanged and must be set before the transforms are applied.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.mivaro.mobile.components.ResourceIds;

/**
 * 
 * @ClassName GalleryFlow
 */
public class GalleryFlow extends Gallery {

	private Camera camera;
	private float downX;
	private float downY;
	/**
	 * Upper bound for the value passed to applyZoom, reached one child width from the center.
	 */
	private int maxTranslation = 60;
	private boolean needZoom;
	private boolean needTrans;
	/**
	 * Depth offset that, together with the fixed 100 in applyZoom, sets how close the centered
	 * child appears.
	 */
	int zBase = -120;
	private int centerX;
	@SuppressWarnings("deprecation")
	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.GalleryStyle);
		needTrans = a.getBoolean(ResourceIds.Styleable.GalleryStyle_needTrans, false);
		needZoom = a.getBoolean(ResourceIds.Styleable.GalleryStyle_needZoom, false);
		a.recycle();
		// Without this, Gallery would not call getChildStaticTransformation for each child.
		this.setStaticTransformationsEnabled(true);
	}
	
	@SuppressWarnings("deprecation")
	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.GalleryStyle);
		needTrans = a.getBoolean(ResourceIds.Styleable.GalleryStyle_needTrans, false);
		needZoom = a.getBoolean(ResourceIds.Styleable.GalleryStyle_needZoom, false);
		a.recycle();
		this.setStaticTransformationsEnabled(true);
	}
	
	private int getCenterOfCoverFlow() {
        return ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2) + getPaddingLeft();
     }
	
	private static int getViewCenter(View view) {
	      return view.getLeft() + (view.getWidth() / 2);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getViewCenter(child);
		final int childOffset = child.getWidth();	      
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter == centerX) {
			if (needZoom) {
				applyZoom(child, t, 0);
			}
			if (needTrans) {
				child.setAlpha(1);
			}
		} else {
			// Distance in child widths; a child 200 px wide whose center is 100 px right of
			// centerX gives -0.5.
			float centerDis = (float) (centerX - childCenter) / childOffset;
			if (needZoom) {
				// With -0.5, rotemp is 60 * -0.5 = -30; beyond one child width it is clamped to
				// ±60.
				int rotemp = (int) (maxTranslation * centerDis);
				if (Math.abs(rotemp) > maxTranslation) {
					if (rotemp < 0) {
						rotemp = -maxTranslation;
					} else {
						rotemp = maxTranslation;
					}
				}
				applyZoom(child, t, rotemp);
			}
			if (needTrans) {
				// Alpha drops by 255 per child width, clamped so it never falls below 105 (255 -
				// 150), on the 0..255 scale; View alpha takes it as a fraction of 255.
				int alphaDrop = (int) (255 * centerDis);
				if (Math.abs(alphaDrop) > 150) {
					if (alphaDrop < 0) {
						alphaDrop = -150;
					} else {
						alphaDrop = 150;
					}
				}
				child.setAlpha((255 - Math.abs(alphaDrop)) / 255f);
			}
		}
		return true;
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached here so the per-child transforms compare against the current content center,
        // which lies between the paddings.
        centerX = getCenterOfCoverFlow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

	private void applyZoom(View child, Transformation t, int rotationAngle) {
		if (camera == null) {
			camera = new Camera();
		}
		camera.save();
		final Matrix matrix = t.getMatrix();
		// The pivot uses the layout-param size, not the measured size.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);
		// Total depth is 100 + zBase + 1.5 * rotation: -20 at rotation 0, 25 at rotation 30, and
		// 100 at rotation 60, where the branch below is skipped.
		camera.translate(0.0f, 0.0f, 100.0f);
		// As the angle of the view gets less, zoom in
		if (rotation < maxTranslation) {
			float zoomAmount = (float) (zBase + (rotation * 1.5));
			camera.translate(0.0f, 0.0f, zoomAmount);
		}
		camera.getMatrix(matrix);
		// Moving to the origin before the camera matrix and back after it scales the child about
		// its own center.
		matrix.preTranslate(-(imageWidth / 2.0f), -(imageHeight / 2.0f));
		matrix.postTranslate(imageWidth / 2.0f, imageHeight / 2.0f);
		camera.restore();
	}
	
	private boolean isRightSwipe(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		if (isRightSwipe(e1, e2)) {
			// A rightward swipe selects the previous item; one fling moves one item whatever its
			// velocity.
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
		    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Passes the down event to Gallery's own touch handling so its gesture tracking starts
			// even if the gesture is intercepted later.
			super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float distanceX = Math.abs(event.getX() - downX);
			float distanceY = Math.abs(event.getY() - downY);
			// Intercepts when horizontal movement exceeds twice the vertical, for example dx 30
			// and dy 10.
			if (distanceY * 2 < distanceX) {
				return true;
			}
			break;
		}
		return false;
	}
}
