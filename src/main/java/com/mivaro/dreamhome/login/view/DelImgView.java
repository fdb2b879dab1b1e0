/*
 * An ImageView that acts as a clear button for one EditText. setOperEditText shows it only while
 * that input has text, and makes a click log a tracking event and empty the input. setTrackParams
 * supplies the three tracking values and must be called before any click, or null values are
 * passed to the tracker.
 */
package com.mivaro.dreamhome.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.dreamhome.base.tracking.ClickTracker;

public class DelImgView extends ImageView{

	private String trackPageId;
	private String trackModuleId;
	private String trackEventId;

	public DelImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DelImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DelImgView(Context context) {
		super(context);
	}
	
	public void setTrackParams(String trackPageId, String trackModuleId, String trackEventId){
		this.trackPageId = trackPageId;
		this.trackModuleId = trackModuleId;
		this.trackEventId = trackEventId;
	}
	
	public void setOperEditText(final EditText editText){
		
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// TextUtils.isEmpty treats null and zero length alike. Visibility changes only on
				// text changes, so the initial state comes from the layout.
				if(TextUtils.isEmpty(s)){
					setVisibility(View.GONE);
				}else{
					setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.trackClick(trackPageId, trackModuleId, trackEventId);
				// Emptying the text triggers the watcher above, which hides this icon.
				editText.setText("");
			}
		});
	}
}
