/*
 * Loads a picture verification code into an ImageView and checks the code typed into an EditText.
 * A random uuid is created once per helper and sent with every image request, and clicking the
 * image reloads it. isInputValid trims and length-checks the input, stores it for getInputCode,
 * and reloads the image when the length is out of range. Loading indicators and toasts go through
 * the supplied activity.
 */
package com.mivaro.dreamhome.login.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.util.Date;
import java.util.UUID;

public class PicVerifyCodeHelper {

	private SuningActivity activity;

	private ImageView imageView;
	private EditText inputView;
	private String uuid;
	private String inputCode;
	private String sceneId;

	public PicVerifyCodeHelper(SuningActivity activity, ImageView imageView, EditText inputView) {
		this.activity = activity;
		this.imageView = imageView;
		this.inputView = inputView;
		this.uuid = UUID.randomUUID().toString();
		this.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadImage();
			}
		});
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public void loadImage() {
		if (activity.isNetworkAvailable()) {
			// The uuid stays fixed across reloads, while the current time in milliseconds makes
			// each URL distinct. sceneId is appended only when it is non-empty.
			String url = AppConfig.BASE_URL + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
			if(!TextUtils.isEmpty(sceneId)) {
				url += "&sceneId=" + sceneId;
			}
			showLoading();
			Logger.debug(this, "pic_url = " + url);
			ImageLoaderManager.getImageLoader(activity).load(url, new ViewCallback() {
				@Override
				public void onLoaded(View view, DrawableHolder drawableHolder) {
					hideLoading();
					// The typed code is cleared only when a new bitmap arrives; a failed load
					// keeps it and shows an error image instead.
					if (drawableHolder.getBitmap() != null) {
						imageView.setImageBitmap(drawableHolder.getBitmap());
						if(inputView != null) {
							inputView.setText("");
						}
					} else {
						showToast(activity.getString(R.string.myebuy_req_pic_error));
						imageView.setImageResource(R.drawable.login_load_error);
					}
				}
			});
		} else {
			showToastResId(R.string.login_network_error);
		}
	}

	public boolean isInputValid() {
		inputCode = inputView.getText().toString().trim();
		if(TextUtils.isEmpty(inputCode)){
			showToastResId(R.string.login_pic_code_error);
			return false;
		} else {
			int length = inputCode.length();
			// Accepts 4 to 8 characters after trimming. For example, " ab12 " becomes "ab12" and
			// passes, while "abc" fails and also fetches a fresh image.
			if(length < 4 || length > 8){
				showToastResId(R.string.login_pic_code_error);
				loadImage();
				return false;
			}
		}
		return true;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Holds the value from the last isInputValid call, even if that call returned false; it is
	 * null before the first call.
	 */
	public String getInputCode() {
		return inputCode;
	}

	protected void showLoading(){
		activity.showLoading();
	}

	protected void hideLoading(){
		activity.hideLoading();
	}

	protected void showToast(CharSequence text){
		activity.showToastText(text);
	}

	protected void showToastResId(int textResId){
		activity.showToastRes(textResId);
	}
}
