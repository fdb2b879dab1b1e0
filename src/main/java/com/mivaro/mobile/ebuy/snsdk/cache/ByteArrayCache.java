/*
 * Holds byte arrays in an LRU cache keyed by string, sizing each entry in kilobytes so the maxSize
 * given to the constructor is a kilobyte budget. Removal only logs the key. Sizing and logging go
 * through protected hooks that a subclass can override.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class ByteArrayCache extends LruCache<String, byte[]> {

	private static final String TAG = "AppByteArrayCache";

	public ByteArrayCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, byte[] oldValue,
			byte[] newValue) {
		logEntryRemoved(evicted, key, oldValue, newValue);
	}

	@Override
	protected int sizeOf(String key, byte[] value) {
		// LruCache adds this size on put and subtracts it on removal, so the hook must give the
		// same answer for the same entry every time. A null value counts as 0.
		return entrySize(key, value);
	}
	
	protected void logEntryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue){
		Logger.debug(TAG, "entryRemoved : " + key);
	}
	
	protected int entrySize(String key, byte[] value){
		// Counted in whole kilobytes, rounded up: 1 to 1024 bytes count as 1, 1025 as 2.
		return value != null ? (value.length + 1023) / 1024 : 0;
	}
	
	protected void clearAll(){
		evictAll();
	}
}
