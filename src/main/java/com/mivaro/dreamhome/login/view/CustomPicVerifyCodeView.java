/*
 * Wraps an inflated picture-code layout in a LinearLayout holding a code input and the image that
 * shows the code. Construction inflates the layout and looks up both children. setupListeners must
 * be called afterwards to forward each text change to the registered PicCodeTextListener. The
 * input and image are exposed through getters, and they match the EditText and ImageView pair that
 * PicVerifyCodeHelper's constructor takes.
 */
package com.mivaro.dreamhome.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.dreamhome.R;

public class CustomPicVerifyCodeView extends LinearLayout{
	
	private PicCodeViews views;
	
	private PicCodeTextListener picCodeListener;
	
	public interface PicCodeTextListener{
		void onPicCodeChanged(Editable picCode);
	}
	/**
	 * 
	 * @param picCodeTextListener
	 * "图形验证码"输入框的监听器
	 *      监听Text改变
	 */
	public void setLoginPhonePicVerifyCodeListener(PicCodeTextListener picCodeTextListener){
		picCodeListener = picCodeTextListener;
	}

	public CustomPicVerifyCodeView(Context context) {
		super(context);
		// Each constructor adds the layout as one full-width, content-height child before
		// initViews runs, because findViewById only searches this view's own hierarchy.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_pic_verifycode_view,null),params);
		initViews();
	}

	public CustomPicVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_pic_verifycode_view,null),params);
		initViews();
	}

	public CustomPicVerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.login_pic_verifycode_view,null),params);
		initViews();
	}

	private class PicCodeViews{
		private EditText codeEdit;
		private ImageView codeImage;
	}
	
	private void initViews(){
		views = new PicCodeViews();
		views.codeEdit = (EditText) findViewById(R.id.check_code_input_identifying);
		views.codeImage = (ImageView) findViewById(R.id.img_verified_identifying);
	}
	
	public void setupListeners(){
			views.codeEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The listener field is checked at each change, so registering it after
					// setupListeners still works; with none registered, changes are ignored.
					if(picCodeListener!=null){
		    			picCodeListener.onPicCodeChanged(s);
		    		}
			
				}
			});
	}
	
	public void setPicVerifyCodeText(String code){
		// This fires the text watcher just as typing does, provided setupListeners has run.
		views.codeEdit.setText(code);
	}

	public EditText getEtPicCheckCode() {
		return views.codeEdit;
	}

	public ImageView getIvPicCheckCode() {
		return views.codeImage;
	}
}
