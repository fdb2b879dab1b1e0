package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU of bitmaps and raw image bytes by url, sized in KB like ByteArrayCache.
 */
public class MemoryCache extends LruCache<String, Object> {

	/**
	 * A size of 0 or less, as when the system reports no available memory, gives 30 MB.
	 */
	public MemoryCache(int maxKB) {
		// LruCache rejects a max size of 0 or less, so those sizes map to 30 MB (30720 KB).
		super(maxKB > 0 ? maxKB : 30 * 1024);
	}

	@Override
	protected int sizeOf(String key, Object value) {
		// Whole kilobytes, rounded up, so small entries count too.
		if (value instanceof Bitmap) {
			// Rounded up: a 1-byte value counts as 1 KB and a 1025-byte one as 2 KB. Other types
			// count as 0 and never force eviction.
			return (((Bitmap) value).getByteCount() + 1023) / 1024;
		}
		return value instanceof byte[] ? (((byte[]) value).length + 1023) / 1024 : 0;
	}

	public Bitmap getBitmap(String key) {
		Object value = get(key);
		return value instanceof Bitmap ? (Bitmap) value : null;
	}

	/**
	 * prevUrl, the url the view showed before, does not change the lookup.
	 */
	public Bitmap getBitmap(String prevUrl, String key) {
		return getBitmap(key);
	}

	public byte[] getBytes(String key) {
		Object value = get(key);
		return value instanceof byte[] ? (byte[]) value : null;
	}

	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}

	public void putBytes(String key, byte[] bytes) {
		put(key, bytes);
	}

	public void clearAll() {
		evictAll();
	}
}
