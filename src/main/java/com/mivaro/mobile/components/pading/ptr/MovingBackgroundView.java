/*
 * Scrolls two bitmaps endlessly across the view, left in horizontal mode or down in vertical mode,
 * moving step pixels on each draw. onSizeChanged must run before drawing, because it scales both
 * bitmaps to the view size and the source and destination rectangles use view coordinates. A
 * thread started on attach calls postInvalidate about every 50 ms, and each onDraw moves the seam
 * between the bitmaps forward. When the seam reaches the far edge it wraps to 0 and flipped swaps
 * the two bitmaps. The static running flag is shared by every instance and ends the thread loop
 * once cleared.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.components.ResourceIds;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

/** 
* 滚动背景
*/
public class MovingBackgroundView extends View implements Runnable{

	private Rect srcRect1;
	private Rect srcRect2;
	private Rect dstRect1;
	private Rect dstRect2;
	/**
	 * Distance in pixels of the seam from the leading edge; after each draw it is back in
	 * 0..size-1.
	 */
	private int offset = 0;
	/**
	 * Toggled at each wrap so the bitmap that just scrolled fully in takes the leading half,
	 * keeping the picture continuous.
	 */
	private boolean flipped;
	private boolean vertical = false;
	private Bitmap firstBitmap;
	private Bitmap secondBitmap;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Pixels moved per frame; at about 20 frames a second this is roughly 200 px/s.
	 */
	private int step = 10;
	/**
	 * Static, so it is one flag for every instance of this view rather than one per view.
	 */
	private static boolean running = false;

	// measurement
	private int frameCount = 0;
	/**
	 * Frames drawn in the last interval of just over one second, refreshed in onDraw.
	 */
	private int fps = 0;
	private long lastFpsTime = 0;

	// definition
	private Paint paint = new Paint();

	/**
	 * Time the run loop last posted a redraw; it sets how long the next sleep lasts.
	 */
	private long lastFrameTime = 0;
	private long currentTime;
	private long now;
	private long frameDelta;

	public MovingBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MovingBackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		paint.setColor(Color.BLACK);
		
		// Decoded at resource size here and replaced by view-sized copies in onSizeChanged.
		firstBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.cpt_ptr_car_back1);
		secondBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.cpt_ptr_car_back2);
		
		srcRect1 = new Rect();
		dstRect1 = new Rect();
		srcRect2 = new Rect();
		dstRect2 = new Rect();
	}

	/**
	 * 当View树绘制自己或者其子View的时候调用，应该在该函数内做真正的绘制工作
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(vertical) {
			// 纵向移动
			srcRect1.set(0, 0, viewWidth, (viewHeight - offset));
			dstRect1.set(0, offset, viewWidth, viewHeight);
			srcRect2.set(0, (viewHeight - offset), viewWidth, viewHeight);
			dstRect2.set(0, 0, viewWidth, offset);
			
			if(!flipped) {
				canvas.drawBitmap(firstBitmap, srcRect1, dstRect1, null);
				canvas.drawBitmap(secondBitmap, srcRect2, dstRect2, null);
			}else {
				canvas.drawBitmap(firstBitmap, srcRect2, dstRect2, null);
				canvas.drawBitmap(secondBitmap, srcRect1, dstRect1, null);
			}
			
			offset += step;
			
			// At offset 200 the second bitmap has scrolled fully in, so offset restarts at 0 and
			// flipped makes it the leading image.
			if(offset >= viewHeight) {
				offset = 0;
				flipped = !flipped;
			}
		}else {
			// 横向移动
			srcRect1.set(offset, 0, viewWidth, viewHeight);
			dstRect1.set(0, 0, (viewWidth - offset),  viewHeight);
			srcRect2.set(0, 0, offset, viewHeight);
			dstRect2.set((viewWidth - offset), 0, viewWidth, viewHeight);
			
			if(!flipped) {
				canvas.drawBitmap(firstBitmap, srcRect1, dstRect1, null);
				canvas.drawBitmap(secondBitmap, srcRect2, dstRect2, null);
			}else {
				canvas.drawBitmap(firstBitmap, srcRect2, dstRect2, null);
				canvas.drawBitmap(secondBitmap, srcRect1, dstRect1, null);
			}
			
			offset += step;
			
			if(offset >= viewWidth) {
				offset = 0;
				flipped = !flipped;
			}
		}
		
		// Counts frames and, once more than 1000 ms have passed since the last sample, stores the
		// count in fps and starts counting again.
		currentTime = System.currentTimeMillis();
		frameCount++;
		if(currentTime - lastFpsTime > 1000) {
			lastFpsTime = currentTime;
			fps = frameCount;
			frameCount = 0;
		}
	}
	
	/**
	 * 当大小改变的时候调用
	 * @param w 改变之后的大小
	 * @param h 改变之后的大小
	 * @param oldw 原来的大小
	 * @param oldh 原来的大小
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		Logger.errorWithTag("MovingBackgroundView", "onSizeChanged---(" + w + "," + h + ")");
		// 设置背景图片大小
		firstBitmap = Bitmap.createScaledBitmap(firstBitmap, w, h, true);
		secondBitmap = Bitmap.createScaledBitmap(secondBitmap, w, h, true);
	}
	
	/**
	 * Scrolls while attached: run() on a thread of its own redraws about 20 times a second.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		// A new thread is started on each attach, and it loops until running is cleared.
		new Thread(this, "MovingBackgroundView").start();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	/**
	 * 当实现Runnable接口的时候必须实现的方法
	 */
	@Override
	public void run() {
		while(running) {
			now = System.currentTimeMillis();
			frameDelta = now - lastFrameTime;
			// Pads each frame to 50 ms: if the last post was 30 ms ago, the thread sleeps 20 ms.
			if(frameDelta < 50) {
				try {
					Thread.sleep(50 - frameDelta);
				} catch (InterruptedException e) {
					// An interrupt clears running, so the loop ends after this pass posts one more
					// redraw.
					stop();
					Logger.errorWithException("MovingBackgroundView", e);
				}
			}
			lastFrameTime = System.currentTimeMillis();
			// postInvalidate because this runs off the UI thread; the offset moves in onDraw, so
			// scroll speed follows the number of draws.
			postInvalidate();
		}
	}
	
	/**
	 * 停止滚动
	 */
	public void stop() {
		running = false;
	}
}
