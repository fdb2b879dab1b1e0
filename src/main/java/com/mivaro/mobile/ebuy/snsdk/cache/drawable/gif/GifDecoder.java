package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

/**
 * GIF frames and delays, decoded by Glide's gifdecoder.
 */
public class GifDecoder {

	private final StandardGifDecoder decoder =
			new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));

	public int read(byte[] data) {
		return decoder.read(data);
	}

	public int getFrameCount() {
		return decoder.getFrameCount();
	}

	/**
	 * Each frame is drawn over the ones before it, so frames are stepped through in order.
	 */
	public void setFrame(int index) {
		if (index < decoder.getCurrentFrameIndex()) {
			// Going backwards restarts from before the first frame, because frames can only be
			// advanced.
			decoder.resetFrameIndex();
		}
		while (decoder.getCurrentFrameIndex() < index) {
			decoder.advance();
		}
	}

	/**
	 * The frame set by setFrame; null when it cannot be decoded.
	 */
	public Bitmap nextFrame() {
		return decoder.getNextFrame();
	}

	public int getDelay(int index) {
		return decoder.getDelay(index);
	}
}
