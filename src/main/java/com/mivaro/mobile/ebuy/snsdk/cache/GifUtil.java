/*
 * Decodes GIF bytes into a looping KeyedAnimationDrawable and sets it as an ImageView image or a
 * View background. Both setters return without any change when the view or the data is null, and
 * their two-argument forms pass an empty key. decodeGif reads the data once, then for each frame
 * seeks to it and takes its bitmap. It creates the drawable on the first frame, using that frame's
 * size, and appends only the frames that hasOpaquePixel accepts, each with the decoder's delay for
 * that index.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.KeyedAnimationDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class GifUtil {

	public static void setGifImage(ImageView imageView, byte[] rawData){
		setGifImage(imageView, rawData, "");
	}
	
	public static void setGifImage(ImageView imageView, byte[] rawData, String key){
		if (null == imageView || null == rawData) return;
		Drawable gifDrawable = decodeGif(imageView.getResources(), rawData, key);
		imageView.setImageDrawable(gifDrawable);
	}
	
	public static void setGifBackground(View targetView, byte[] rawData){
		setGifBackground(targetView, rawData, "");
	}
	
	public static void setGifBackground(View targetView, byte[] rawData, String key){
		if (null == targetView || null == rawData) return;
		Drawable gifDrawable = decodeGif(targetView.getResources(), rawData, key);
		targetView.setBackgroundDrawable(gifDrawable);
	}
	
	/** decode gif to keyed animation drawable. */
	public static KeyedAnimationDrawable decodeGif(Resources res, byte[] rawData, String key){
		if (null == rawData) return null;
		GifDecoder gifDecoder = new GifDecoder();
		gifDecoder.read(rawData);
		int loopNumber = gifDecoder.getFrameCount();
		KeyedAnimationDrawable keyedAnimationDrawable = null;
		Bitmap bitmap = null;
		// Frames that fail the opaque check are logged and skipped, so the animation can hold
		// fewer frames than the GIF reports.
		for (int i = 0; i < loopNumber; i++) {
			int frameNumber = i + 1;
			gifDecoder.setFrame(i);
			try {
				bitmap = gifDecoder.nextFrame();
				if (null == keyedAnimationDrawable) {
					// The drawable's width and height come from the first decoded frame only;
					// later frames don't change them.
					keyedAnimationDrawable = new KeyedAnimationDrawable(bitmap.getWidth(), bitmap.getHeight());
					keyedAnimationDrawable.setOneShot(false);
					keyedAnimationDrawable.setKey(key);
				}
			} catch (Exception e) {
				Logger.error("gif array index of bounds exception");
			}
			if (hasOpaquePixel(bitmap)) {
				Drawable drawable = new BitmapDrawable(res, bitmap);
			    keyedAnimationDrawable.addFrame(drawable, gifDecoder.getDelay(i));
			} else {
				Logger.errorWithTag("ImageLoaderUtil","Invalid bitmap : " + frameNumber + ", " + key);
			}
		}
		return keyedAnimationDrawable;
	}
	
	/**
	 * Samples 16 random pixel positions and returns true at the first one whose colour is not
	 * Color.TRANSPARENT. A null bitmap, or 16 transparent samples, gives false. Because the
	 * positions are random, a mostly transparent frame can pass on one call and fail on another.
	 */
	private static boolean hasOpaquePixel(Bitmap v){
		boolean result = false;
		if (v != null){
			int width = v.getWidth();
			int height = v.getHeight();
			for (int i = 0; i < 16; i++){
				double x = Math.random() * width;
				double y = Math.random() * height;
				int color = v.getPixel((int)x, (int)y);
				if (color != Color.TRANSPARENT){
					return true;
				}
			}
		}
		return result;
	}
}
