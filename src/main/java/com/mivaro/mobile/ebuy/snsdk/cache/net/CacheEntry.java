package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * One fetched file: response status, content type, time and body.
 */
public class CacheEntry {
	public final int statusCode;
	public final String mimeType;
	public final long expiryTime;
	public final byte[] bytes;

	/**
	 * Status-only entry with no type, time 0 and no body, so isValid is always false.
	 */
	public CacheEntry(int statusCode) {
		this(statusCode, null, 0L, null);
	}

	public CacheEntry(int statusCode, String contentType, long time, byte[] bytes) {
		this.statusCode = statusCode;
		this.mimeType = contentType;
		this.expiryTime = time;
		this.bytes = bytes;
	}

	/**
	 * A 2xx response with a body.
	 */
	public boolean isValid() {
		// Example: 200 with an empty array is invalid, and so is 301 whatever its body.
		return statusCode >= 200 && statusCode <= 299 && bytes != null && bytes.length > 0;
	}
}
