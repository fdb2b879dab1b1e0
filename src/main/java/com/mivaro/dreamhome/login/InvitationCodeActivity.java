/*
 * Collects an invite code and a nickname during registration. On creation it fetches the invite
 * configuration, and text watchers keep the next button enabled only while the required fields are
 * filled. Pressing next checks the nickname locally and then sends the code and nickname. Both
 * requests report to this activity's onResult, which tells them apart by the priority set on each:
 * 1000 for the configuration and 1001 for the invite check. A passing status opens identity
 * verification with the updated registration info and closes this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.login.model.InviteConfigResult;
import com.mivaro.dreamhome.login.model.UserInfo;
import com.mivaro.dreamhome.login.model.VerifyStatusResult;
import com.mivaro.dreamhome.login.request.InviteConfigTask;
import com.mivaro.dreamhome.login.request.InviteRequest;
import com.mivaro.dreamhome.login.view.DelImgView;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.regex.Pattern;

public class InvitationCodeActivity extends SuningActivity implements View.OnClickListener, Nameable, BaseRequest.ResultCallback {

    private EditText codeEdit, nickEdit;
    private DelImgView codeDeleteView, nickDeleteView;
    private TextView getCodeView;
    private RelativeLayout inviteTipLayout;
    private Button nextButton;
    private ImageView backButton;
    /**
     * Registration data from the previous screen, or a new object when none arrived; it receives
     * the invite code, nickname and verification status before being passed on.
     */
    private UserInfo registerInfo;

    /**
     * Note text for the get-code dialog; only applyInviteInfo sets it, so it stays null until the
     * configuration supplies one.
     */
    private String tipNote;
    /**
     * Starts true, so the invite code is required until the configuration says otherwise.
     */
    private boolean inviteCodeRequired = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        initViews();
        requestInviteInfo();
    }

    private void initViews(){
        // The version is set only on info that came from the intent.
        if (getIntent().getSerializableExtra("registerInfo") != null && getIntent().getSerializableExtra("registerInfo") instanceof UserInfo) {
            registerInfo = (UserInfo) getIntent().getSerializableExtra("registerInfo");
            registerInfo.setVersion("1.0.0");
        }else {
            registerInfo = new UserInfo();
        }
        backButton = (ImageView) findViewById(R.id.login_back);
        backButton.setOnClickListener(this);
        inviteTipLayout = (RelativeLayout) findViewById(R.id.rl_what);
        getCodeView = (TextView) findViewById(R.id.invitation_get_code);//获取邀请码
        getCodeView.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.invitation_code_et);
        codeDeleteView = (DelImgView) findViewById(R.id.img_delete_code);
        codeDeleteView.setTrackParams("di53", "jn5j", "c0007");
        codeDeleteView.setOperEditText(codeEdit);
        nickEdit = (EditText) findViewById(R.id.invitation_nick_et);
        nickDeleteView = (DelImgView) findViewById(R.id.img_delete_nick);
        nickDeleteView.setTrackParams("di53", "jn5j", "c0009");
        nickDeleteView.setOperEditText(nickEdit);

        //邀请码输入框文本监听事件
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int  count) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable  editable) {
                updateNextButton();
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ClickTracker.trackClick("di53", "jn5j", "c0006");
                }
            }
        });
        //用户昵称输入框文本监听事件；
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int  count) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable  editable) {
                updateNextButton();
            }
        });
        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    ClickTracker.trackClick("di53", "jn5j", "c0008");
                }
            }
        });
        nextButton = (Button) findViewById(R.id.invitation_next_tv);
        nextButton.setOnClickListener(this);
        // Stays disabled until a text watcher finds the required fields filled.
        nextButton.setEnabled(false);
    }

    private void requestInviteInfo() {
        InviteConfigTask queryTask = new InviteConfigTask(registerInfo);
        queryTask.setResultCallback(this);
        // The priority doubles as the tag that onResult switches on, so it must stay distinct from
        // the invite request's 1001.
        queryTask.setPriority(1000);
        queryTask.execute();
    }

    /**
     * With both fields filled the button is enabled; when the server does not require an invite
     * code (inviteCodeRequired false), a nickname alone is enough.
     */
    private void updateNextButton() {
        if ((!TextUtils.isEmpty(codeEdit.getText().toString())
                && !TextUtils.isEmpty(nickEdit.getText().toString()))
                || (!inviteCodeRequired && !TextUtils.isEmpty(nickEdit.getText().toString()))) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation, and the superclass handler is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 后退
            case R.id.login_back:
                ClickTracker.trackClick("di53", "jn5j", "c0005");
                showExitDialog();
                break;

            // 获取邀请码
            case R.id.invitation_get_code:
                ClickTracker.trackClick("di53", "jn5j", "c0001");
                // The dialog receives tipNote, which may still be null if the configuration has
                // not supplied a note.
                new GetCodeDialog(this, tipNote).show();
                break;
            // 下一步
            case R.id.invitation_next_tv:
                // Checks run in order, each stopping at its own toast: the length from
                // getNickLength must be 4 to 32, the nickname may not be all digits, and it must
                // match the allowed-character pattern. The network check comes last. Example:
                // "ab中" counts 1+1+2 = 4 and passes the length check.
                String nick = nickEdit.getText().toString();
                int nickLength = getNickLength(nick);
                if (nickLength < 4) {
                    showToastText(getString(R.string.invitation_toast_nick_lenght_d));
                    break;
                } else if (nickLength > 32) {

                    showToastText(getString(R.string.invitation_toast_nick_lenght));
                    break;
                } else if(isNumeric(nick)){
                    showToastText(getString(R.string.invitation_toast_nick_number));
                    break;
                }else if(!nick.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5-_]+$")){
                    showToastText(getString(R.string.invitation_toast_nick));
                    break;
                }
                if (!isNetworkAvailable()) {
                    showNoNetworkToast();
                    break;
                }
                ClickTracker.trackClick("di53", "jn5j", "c0002");
                // The invite code is upper-cased before sending, while the nickname is sent as
                // typed.
                String code = codeEdit.getText().toString().toUpperCase();
                registerInfo.setInviteCode(code);
                registerInfo.setNickName(nickEdit.getText().toString());
                InviteRequest inviteRequest = new InviteRequest(registerInfo);
                inviteRequest.setPriority(1001);
                inviteRequest.setResultCallback(this);
                inviteRequest.execute();

                // The loading indicator is hidden again in onResult.
                showLoading();
                break;
        }
    }

    /**
     * Counts each char as 1 if it is ASCII and as 2 otherwise, so "abc" counts 3 and two Chinese
     * characters count 4; null gives 0. It works on UTF-16 chars, so a character outside the basic
     * plane counts 4.
     */
    private int getNickLength(String value) {
        int valueLength = 0;
        if (value != null) {
            char[] temp = value.toCharArray();
            for (char aTemp : temp) {
                if (isAscii(aTemp)) {
                    // ASCII 字符长度为1
                    valueLength += 1;
                } else {
                    // 其他字符长度为2
                    valueLength += 2;
                }
            }
        }
        return valueLength;
    }


    private boolean isAscii(char value){
        // Integer division by 128 gives 0 only for values 0 through 127, since char is unsigned.
        return value/128 == 0;
    }

    @Override
    public <T> void onResult(BaseRequest<T> request, ResultInfo resultInfo) {
        hideLoading();
        switch (request.getPriority()) {
            case 1000:
                // A failed configuration fetch keeps the defaults: the invite code stays required
                // and the tip layout stays as inflated.
                if (resultInfo.isSuccess() && resultInfo.getPayload() instanceof InviteConfigResult) {
                    applyInviteInfo((InviteConfigResult) resultInfo.getPayload());
                }
                break;
            case 1001:
                if (resultInfo.isSuccess() && resultInfo.getPayload() instanceof VerifyStatusResult) {
                    VerifyStatusResult checkResult = (VerifyStatusResult) resultInfo.getPayload();
                    // Only status "00" or "30" moves on; any other status shows the server's front
                    // message when it has one, and otherwise shows nothing.
                    if (!"00".equals(checkResult.getStatus()) && !"30".equals(checkResult.getStatus())) {
                        if (!TextUtils.isEmpty(checkResult.getFrontMsg())) {
                            showToastText(checkResult.getFrontMsg());
                        }
                    } else {
                        registerInfo.setVStatus(checkResult.getStatus());
                        new Navigator(this).openVerificationId(registerInfo);
                        finish();
                    }
                } else {
                    // Reached when the request fails or the payload is not a VerifyStatusResult.
                    showToastRes(R.string.login_network_error);
                }
                break;
        }
    }

    private void applyInviteInfo(InviteConfigResult config) {
        // Status "1" requires the invite code; with anything else a nickname alone enables the
        // button.
        inviteCodeRequired = "1".equals(config.getStatus());
        // When invDisplay is neither "0" nor paired with a note, the tip layout and tipNote stay
        // unchanged.
        if ("0".equals(config.getInvDisplay())) {
            inviteTipLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(config.getInvNote())) {

            inviteTipLayout.setVisibility(View.VISIBLE);
            tipNote = config.getInvNote();
        }
    }

    public  boolean isNumeric(String str){
        // "[0-9]*" also matches the empty string, but onClick calls this only after the length
        // check, so the nickname is never empty there.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 显示退出确认弹框
     */
    private void showExitDialog() {
        BackRemindDialog dialog = new BackRemindDialog(this);
        dialog.setTrackParams("di53", "jn5j", "c0003", "c0004");
        dialog.show();
    }

    @Override
    public String getName() {
        // Page name reported through Nameable for tracking.
        return getResources().getString(R.string.sa_page_name_code);
    }

}
