/*
 * Draws a bitmap as a circle by wrapping a BitmapShader in a CircleDrawable that has an oval shape
 * and this view's border width and color. Each bitmap-based setter passes its bitmap to
 * updateShader, which stores the shader and the bitmap's pixel size. updateDrawable builds a new
 * drawable scaled to the view's size, either at once or later from onSizeChanged. If the view has
 * no size yet, the stored image size is written into WRAP_CONTENT layout params so the view takes
 * the bitmap's dimensions. Border settings take effect only when the drawable is next built.
 */
package com.mivaro.mobile.commonview;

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
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * description：圆形图片, 图片与边框可以自适应大小
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 圆形图片渲染器
     */
    private BitmapShader shader;


    /**
     * 需要适应源图片对宽高,在锁定父控件时使用
     */
    private Point imageSize = null;

    /**
     * 边框宽度
     */
    private float borderWidth = 0.f;

    /**
     * 边框颜色
     */
    private int borderColor = 0;

    /**
     * 设置当前图片的边框宽度
     *
     * @param width 边框宽度
     */
    public void setBorderWith(float width) {
        // The width is only stored here and reaches the drawable at the next updateDrawable, so
        // set it before the image or before the view is sized.
        borderWidth = width;
    }

    public void setBorderColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        setBorderColor(Color.parseColor(color));
    }

    /**
     * 设置当前图片的边框颜色
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * 提供外部接口,不实现任何功能(防止pading带来的其他麻烦,一律规避)<br/>
     */
    @Deprecated
    public void setBorderPadding(float padding) {
    }


    @Override
    public void setImageResource(int resId) {
        try {
            // decodeResource returns null when the resource is not a decodable bitmap, and
            // updateShader then clears the image; if decoding throws, ImageView shows the resource
            // itself, without the circle.
            updateShader(BitmapFactory.decodeResource(getResources(), resId));
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Null and non-bitmap drawables go to ImageView unchanged. updateDrawable also passes its
        // CircleDrawable through here, and that drawable must take this branch, because the other
        // branch calls updateShader, which calls back into updateDrawable.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            super.setImageDrawable(drawable);
        } else {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            updateShader(bmpDrawable.getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        updateShader(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds a new drawable so the shader's scale matches the new size.
        updateDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // This runs before super so the parent measures with the bitmap's size already in place;
        // it changes the passed params object itself.
        applyImageSize(params);
        super.setLayoutParams(params);
    }

    /**
     * 通过LayoutParams对宽度数值进行修正(只有锁定控制宽高为父类尺寸时得到图片原始数值)
     */
    private void applyImageSize(ViewGroup.LayoutParams params) {
        // Example: wrap/wrap params with a 200x100 bitmap become 200 by 100 pixels. After that
        // they are no longer WRAP_CONTENT, so later images leave them as they are.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                params.height == ViewGroup.LayoutParams.WRAP_CONTENT && imageSize != null) {
            params.width = imageSize.x;
            params.height = imageSize.y;
        }
    }

    /**
     * 更新渲染器
     */
    private void updateShader(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // Goes through the ImageView branch of setImageDrawable, which clears the displayed
            // image.
            setImageDrawable(null);
            return;
        }
        //配置渲染器
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //获取原始图片尺寸
        imageSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        //刷新绘制
        if (getWidth() == 0 || getHeight() == 0)
            applyImageSize(getLayoutParams());
        else
            updateDrawable(getWidth(), getHeight());
    }

    /**
     * 刷新自定义的CircleDrawable<br/>
     * 创建新Drawable 并重新赋值
     */
    private void updateDrawable(int w, int h) {
        //投递缩放渲染器
        if (shader != null) {
            // imageSize is assigned together with shader, so it is non-null here. x and y are
            // scaled separately, so a 200x100 bitmap in a 100x100 view gets preScale(0.5, 1.0) and
            // is squeezed rather than cropped.
            Matrix matrix = new Matrix();
            //图片适应当前尺寸
            matrix.preScale((float) w / imageSize.x, (float) h / imageSize.y);
            //渲染对象应用显示矩阵
            shader.setLocalMatrix(matrix);
            //创建自定义圆形图片绘制对象
            CircleDrawable drawable = new CircleDrawable(new OvalShape());
            //投递渲染器
            drawable.getPaint().setShader(shader);
            //投递边框宽度边框颜色
            drawable.setBorderWidth(borderWidth);
            drawable.setBorderColor(borderColor);
            //重新指定大小
            drawable.setIntrinsicWidth(w);
            // The intrinsic size is set to the view size that the shader was scaled for.
            drawable.setIntrinsicHeight(h);
            setImageDrawable(drawable);
        }
    }
}
