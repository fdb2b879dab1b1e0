/*
 * ImageView that draws bitmap images through a BitmapShader inside a corner-shaped drawable with
 * an optional border. Each bitmap source (resource, BitmapDrawable or Bitmap) goes through
 * setBitmapSource, which keeps the shader and the bitmap size. buildDrawable stretches the shader
 * to the view size, clamps the radii and installs a StrokeShapeDrawable. Without a laid-out size
 * it only sets wrap_content layout params to the bitmap size and waits for onSizeChanged to build
 * the drawable. Border and corner setters take effect at the next build.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 
* 首页圆形ImageView
*/
public class HomeRoundImageView extends ImageView{

	private float borderWidth = 0;
	private int borderColor = Color.TRANSPARENT;
	private float radiusX = 0;
	private float radiusY = 0;
	private BitmapShader shader;
	private Point bitmapSize;
	/**
	 * The default of 15 is passed unchanged to CornerRectShape.setCornerFlags.
	 */
	private int roundType = 15;

	public HomeRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置边框宽带
	 * @param borderWidth 边框宽度
	 */
	public void setBorderWith(float borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	/**
	 * 设置边框颜色
	 * @param borderColor 边框颜色
	 */
	public void setBorderColor(String borderColor) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		setBorderColor(Color.parseColor(borderColor));
	}

	/**
	 * 设置边框颜色
	 * @param borderColor 边框颜色
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

		/**
	 * 边角弧度
	 * @param roundRadius Radius
	 */
	public void setRoundRadius(float roundRadius) {
		this.radiusX = roundRadius;
		this.radiusY = roundRadius;
	}

	public void setRoundType(int roundType) {
		this.roundType = roundType;
	}

	@Override
	public void setImageResource(int resId) {
		try {
			Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
			// A shape or vector resource decodes to no bitmap and goes the normal ImageView path.
			if (src == null) {
				super.setImageResource(resId);
			} else {
				setBitmapSource(src);
			}
		} catch (Exception e) {
			// If decoding throws, the resource still loads through the normal ImageView path.
			super.setImageResource(resId);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Drawables that are not BitmapDrawable are shown as they are, without corners or border.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			super.setImageDrawable(drawable);
		} else {
			setBitmapSource(((BitmapDrawable) drawable).getBitmap());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setBitmapSource(bitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildDrawable(w, h);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Runs before super, so a wrap_content view takes the pixel size of the last bitmap.
		applyFixedSize(params);
		super.setLayoutParams(params);
	}

	private void applyFixedSize(ViewGroup.LayoutParams params) {
		if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT
				&& params.height == ViewGroup.LayoutParams.WRAP_CONTENT && bitmapSize != null) {
			params.width = bitmapSize.x;
			params.height = bitmapSize.y;
		}
	}

	private void setBitmapSource(Bitmap src) {
		if (src == null || src.isRecycled()) {
			// A null or recycled bitmap clears the image instead of building a shader.
			setImageDrawable(null);
		} else {
			shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapSize = new Point(src.getWidth(), src.getHeight());
			int outWidth = this.getWidth();
			int outHeight = this.getHeight();
			// Before layout the size is 0, so only the layout params are sized; onSizeChanged
			// builds the drawable later.
			if (outWidth == 0 || outHeight == 0) {
				applyFixedSize(this.getLayoutParams());
			} else {
				buildDrawable(outWidth, outHeight);
			}
		}
	}

	private void buildDrawable(int outWidth, int outHeight) {
		if (shader != null) {
			Matrix matrix = new Matrix();
			// Stretches to fill without keeping the aspect ratio: a 100x50 bitmap in a 200x200
			// view is scaled by 2 and 4.
			matrix.preScale(outWidth / (float) bitmapSize.x, outHeight / (float) bitmapSize.y);
			shader.setLocalMatrix(matrix);

			// Radii are clamped to half the side so corners cannot overlap. The clamped values are
			// local, so the requested radii still apply after the view grows.
			float radiusX = this.radiusX, radiusY = this.radiusY;
			// Example: radius 80 in a view 120 px wide becomes 60.
			if (radiusX > (outWidth >> 1)) {
				radiusX = outWidth >> 1;
			} else if (radiusX < 0) {
				radiusX = 0;
			}

			if (radiusY > (outHeight >> 1)) {
				radiusY = outHeight >> 1;
			} else if (radiusY < 0) {
				radiusY = 0;
			}
			CornerRectShape cs = new CornerRectShape(radiusX, radiusY);
			cs.setCornerFlags(roundType);
			StrokeShapeDrawable drawable = new StrokeShapeDrawable(cs);
			drawable.getPaint().setShader(shader);
			drawable.setStrokeWidth(borderWidth);
			drawable.setColor(borderColor);
			drawable.setPainter(cs);
			drawable.setIntrinsicWidth(outWidth);
			drawable.setIntrinsicHeight(outHeight);
			// Goes through the overridden setImageDrawable above.
			setImageDrawable(drawable);
		}

	}
	
}
