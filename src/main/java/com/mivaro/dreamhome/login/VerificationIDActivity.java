/*
 * Collects a real name and an ID number, checks them locally, then sends an identity check, and a
 * registration submit when that check returns status "00". Both requests answer in onResult and
 * are told apart by priorities 1000 and 1001. The same RegisterInfo, taken from the intent or
 * created empty, is filled and passed to both requests. A successful submit stores the returned
 * user info and opens home. The back key and the back icon both ask first through
 * BackRemindDialog.
 */
package com.mivaro.dreamhome.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.crypto.IdCardValidator;
import com.mivaro.dreamhome.login.model.RegisterInfo;
import com.mivaro.dreamhome.login.model.VerifyStatusResult;
import com.mivaro.dreamhome.login.request.IdentityVerifyRequest;
import com.mivaro.dreamhome.login.request.RegisterSubmitTask;
import com.mivaro.dreamhome.login.view.DelImgView;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

/**
 * 验证身份证界面
 */
public class VerificationIDActivity extends SuningActivity implements
		View.OnClickListener, Nameable, BaseRequest.ResultCallback {

	private DelImgView mNameClearView;
	private EditText mNameEdit;
	private DelImgView mNumberClearView;
	private EditText mNumberEdit;
	private Button mOkButton;
	private boolean mCanSubmit = true;
	private RegisterInfo mRegisterInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_id);
		initViews();
	}

	private void initViews() {
		// An empty RegisterInfo is used when the extra is missing or of another type, so the later
		// setters always have an object.
		if (getIntent().getSerializableExtra("registerInfo") != null
				&& getIntent().getSerializableExtra("registerInfo") instanceof RegisterInfo) {
			mRegisterInfo = (RegisterInfo) getIntent().getSerializableExtra(
					"registerInfo");
		} else {
			mRegisterInfo = new RegisterInfo();
		}
		ImageView imageView = (ImageView) findViewById(R.id.login_back);
		imageView.setOnClickListener(this);
		mNameEdit = (EditText) findViewById(R.id.id_name);
		mNameClearView = (DelImgView) findViewById(R.id.img_delete_name);
        // sa动态添加点击事件
        mNameClearView.setTrackParams("7Yewq", "LYY0", "d0006");
		// Each clear icon is bound to its own field.
		mNameClearView.setOperEditText(mNameEdit);
		mNumberEdit = (EditText) findViewById(R.id.id_number);
		mNumberClearView = (DelImgView) findViewById(R.id.img_delete_number);
        // sa动态添加点击事件
        mNumberClearView.setTrackParams("7Yewq", "LYY0", "d0008");
		mNumberClearView.setOperEditText(mNumberEdit);
		mNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateOkButtonState();
			}
		});

        mNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ClickTracker.trackClick("7Yewq", "LYY0", "d0005");
                }
            }
        });

		mNumberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateOkButtonState();
			}
		});

        mNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ClickTracker.trackClick("7Yewq", "LYY0", "d0007");
                }
            }
        });

		mOkButton = (Button) findViewById(R.id.id_ok);
		mOkButton.setOnClickListener(this);
		// The button starts disabled until both fields are non-empty.
		mOkButton.setEnabled(false);
	}

	private void updateOkButtonState() {
		// This only checks that both fields are non-empty; length, characters and ID format are
		// checked when the button is tapped.
		if (mNameEdit.getText() != null
				&& !TextUtils.isEmpty(mNameEdit.getText().toString())
				&& mNumberEdit.getText() != null
				&& !TextUtils.isEmpty(mNumberEdit.getText().toString())) {
			mOkButton.setEnabled(true);
		} else {
			mOkButton.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens the confirm dialog and the superclass is not called for it.
			showExitDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.id_ok == v.getId()) {
			String name = mNameEdit.getText().toString();
			// Non-ASCII characters count twice, so the range 4 to 24 allows 2 to 12 Chinese
			// characters. For example, a two-character name counts 4 and passes, and a single
			// character counts 2 and fails.
			int len = countNameLength(name);
			if (len < 4 || len > 24 || !isValidChineseName(name)) {
				showToastRes(R.string.verification_input_name_error);
				return;
			}
			String number = mNumberEdit.getText().toString();
			// A lower-case x is upper-cased before validation, and the upper-cased number is also
			// what gets stored and sent.
			if (number.contains("x")) {
				number = number.replace("x", "X");
			}
			if (!IdCardValidator.isValid(number)) {
				showToastRes(R.string.verification_input_number_error);
				return;
			}
			if (!isNetworkAvailable()) {
				showNoNetworkToast();
				return;
			}
			// mCanSubmit is cleared on submit and set again when the check or the submit fails, so
			// a repeat tap before then sends nothing.
			if (!mCanSubmit) {
				return;
			}
			mCanSubmit = false;

            // sa动态添加点击事件
            ClickTracker.trackClick("7Yewq", "LYY0", "d0001");
			// Loading stays up across both requests; it is hidden only on failure or when the
			// submit answers.
			showCancelableLoading(false);
			mRegisterInfo.setName(mNameEdit.getText().toString());
			mRegisterInfo.setIdCard(number);
			IdentityVerifyRequest task = new IdentityVerifyRequest(
					mRegisterInfo);
			task.setResultCallback(this);
			// Priority 1000 routes the reply to the identity-check case of onResult.
			task.setPriority(1000);
			task.execute();
		}else if (v.getId() == R.id.login_back){
            // sa动态添加点击事件
            ClickTracker.trackClick("7Yewq", "LYY0", "d0002");
			showExitDialog();
		}
	}

	/**
	 * 计算名字长度，非ascii字符计为2
	 */
	private int countNameLength(final String str) {
		// For example, "ab" gives 2, two Chinese characters give 4, and "a" plus one Chinese
		// character gives 3.
		int len = 0;
		if (str != null) {
			char[] arr = str.toCharArray();
			for (char c : arr) {
				++len;
				if (!isAsciiChar(c)) {
					++len;
				}
			}
		}
		return len;
	}

	/**
	 * 判断字符是否属于ascii码表
	 */
	private boolean isAsciiChar(char c) {
		// Integer division by 128 is 0 exactly for character values 0 to 127.
		return 0 == c / 128;
	}

	public static boolean isValidChineseName(String str) {
		boolean result = true;
		// A name containing U+00B7 or U+2022 must be characters in U+4E00 to U+9FA5, exactly one
		// such dot, then more such characters; any other name must be those characters only. A
		// leading dot, two dots or Latin letters fail.
		if (str.contains("\u00b7") || str.contains("\u2022")) {
			if (!str.matches("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$")) {
				result = false;
			}
		} else if (!str.matches("^[\\u4e00-\\u9fa5]+$")) {
			result = false;
		}
		return result;
	}

	private void showExitDialog() {
		BackRemindDialog dialog = new BackRemindDialog(this);
        // sa动态添加点击事件
        dialog.setTrackParams("7Yewq", "LYY0", "d0003", "d0004");
		dialog.show();
	}

	@Override
	public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
		switch (request.getPriority()) {
		// 验证身份证
		case 1000:
			// Anything other than a successful VerifyStatusResult is reported as a network error,
			// and submit is re-enabled.
			if (result.isSuccess() && result.getPayload() instanceof VerifyStatusResult) {
				VerifyStatusResult response = (VerifyStatusResult) result.getPayload();
				// On "00", mCanSubmit stays false and loading stays visible while the submit
				// request runs.
				if ("00".equals(response.getStatus())) {
					// 提交注册信息，验证码信息，身份证信息
					RegisterSubmitTask registerSubmitTask = new RegisterSubmitTask(mRegisterInfo);
					registerSubmitTask.setResultCallback(this);
					registerSubmitTask.setPriority(1001);
					registerSubmitTask.execute();
				} else {
					mCanSubmit = true;
					hideLoading();
					if (!TextUtils.isEmpty(response.getFrontMsg())) {
						showToastText(response.getFrontMsg());
					}
				}
			} else {
				mCanSubmit = true;
				hideLoading();
				showToastRes(R.string.login_network_error);
			}

			break;
		// 提交注册，登录请求
		case 1001:
			// Loading is hidden whatever the submit outcome.
			hideLoading();
			if (result.isSuccess()
					&& result.getPayload() instanceof com.mivaro.dreamhome.user.model.UserInfo) {
				com.mivaro.dreamhome.user.model.UserInfo userInfo = (com.mivaro.dreamhome.user.model.UserInfo) result.getPayload();
				getUserService().setUserInfo(userInfo);
				new Navigator(
						this)
						.openHome();
				finish();
			} else {
				if (result.getPayload() != null) {
					// On failure, a non-null payload is shown as the message text.
					showToastText((String) result.getPayload());
				} else {
					showToastRes(R.string.login_network_error);
				}
				mCanSubmit = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getName() {
		// The page name reported for tracking comes from a string resource.
		return getResources().getString(R.string.sa_page_name_id);
	}

}
