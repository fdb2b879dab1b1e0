/*
 * Wraps an inflated account-entry layout in a LinearLayout: a phone input plus a DelImgView clear
 * icon. Construction only inflates the layout and looks up the two children. setupListeners must
 * then be called once to wire the clear icon, forward text changes to the registered
 * AccountTextListener, and log focus gains. The listener field is read at each text change, so it
 * may be set before or after setupListeners.
 */
package com.mivaro.dreamhome.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.base.tracking.ClickTracker;

public class CustomAccountView extends LinearLayout{
	
	/**
	 * Filled by initViews, so it is non-null once any constructor returns.
	 */
	private AccountViews views;
	
	private AccountTextListener loginPhoneListener;
	
	public interface AccountTextListener{
		void onAccountChanged(Editable account);
	}
	
	/**
	 * 
	 * @param accountTextListener
	 * 手机号输入框的监听器
	 *      监听Text改变
	 */
	public void setLoginPhoneListener(AccountTextListener accountTextListener){
		 loginPhoneListener = accountTextListener;
	}

	public CustomAccountView(Context context) {
		super(context);
		// Each constructor adds the inflated layout as one child at full width and content height;
		// the three differ only in the super call.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_account_view, null),params);
		initViews();
	}

	public CustomAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_account_view, null),params);
		initViews();
	}

	public CustomAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_account_view, null),params);
		initViews();
	}

	private class AccountViews{
		/**
		 * 用户账号输入框
		 */
		private EditText phoneEdit;
		/**
		 * 清除账号输入的图标
		 */
		private DelImgView clearImage;
	}
	
	private void initViews(){
		views = new AccountViews();
		views.phoneEdit = (EditText) findViewById(R.id.phone);
		views.clearImage = (DelImgView) findViewById(R.id.img_delete_account);
	}
	
	public void setupListeners(){
		views.clearImage.setTrackParams("6FiLU", "qcaz", "b0007");
		views.clearImage.setOperEditText(views.phoneEdit);
		views.phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// With no listener registered, text changes pass silently; otherwise the listener
				// gets the same Editable the watcher received.
				if(loginPhoneListener!=null){
					loginPhoneListener.onAccountChanged(s); 
				}
			}
		});
		views.phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus is tracked; losing focus does nothing.
				if(hasFocus){
					ClickTracker.trackClick("6FiLU", "qcaz", "b0005");
				}
			}
		});
	}
	
	public String getAccountText(){
		 // Leading and trailing whitespace is removed, so an all-space entry yields an empty
		 // string.
		 return views.phoneEdit.getText().toString().trim();
	}
	
	public void setPhoneText(String phone){
		// Once setupListeners has run, this setText notifies the listener and updates the clear
		// icon's visibility just as typing does.
		views.phoneEdit.setText(phone);
	}

}
