/*
 * Pull-to-refresh header that shows a walking car view in place of the hint text and drives it
 * from pull progress and refresh-state callbacks. The constructors look up the header container,
 * the hint and the walk view, then call onReset, setupLayout and onInit in that order. While the
 * user pulls, onPull moves the car in proportion to how far the header is shown. onRefreshing
 * starts the walk and sets loading, so further pulls stop moving it until onReset clears the flag.
 * Each state callback sets the hint text and passes it on to the walk view.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.components.ResourceIds;
import com.mivaro.mobile.components.pading.LionWalkRefreshView;

/**
 * 
 * @ClassName RefreshLoadingLayout
 * @Description 下拉刷新  带行驶车的头部样式
 */
public class RefreshLoadingLayout extends LoadingLayout {

	private LinearLayout headerContainer;
	
	private LionWalkRefreshView walkView;
	
	private TextView hintView;
	
	private boolean loading;

	public RefreshLoadingLayout(Context context) {
		super(context);
		initViews();
	}

	public RefreshLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * 初始化控件
	 * 
	 */
	private void initViews() {
		headerContainer = (LinearLayout) findViewById(ResourceIds.IdRes.pull_to_refresh_header_content);
		hintView = (TextView) findViewById(ResourceIds.IdRes.pull_to_refresh_header_hint_textview);
		walkView = (LionWalkRefreshView) findViewById(ResourceIds.IdRes.lwrv);
		
		// onReset and setupLayout both use walkView and headerContainer, so the lookups above must
		// come first.
		onReset();
		setupLayout();
		onInit();
	}
	
	/**
	 * 初始化
	 * 
	 */
	protected void onInit() {
		
	}

	@Override()
	protected View createLoadingView(Context context, AttributeSet attrs) {
		// Inflated with no parent, so layout attributes on the root element of the inflated layout
		// are not applied here.
		return LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.pull_to_refresh_header2, null);
	} 
	
	@Override
	public int getContentHeight() {
		// Falls back to 60 dp when the container is missing, for example 120 px at density 2.
		return headerContainer != null ? headerContainer.getHeight() : (int) (getResources().getDisplayMetrics().density * 60);
	}
	
	public int getRefreshTrigger() {
		// Pull distance needed to trigger a refresh is the walk view's show height.
		return walkView.getShowHeight();
	}
	
	@Override
	protected void onStateChanged(LoadingLayout.RefreshState newState, LoadingLayout.RefreshState preState) {
		super.onStateChanged(newState, preState);
	}
	
	@Override
	protected void onReset() {
		loading = false;
		walkView.resetWalking();
	}
	
	@Override
	protected void onReleaseToRefresh() {
		hintView.setText(ResourceIds.StringRes.pull_to_refresh_header_hint_ready);
		walkView.setRefreshMessage(hintView.getText());
	}
	
	@Override
	protected void onPullToRefresh() {
		hintView.setText(ResourceIds.StringRes.pull_to_refresh_header_hint_normal);
		walkView.setRefreshMessage(hintView.getText());
	}
	
	@Override
	protected void onRefreshing() {
		// Sets the car to full progress before it starts walking.
		walkView.updateWalking(1.0f);
        hintView.setText(ResourceIds.StringRes.pull_to_refresh_header_hint_loading);
        walkView.startWalking();
        walkView.setRefreshMessage(hintView.getText());
        // loading makes onPull ignore later pull values until onReset clears it.
        loading = true;
	}
	
	// 根据下拉值头部位移，走动起来
	@Override
	public void onPull(float scaleOfLayout) {
		if(!loading) {
			// Example: container height 400, scaleOfLayout 0.5 and show height 200 give a rate of
			// 1.0.
			float rate = headerContainer.getHeight() * scaleOfLayout / walkView.getShowHeight();
			walkView.updateWalking(rate);
		}
	}

	protected float getScaleFlag() {
		return 1.0f;
	}
	
	protected void setupLayout() {
		// While the car shows, the hint view is hidden and its text is
		// passed to walkView instead.
		setCarVisibility(View.VISIBLE);
        headerContainer.setBackgroundResource(ResourceIds.DrawableRes.bg_sky_wall);
		int sw = getResources().getDisplayMetrics().widthPixels;
        // The later call replaces this value, so the minimum height ends equal to the screen
        // width, for example 1080 px on a 1080-px-wide screen.
        headerContainer.setMinimumHeight(sw >> 1);
        headerContainer.setMinimumHeight(sw);
		walkView.resetWalking();
	}
	
	protected void setCarVisibility(int visibility) {
		walkView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
        	hintView.setVisibility(View.GONE);
        }else {
        	hintView.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Sets the text on both views so it stays correct whichever one is visible.
	 */
	protected void setHintText(CharSequence text) {
		walkView.setRefreshMessage(text);
		hintView.setText(text);
	}
	
	protected void setHeaderContainerBackground(Drawable drawable) {
		headerContainer.setBackgroundDrawable(drawable);
	}

}
