/*
 * Shows bitmaps clipped to rounded corners with an optional border. Each incoming bitmap, whether
 * from a resource, a BitmapDrawable or setImageBitmap, is wrapped in a clamped BitmapShader by
 * updateShader. buildRoundDrawable then scales that shader to the view size and hands it to a
 * RoundDrawable built with the current radii, type and border. The drawable is rebuilt on every
 * size change and every new bitmap, while the border, radius and type setters only store values,
 * so they take effect at the next rebuild. Before the view has a size, a layout that wraps content
 * on both axes is given the bitmap's pixel size instead.
 */
package com.mivaro.mobile.commonview.shape;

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
 * 圆形ImageView
 */
public class RoundImageView extends ImageView {

	/**
	 * Passed unchanged to each RoundDrawable at build time, so a change shows only after the next
	 * image or size change.
	 */
	private float borderWidth = 0;		// 圆环宽度
	private int borderColor = 0;		// 圆环颜色

	/**
	 * Null until a usable bitmap arrives; buildRoundDrawable returns early while it is null.
	 */
	private BitmapShader shader;	// 图片绘制器
	/**
	 * Requested radii, stored unclamped; each build clamps a local copy to half the view's width
	 * and height.
	 */
	private float roundRadius = 0;		// 圆形半径(x轴)
	private float roundRadiusY = 0;		// 圆形半径(y轴)
	private int roundType = 1;			// 圆形角
	/**
	 * Pixel size of the current bitmap, used for the shader scale and for wrap_content sizing; it
	 * is set together with shader.
	 */
	private Point size;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置边框宽度
	 *
	 * @param width 像素
	 */
	public void setBorderWith(float width) {
		borderWidth = width;
	}

	/**
	 * 设置边框颜色
	 *
	 * @param color
	 */
	public void setBorderColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
		// stored color then stays as it was.
		setBorderColor(Color.parseColor(color));
	}

	/**
	 * 设置边框颜色
	 *
	 * @param color
	 */
	public void setBorderColor(int color) {
		borderColor = color;
	}

	/**
	 * 设置圆形角半径
	 *
	 * @param radius X和Y的半径
	 */
	public void setRoundRadius(float radius) {
		roundRadius  = radius;
		roundRadiusY = radius;
	}

	/**
	 * 设置圆形角
	 *
	 * @param type 圆形角类型
	 */
	public void setRoundType(int type) {
		roundType = type;
	}

	/**
	 * If decoding throws or gives no bitmap (a shape or vector drawable), the resource falls back
	 * to the default ImageView handling without rounding.
	 */
	@Override
	public void setImageResource(int resId) {
		try {
		    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		    if (bitmap == null) super.setImageResource(resId);
		    else updateShader(bitmap);
	    }catch(Exception e) {
	    	super.setImageResource(resId);
	    }
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only BitmapDrawables are rounded; null and every other drawable type are shown as given.
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			super.setImageDrawable(drawable);
		} else {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			updateShader(bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		updateShader(bm);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		buildRoundDrawable(w, h);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Adjusts the params before the superclass stores them, so a wrap_content layout already
		// carries the bitmap's size.
		applyLayoutParams(params);
		super.setLayoutParams(params);
	}

	/**
	 * 重置布局参数
	 *
	 * @param params
	 */
	private void applyLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) return;
		// Only a layout that wraps content on both axes is resized, and the params object is
		// edited in place to the bitmap's pixel size.
		if (ViewGroup.LayoutParams.WRAP_CONTENT == params.width && ViewGroup.LayoutParams.WRAP_CONTENT == params.height) {
			// No bitmap has arrived yet, so there is no size to apply.
			if (size == null) return;
			params.width  = size.x;
			params.height = size.y;
		}
	}

	/**
	 * 更新图片
	 *
	 * @param bitmap
	 */
	private void updateShader(Bitmap bitmap) {
		// A missing or recycled bitmap clears the image instead of building a shader on it.
		if (bitmap == null || bitmap.isRecycled()) {
			setImageDrawable(null);
			return;
		}
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		size   = new Point(bitmap.getWidth(), bitmap.getHeight());
		// Before the first layout there is no view size to scale to, so only the wrap_content size
		// is set here, and onSizeChanged builds the drawable later.
		if (0 == getWidth() || 0 == getHeight()) {
			applyLayoutParams(getLayoutParams());
		} else {
			buildRoundDrawable(getWidth(), getHeight());
		}
	}

	/**
	 * 构建圆形Drawable
	 *
	 * @param width  ImageView的宽度
	 * @param height ImageView的高度
	 */
	private void buildRoundDrawable(int width, int height) {
		if (null == shader) return;
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own so the bitmap fills the view: a 200x100 bitmap in a
		// 100x100 view gets scales 0.5 and 1.0, which changes its aspect ratio.
		matrix.preScale((float) width / size.x, (float) height / size.y);
		shader.setLocalMatrix(matrix);
		// 最大半径限制
		// The clamped radii are local, so the requested ones still apply after the view grows.
		float radiusX = roundRadius, radiusY = roundRadiusY;
		// The integer shift rounds down, so in a 101 px wide view the limit is 50, and a requested
		// radius of 80 in a 100 px view also becomes 50.
		final float halfWidth = width >> 1;
		if (radiusX > halfWidth) radiusX = halfWidth;
		else if (radiusX < 0) radiusX = 0;
		final float halfHeight = height >> 1;
		if (radiusY > halfHeight) radiusY = halfHeight;
		else if (radiusY < 0) radiusY = 0;
		RoundRadii radii = new RoundRadii(radiusX, radiusY);
		radii.setType(roundType);
		RoundDrawable roundDrawable = new RoundDrawable(radii);
		roundDrawable.getPaint().setShader(shader);
		// 边框
		roundDrawable.setBorderWidth(borderWidth);
		roundDrawable.setBorderColor(borderColor);
		// 圆形角
		roundDrawable.setRoundRadii(radii);
		roundDrawable.setIntrinsicWidth(width);
		roundDrawable.setIntrinsicHeight(height);
		setImageDrawable(roundDrawable);
	}
}
