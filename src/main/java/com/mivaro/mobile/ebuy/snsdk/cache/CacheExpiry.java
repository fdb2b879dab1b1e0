package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * Where a bitmap result came from: 0 memory, -1 disk, -2 failed or not started, otherwise the
 * network entry's time, with the response status and a message.
 */
public class CacheExpiry {
	public final long expiry;
	public final int statusCode;
	public final String msg;

	/**
	 * Status 0 and an empty message, as used for memory (0) and disk (-1) results.
	 */
	public CacheExpiry(long expiry) {
		this(expiry, 0, "");
	}

	public CacheExpiry(long expiry, int statusCode, String msg) {
		this.expiry = expiry;
		this.statusCode = statusCode;
		this.msg = msg;
	}
}
