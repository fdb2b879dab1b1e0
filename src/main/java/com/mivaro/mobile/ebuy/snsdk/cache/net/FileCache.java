package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * Source of image files by url, such as the network.
 */
public interface FileCache {

	/**
	 * Null when the request failed before a response.
	 */
	CacheEntry fetch(String url);
}
