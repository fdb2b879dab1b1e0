/*
 * Runs a phone-plus-SMS-code login. Every request answers through onResult, which routes by the
 * priority number given to each request: 101 phone check, 104 send SMS, 102 verify code, 103
 * login. The phone check decides whether the SMS request and the code check must carry a picture
 * code or a slider token, and most failure paths rerun it so the verify widgets stay current. Each
 * response's token is kept in mToken and sent with the next request, so the calls chain through
 * that shared field. After login the user profile is loaded, and an unregistered user is sent to
 * the invitation-code screen.
 */
package com.mivaro.dreamhome.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.login.model.ApiResult;
import com.mivaro.dreamhome.login.model.LoginResponse;
import com.mivaro.dreamhome.login.model.RegisterInfo;
import com.mivaro.dreamhome.login.model.VerifyCodeCheckResult;
import com.mivaro.dreamhome.login.request.NeedVerifyCodeTask;
import com.mivaro.dreamhome.login.request.RegisterTask;
import com.mivaro.dreamhome.login.request.SendSmsRequest;
import com.mivaro.dreamhome.login.request.SyncLoginRequest;
import com.mivaro.dreamhome.login.view.CustomAccountView;
import com.mivaro.dreamhome.login.view.CustomPicVerifyCodeView;
import com.mivaro.dreamhome.login.view.PicVerifyCodeHelper;
import com.mivaro.dreamhome.login.view.RegetCodeButton;
import com.mivaro.dreamhome.login.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.dreamhome.user.account.UserInfoCallback;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录
 */
public class LoginActivity extends SuningActivity implements
		Nameable, BaseRequest.ResultCallback {

	private CustomAccountView mAccountView;
	private CustomPicVerifyCodeView mPicVerifyCodeView;
	private SlidingButtonLayout mSlidingButtonLayout;
	private EditText mVerifyCodeEdit;
	private RegetCodeButton mRegetButton;
	private Button mLogonButton;
	private TextView mAgreement;

	// 图片验证码相关
	private PicVerifyCodeHelper mPicVerifyCodeHelper;
	// 是否需要图片验证码
	private boolean needPicCode = false;
	// 是否需要滑动验证码
	private boolean needSlideCode = false;

	/**
	 * mToken is replaced by each phone-check, SMS and verify response. mCustNum is set only when
	 * code verification succeeds and is saved at login. mSlideToken is null or empty until the
	 * slider is dragged.
	 */
	private String mPhone, mVerifyCode, mToken,
		mCustNum, mSlideToken;

	// 登录成功前跳转来源
	private String mAdTypeCode;

	// 登录按钮控制变量
	private boolean isInputPhone = false;
	/**
	 * These flags mean only that the field is non-empty; updateSubmitState combines them to enable
	 * the login button.
	 */
	private boolean isInputPicVerifyCode = false;
	private boolean isInputVerifyCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViews();
		bindListeners();
		initData();

		// The phone check runs at once on whatever the account view holds, so the picture or
		// slider widget is chosen before any typing.
		requestPhoneCheck();
	}

	private void initViews() {
		ImageView imageView = (ImageView) findViewById(R.id.login_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // sa动态添加点击事件
                ClickTracker.trackClick("6FiLU", "qcaz", "b0008");
				hideKeyboard();
				exitToHome();
			}
		});

		mAccountView = (CustomAccountView) findViewById(R.id.login_phone);
		mAccountView.setupListeners();
		mPicVerifyCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_phone_pic_verifycode);
		mPicVerifyCodeView.setupListeners();
		mSlidingButtonLayout = (SlidingButtonLayout) findViewById(R.id.phone_sliding_layout);
		mVerifyCodeEdit = (EditText) findViewById(R.id.floating_login_phone_verifycode);
		mRegetButton = (RegetCodeButton) findViewById(R.id.btn_get_floating_phone_check_code);
		mLogonButton = (Button) findViewById(R.id.btn_logon);
		mAgreement = (TextView) findViewById(R.id.login_agreement_tv);
	}

	private void bindListeners() {
		mAccountView.setLoginPhoneListener(new CustomAccountView.AccountTextListener() {
			@Override
			public void onAccountChanged(Editable s) {
				// The check is rerun on every edit that yields a valid number, so the extra-code
				// mode follows the current number.
				mPhone = mAccountView.getAccountText();

				if (isValidPhone(mPhone)) {
					requestPhoneCheck();
				}

				// This flag means only non-empty; the phone format is checked again on the send
				// and login paths.
				isInputPhone = !TextUtils.isEmpty(s.toString());

				updateSubmitState();
			}
		});

		mPicVerifyCodeView.setLoginPhonePicVerifyCodeListener(
				new CustomPicVerifyCodeView.PicCodeTextListener() {

					@Override
					public void onPicCodeChanged(Editable s) {
						isInputPicVerifyCode = !TextUtils
								.isEmpty(s.toString());
						updateSubmitState();
					}
				});

		mSlidingButtonLayout.setOnFinishDragListener(
				new SlidingButtonLayout.OnFinishDragListener() {
					@Override
					public void onFinishDrag(String token) {
						// A new slider token replaces any earlier one, and a non-empty token alone
						// satisfies the third clause of updateSubmitState.
						mSlideToken = token;
						updateSubmitState();
					}
				});

		mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {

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
				mVerifyCode = s.toString();

				isInputVerifyCode = !TextUtils.isEmpty(s.toString());
				
				updateSubmitState();
			}
		});

        mVerifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ClickTracker.trackClick("6FiLU", "qcaz", "b0006");
                }
            }
        });

		mRegetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: phone format, then the picture code when only a picture
				// is needed, then the slider token when the slider is needed, then the network.
				// The first failure shows its toast and nothing is sent.
				if (!isValidPhone(mPhone)){
					showToastRes(R.string.login_input_phone_number_error);
				} else if (needPicCode && !isInputPicVerifyCode && !needSlideCode) {
					showToastRes(R.string.login_pic_code_error);
				} else if (needPicCode && TextUtils.isEmpty(mSlideToken) && needSlideCode) {
					showToastRes(R.string.login_hua_code_error);
				} else if (!isNetworkAvailable()) {
					showNoNetworkToast();
				} else {
                    //sa动态添加点击事件
                    if(mRegetButton.getText().equals(getResources().getString(R.string.login_reget_checkcode))){
                        ClickTracker.trackClick("6FiLU", "qcaz", "b0003");
                    }else{
                        ClickTracker.trackClick("6FiLU", "qcaz", "b0001");
                    }
					mVerifyCodeEdit.requestFocus();
					requestSmsCode();
				}
			}
		});

		mRegetButton
				.setCountDownListener(new RegetCodeButton.CountDownListener() {

					@Override
					public void onResendAvailable(int time) {
					}

					@Override
					public void onFinished(int time) {
						// When the countdown ends, the label becomes the reget text that the click
						// handler compares against.
						mRegetButton
								.setText(getResources().getString(
										R.string.login_reget_checkcode));
					}
				});

		mLogonButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNetworkAvailable()) {
					showNoNetworkToast();
				} else {
					submitLogon();
				}
			}
		});

		mAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // sa动态添加点击事件
                ClickTracker.trackClick("6FiLU", "qcaz", "b0004");
				// The agreement page address is the configured base URL plus a fixed path.
				new Navigator(
						LoginActivity.this)
						.openWeb(AppConfig.BASE_URL
								+ "xj/s/xy.html");
			}
		});

	}

	private void initData() {
		// When present, this extra makes a successful login return RESULT_OK carrying the same
		// extra instead of going home.
		if (getIntent().getStringExtra("adtypeCode") != null) {
			mAdTypeCode = getIntent().getStringExtra("adtypeCode");
		}

		mPicVerifyCodeHelper = new PicVerifyCodeHelper(this,
				mPicVerifyCodeView.getIvPicCheckCode(),
				mPicVerifyCodeView.getEtPicCheckCode());
		mPicVerifyCodeHelper.setSceneId("logonImg");

		// The login button starts disabled; only updateSubmitState enables it.
		mLogonButton.setEnabled(false);
	}

	private boolean isValidPhone(String phone) {
		boolean result = false;
		if (!TextUtils.isEmpty(phone)) {
			// The pattern accepts exactly 11 digits starting with 1. For example, 12345678901
			// matches, while 1234567890 (10 digits) and 22345678901 do not.
			Pattern pattern = Pattern.compile("^1\\d{10}$");
			if (!TextUtils.isEmpty(phone)) {
				Matcher matcher = pattern.matcher(phone);
				if (matcher.matches()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The SMS code is verified first; requestLogon is sent only from onVerifyCodeResponse when
	 * that check succeeds.
	 */
	private void submitLogon() {
		hideKeyboard();

		if (!isValidPhone(mPhone)) {
			showToastRes(R.string.login_input_phone_number_error);
			return;
		}
		// At least four characters are required, so a three-digit code is rejected here without a
		// request.
		if (TextUtils.isEmpty(mVerifyCode) || mVerifyCode.length() < 4) {
			showToastRes(R.string.login_input_phone_code_error);
			return;
		}

        //sa动态添加点击事件
        ClickTracker.trackClick("6FiLU", "qcaz", "b0002");

		// In picture mode with invalid helper input, nothing is sent and this method shows no
		// toast. In slider mode the fixed "siller" value fills the uuid slot and the slider token
		// fills the code slot. With neither mode, both slots are empty.
		if (needPicCode) {
			if (!needSlideCode) {
				if (mPicVerifyCodeHelper.isInputValid()) {
					requestVerifyCode(mPhone, mPicVerifyCodeHelper.getUuid(),
							mPicVerifyCodeHelper.getInputCode(), mVerifyCode);
				}
			} else {
				if (TextUtils.isEmpty(mSlideToken)) {
					showToastRes(R.string.login_hua_code_error);
				} else {
					requestVerifyCode(
							mPhone, "siller", mSlideToken, mVerifyCode);
				}
			}
		} else {
			requestVerifyCode(mPhone, "", "", mVerifyCode);
		}
	}

	/**
	 * 校验短信验证码请求
	 */
	private void requestVerifyCode(String phone, String uuid,
			String imgCode, String smsCode) {

		// The fifth argument is always empty here. mToken comes from the last phone-check or SMS
		// response, and priority 102 routes the reply to onVerifyCodeResponse.
		RegisterTask task = new RegisterTask(
				phone, uuid, imgCode, smsCode, "", mToken);
		task.setPriority(102);
		task.setResultCallback(this);
		task.execute();
		showLoading();
	}

	/**
	 * 短信验证码获取请求
	 */
	private void requestSmsCode() {
		// The request stays null when picture input is invalid; the picture field is then cleared,
		// and no request or loading follows.
		SendSmsRequest request = null;
		if (!needPicCode) {
			request = new SendSmsRequest(
					mPhone, "", mToken);
		} else {
			if (!needSlideCode) {
				//走图形验证码
				if (mPicVerifyCodeHelper.isInputValid()) {
					request = new SendSmsRequest(mPhone, mPicVerifyCodeHelper.getUuid(), mPicVerifyCodeHelper.getInputCode(), "", mToken);
				} else {
					mPicVerifyCodeView.setPicVerifyCodeText("");
				}
			} else {
				//走滑动验证码
				request = new SendSmsRequest(
						mPhone, mSlideToken, "", mToken);
			}
		}
		if (null != request) {
			request.setPriority(104);
			request.setResultCallback(this);
			request.execute();
			showLoading();
		}
	}

	/**
	 * 登录请求
	 */
	private void requestLogon() {
		// Priority 103 routes the reply to onLogonResponse; the token sent here is the one the
		// successful verify response just set.
		SyncLoginRequest task = new SyncLoginRequest("", mToken, mPhone);
		task.setPriority(103);
		task.setResultCallback(this);
		task.execute();
		showLoading();
	}

	/**
	 * 判断验证码是否需要输入请求
	 */
	private void requestPhoneCheck() {
		// The phone is re-read from the view, so calls from the response handlers use the current
		// field text rather than an older mPhone. This request shows no loading.
		mPhone = mAccountView.getAccountText();
		NeedVerifyCodeTask task = new NeedVerifyCodeTask(
				 "", mPhone);
		task.setPriority(101);
		task.setResultCallback(this);
		task.execute();
	}

	/**
	 * 更新登录按钮和获取验证码按钮的可用状态
	 */
	private void updateSubmitState() {
		// The button is enabled when the phone and SMS code are non-empty and one of these holds:
		// no extra code is needed, a picture code is typed, or a slider token exists. For example,
		// in slider mode with the code typed, only the third clause can pass, and only after the
		// slider sets mSlideToken.
		if ((isInputPhone && !needPicCode
				&& isInputVerifyCode)
				|| (isInputPhone
						&& isInputPicVerifyCode && isInputVerifyCode)
				|| (isInputPhone && !TextUtils.isEmpty(mSlideToken) 
						&& isInputVerifyCode)) {
			mLogonButton.setEnabled(true);
		} else {
			mLogonButton.setEnabled(false);
		}

		// The send button follows phone validity only; the extra-code checks happen in its click
		// handler.
		if (isValidPhone(mPhone)) {
			mRegetButton.setEnabled(true);
		} else {
			mRegetButton.setEnabled(false);
		}
	}

	/**
	 * 更新输入验证码
	 */
	private void updateVerifyViews() {
		// Picture mode reloads the image on every phone-check reply. Slider mode resets the slider
		// and empties mSlideToken, so an earlier token is never reused.
		if (needPicCode) {
			if (!needSlideCode) {
				mPicVerifyCodeView.setVisibility(View.VISIBLE);
				mPicVerifyCodeHelper.loadImage();

				mSlidingButtonLayout.setVisibility(View.GONE);
			} else {
				mSlidingButtonLayout.setVisibility(View.VISIBLE);
				mSlidingButtonLayout.reset();
				mSlideToken = "";

				mPicVerifyCodeView.setVisibility(View.GONE);
			}
		} else {
			mPicVerifyCodeView.setVisibility(View.GONE);
			mSlidingButtonLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean interceptBack() {
		// Back opens home and finishes this screen, and true is returned to the base activity.
		exitToHome();
		return true;
	}

	@Override
	public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
		// Replies to canceled requests are dropped. Priorities act as request ids, so a new
		// request type needs an unused number and a case here; unknown numbers are ignored.
		if (!request.isCanceled()) {
			switch (request.getPriority()) {
			case 101: // 判断验证码是否需要输入请求
				onPicVerifyStatusResponse(result);
				break;
			case 104: // 短信验证码获取请求
				onSmsLoginResponse(result);
				break;
			case 102: // 校验短信验证码请求
				onVerifyCodeResponse(result);
				break;
			case 103: // 登录请求
				onLogonResponse(result);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取短信后的回调
	 */
	private void onSmsLoginResponse(ResultInfo result) {
		hideLoading();
		if (result.isSuccess()) {
			LoginResponse response = (LoginResponse) result.getPayload();
			// The token is taken even when the send is refused, so the follow-up phone check
			// carries it.
			mToken = response.getToken();
			if (response.isSuccess()) {
				// The remaining-send count from the response goes to the button together with the
				// 60-second countdown.
				int frequency = response.getLessTimes();
				onCodeSent(frequency);
			} else {
				showErrorMessage(response);
				requestPhoneCheck();
			}

			// Once the server answers, the keyboard is raised for the code field whether or not
			// the send succeeded.
			InputMethodManager imm = (InputMethodManager)(mVerifyCodeEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE));
			if (imm != null) {
				imm.showSoftInput(mVerifyCodeEdit, 0);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		} else {
			// A transport failure shows no toast here; only the phone check is rerun.
			requestPhoneCheck();
		}
	}

	private void onCodeSent(int frequency) {
		showToastRes(R.string.login_alreadySendVerificationCode);
		// The time is set before startCountDown, so each countdown runs 60 seconds.
		mRegetButton.setTime(60);
		mRegetButton.startCountDown();
		mRegetButton.setFrequency(frequency);
	}

	/**
	 * 验证验证码回调
	 */
	private void onVerifyCodeResponse(ResultInfo result) {
		hideLoading();
		if (result.isSuccess()) {
			LoginResponse response = (LoginResponse) result.getPayload();
			mToken = response.getToken();
			if (response.isSuccess()) {
				mCustNum = response.getCustNum();
				requestLogon();
			} else {
				// A rejected code is cleared and the field refocused so the user can type a new
				// one.
				mVerifyCodeEdit.setText("");
				mVerifyCodeEdit.requestFocus();

				String msg = response.getMsg();
				if (!TextUtils.isEmpty(msg)) {
					showToastText(msg);
				}

				//查询滑动验证码是否需要验证
				requestPhoneCheck();
			}
		} else {
			showToastRes(R.string.login_request_error);
			requestPhoneCheck();
		}
	}

	/**
	 * 登录接口请求回调
	 */
	private void onLogonResponse(ResultInfo result) {
		hideLoading();
		if (result.isSuccess()) {
			ApiResult response = (ApiResult) result.getPayload();
			// The customer number is stored before the login result is checked, so it is saved
			// even when login is rejected.
			PreferenceHelper.getInstance().putString("userCust", mCustNum);
			if (response.isSuccess()) {
				hideKeyboard(mVerifyCodeEdit);
				// When showResult gets true, the invitation-code screen opens with the phone and
				// customer number. Otherwise a request-error toast is shown. The loading callbacks
				// stay empty because loading was already hidden above.
				getUserService().loadUserInfo(new UserInfoCallback() {

					@Override
					public void showResult(boolean unregistered) {
						// Reaching here means the user info load failed or the user is not
						// registered, so registration opens with phone and customer number.
						if (unregistered){
							RegisterInfo registerInfo = new RegisterInfo();
							registerInfo.setTelephone(mPhone);
							registerInfo.setMemNo(mCustNum);
							
							new Navigator(LoginActivity.this)
									.openInvitationCode(registerInfo);
							finish();
						} else {
							showToastRes(R.string.login_request_error);
						}
					}
					@Override
					public void showUserInfo(com.mivaro.dreamhome.user.model.UserInfo userInfo) {
						// A caller that passed adtypeCode gets it back with RESULT_OK; any other
						// caller is sent home.
						if (!TextUtils.isEmpty(mAdTypeCode)) {
							Intent i = new Intent();
							i.putExtra("adtypeCode", mAdTypeCode);
							setResult(RESULT_OK, i);
							finish();
						} else {
							exitToHome();
						}
					}
					
					@Override
					public void showLoading() {
						
					}
					
					@Override
					public void hideLoading() {
						
					}
				});
				
			} else {
				mVerifyCodeEdit.setText("");
				mVerifyCodeEdit.requestFocus();

				String msg = response.getMsg();
				if (!TextUtils.isEmpty(msg)) {
					showToastText(msg);
				}

				//查询滑动验证码是否需要验证
				requestPhoneCheck();
			}
		} else {
			// A non-null payload on failure selects a different message from a missing payload;
			// both cases then rerun the phone check.
			if (result.getPayload() != null) {
				showToastText(getString(
						R.string.login_request_safe_error));
			} else {
				showToastText(getString(
						R.string.login_request_error));
			}
			requestPhoneCheck();
		}
	}

	/**
	 * This variant needs a specific view and an active input method, and passes no hide flags.
	 */
	private void hideKeyboard(View edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * 有错误信息时toast提示
	 */
	private void showErrorMessage(LoginResponse response) {
		String msg = response.getMsg();
		if (!TextUtils.isEmpty(msg)) {
			showToastText(msg);
		} 
	}

	/**
	 * 查询滑动状态的回调
	 */
	private void onPicVerifyStatusResponse(ResultInfo result) {
		if (result.isSuccess()) {
			VerifyCodeCheckResult response = (VerifyCodeCheckResult) result
					.getPayload();
			if (response != null) {
				// The picture flag comes from isVerifyCodeNeeded and the slider flag from
				// isSliderEnabled; a null payload keeps the old flags but still refreshes the
				// views.
				needPicCode = response.isVerifyCodeNeeded();
				needSlideCode = response.isSliderEnabled();
				mToken = response.getToken();
			}
			updateVerifyViews();
		}
	}

	/**
	 * 回到首页
	 */
	private void exitToHome() {
		new Navigator(LoginActivity.this).openHome();
		finish();
	}

	/**
	 * This hides the keyboard for whichever view has focus, and does nothing when no view is
	 * focused.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View v = getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getName() {
		// The page name reported for tracking comes from a string resource.
		return getResources().getString(R.string.sa_page_name_login);
	}

}
