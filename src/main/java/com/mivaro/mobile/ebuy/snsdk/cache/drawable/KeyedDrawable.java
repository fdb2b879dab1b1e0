/*
 * Contract for drawables that carry a lookup key and report whether they hold frames.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

public interface KeyedDrawable {
	/**
	 * 获取绑定的Key
	 */
	String getKey() ;
	
	/**
	 * 表示是否有帧
	 */
	boolean hasFrames() ;
}
