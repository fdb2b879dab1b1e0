/*
 * Fluent holder for one image request on a view: the target view, its layout id, a binding tag and
 * the requested size; each setter returns this so that calls can be chained.
 */
package com.mivaro.mobile.ebuy.snsdk.b.viewtarget;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;

public class ViewRequest{

	/**
	 * 目标view
	 */
	private View view;
	/**
	 * 布局id
	 */
	private int layoutId;
	
	/**
	 * view展现图片的回调
	 */
	private ViewCallback callback;
	
	/**
	 * 是否已加载
	 */
	private boolean loaded = false;
	
	/**
	 * 数据绑定索引
	 */
	private String tag;
	
	/**
	 * 请求下发图片的宽
	 */
	private int width = -1;
	
	/**
	 * 请求下发图片的高
	 */
	private int height = -1;
	
	public ViewRequest setView(View view) {
		this.view = view;
		return this;
	}
	
	public View getView() {
		return view;
	}
	
	public ViewRequest setLayoutId ( int layoutId ) {
		this.layoutId = layoutId;
		return this;
	}
	
	public int getLayoutId(){
		return this.layoutId;
	}
	
	public ViewCallback getCallback() {
		return callback;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public ViewRequest setTag(String tag) {
		this.tag = tag;
		return this;
	}
	
	public String getTag() {
		return tag;
	}
	
	/**
	 * Sets both sides at once; until this is called, each stays at -1, meaning no size was given.
	 */
	public ViewRequest setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}
	
	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	/**
	 * Builds a request with view, size and layout id; the tag stays null and the callback unset.
	 */
	public static ViewRequest of ( View view, int width, int height, int layoutId ){
		return new ViewRequest().setView(view).setSize( width, height).setLayoutId(layoutId);
	}
}
