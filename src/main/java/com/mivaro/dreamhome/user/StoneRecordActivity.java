/*
 * Shows the user's stone count and a grid of stone records. onCreate sets the layout, shows the
 * loading state, binds the views in initViews and starts a StoneRecordTask with this activity as
 * its callback. onResult hides the loading state, writes the count, replaces the records list and
 * calls showRecords, which picks between the grid and the empty-state text. The views must be
 * bound before the task is started, because onResult writes to them.
 */
package com.mivaro.dreamhome.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.adapter.RecordAdapter;
import com.mivaro.dreamhome.user.model.ManaRecord;
import com.mivaro.dreamhome.user.model.StoneInfo;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.dreamhome.user.task.StoneRecordTask;
import com.mivaro.dreamhome.view.ExpandGridView;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest.ResultCallback;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 石榴记录页面
 */
public class StoneRecordActivity extends SuningActivity implements Nameable, ResultCallback {

	/**
	 * Shows the count from the stone record result, or the cached user value when the request
	 * fails.
	 */
	private TextView totalStoneView;
	/**
	 * Receives the stone count from the result payload, from the cached user info, or "--" when
	 * neither is available.
	 */
	private TextView commonNumView;

	private TextView descriptionTitleView;
	private TextView descriptionContentView;
	private ExpandGridView stoneGridView;

	private TextView reconverView;
	
	private TextView emptyView;
	
	/**
	 * Starts as an empty list, so a failed request leads showRecords to show the empty-state text.
	 * On success it is replaced by the payload's list, which may be null.
	 */
	private List<ManaRecord> records = new ArrayList<ManaRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stone_record_layout);
		// The loading state is cleared only in onResult, and only when the request was not
		// canceled.
		showLoading();
		
		initViews();
		
		loadRecords();
	}
	
	/**
	 * 获取魔力值记录
	 */
	private void loadRecords() {
		StoneRecordTask task = new StoneRecordTask();
		task.setResultCallback(this);
		task.execute();
	}

	/**
	 * 显示石榴记录
	 */
	private void showRecords() {
		// An empty or null list shows the empty-state text and hides the grid. A non-empty list
		// gets a new RecordAdapter on every call.
		if(null != records && records.size() > 0){
			emptyView.setVisibility(View.GONE);
			stoneGridView.setVisibility(View.VISIBLE);
			
			RecordAdapter adapter = new RecordAdapter(this, records);
			stoneGridView.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			stoneGridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {

		findViewById(R.id.iv_stone_record_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoneRecordActivity.this.finish();
			}
		});
		
		totalStoneView = (TextView) findViewById(R.id.tv_record_subtitle);
		totalStoneView.setText(getString(R.string.total_stone));
		commonNumView = (TextView) findViewById(R.id.tv_record_common_num);

		descriptionTitleView = (TextView) findViewById(R.id.tv_description_title);
		descriptionTitleView.setText(getString(R.string.stone_intro));
		descriptionContentView = (TextView) findViewById(R.id.tv_description_content);
		
		// 设置特殊颜色的描述内容
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				getString(R.string.stone_record_content));
		// Each span colours a fixed range of characters in the string resource, with the end index
		// exclusive. For example, 0 to 3 covers the first three characters. The resource text must
		// be at least 89 characters long, or setSpan throws IndexOutOfBoundsException at the last
		// span.
		int color_pink = Color.parseColor("#fe4faa");
		spanBuilder.setSpan(new ForegroundColorSpan(color_pink), 0, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(color_pink), 17, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(color_pink), 27, 32,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(color_pink), 47, 51,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(color_pink), 75, 89,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionContentView.setText(spanBuilder);
		
		stoneGridView = (ExpandGridView) findViewById(R.id.gv_stone_content);

		reconverView = (TextView) findViewById(R.id.tv_reconver);
		// This view is hidden here and not referenced anywhere else in the class.
		reconverView.setVisibility(View.GONE);

		emptyView = (TextView) findViewById(R.id.tv_norecord);
		
	}

	@Override
	public <T> void onResult(BaseRequest<T> request, ResultInfo resultInfo) {
		// A canceled request changes nothing on screen, including the loading state.
		if(!request.isCanceled()){
			hideLoading();
			if(resultInfo.isSuccess()){
				// On success the payload is cast to StoneInfo. A null payload leaves the count and
				// the list untouched, and showRecords is not called.
				StoneInfo stoneInfo = (StoneInfo) resultInfo.getPayload();
				if(null != stoneInfo){
					commonNumView.setText(stoneInfo.getStone());
					records = stoneInfo.getStoneList();
					showRecords();
				}
			} else {
				// On failure the count falls back to the cached user info. showRecords then shows
				// whatever records are already held, which is the initial empty list unless an
				// earlier request succeeded.
				UserInfo userInfo = getUserService().getUserInfo();
				if(null == userInfo){
					commonNumView.setText("--");
				} else {
					commonNumView.setText(userInfo.getStone());
				}
				showRecords();
			}
		}
	}

	@Override
	public String getName() {
		// Supplies the page name for Nameable from a string resource.
		return getResources().getString(R.string.sa_page_name_stone_record);
	}

}
