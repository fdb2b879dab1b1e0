/*
 * Settings screen that shows the signed-in user's ID card, name and phone plus a fixed version
 * string. It handles three actions: dialing a support number, opening a feedback web page, and
 * logging out after a confirm dialog. User details come from the user service's cached info when
 * present, otherwise from an asynchronous load whose callback fills the same views. A confirmed
 * logout sends a request; on success this screen closes and login opens, and on failure a toast
 * appears.
 */
package com.mivaro.dreamhome.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.account.LogoutCallback;
import com.mivaro.dreamhome.user.account.UserInfoCallback;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.components.view.header.HeaderBar;

public class SettingActivity extends SuningActivity implements View.OnClickListener, Nameable {

    private RelativeLayout feedbackView;
    private TextView userPhoneView;
    private TextView userNameView;
    private TextView idCardView;
    private TextView versionView;
    private TextView logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_setting, true);
        initViews();
        // initViews must run before this, because showUserInfo writes into those views either now
        // or later from the load callback.
        UserInfo info = getUserService().getUserInfo();
        if (info != null) {
            showUserInfo(info);
        } else {
            getUserService().loadUserInfo(new UserInfoCallback() {
                // Only the user callback does anything; the loading and result hooks are empty, so
                // no spinner or error appears during the load.
                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void showResult(boolean success) {

                }

                @Override
                public void showUserInfo(UserInfo user) {
                    SettingActivity.this.showUserInfo(user);
                }
            });
        }
    }

    private void showUserInfo(UserInfo info) {
        // A null or empty value leaves the layout's existing text in place instead of blanking the
        // row.
        setTextIfNotEmpty(idCardView, info.getIdCard());
        setTextIfNotEmpty(userNameView, info.getName());
        setTextIfNotEmpty(userPhoneView, info.getTelephone());
        // The version label is this fixed literal and is not read from the package.
        setTextIfNotEmpty(versionView, "1.0.0");
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    protected void setupHeaderBack(final HeaderBar headerBar) {
        super.setupHeaderBack(headerBar);
        headerBar.setTitle(getString(R.string.setting));
    }

    private void initViews() {
        findViewById(R.id.ll_callus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri
                        .parse("tel:" + getString(R.string.call_us_num)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        userPhoneView = (TextView) findViewById(R.id.tv_user_phone_num);
        feedbackView = (RelativeLayout) findViewById(R.id.rl_tickling);
        feedbackView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        idCardView = (TextView) findViewById(R.id.tv_user_idcard);
        versionView = (TextView) findViewById(R.id.tv_version_code);

        logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the feedback and logout views route here, since the call row has its own listener.
        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.rl_tickling:
                // Records the click, then opens appsubmit.htm under the configured web base URL.
                ClickTracker.trackClick("JzU", "6p7Xu", "k0001");
                Navigator navigator = new Navigator(SettingActivity.this);
                navigator.openWeb(AppConfig.WEB_BASE_URL + "appsubmit.htm");
                break;
            case R.id.tv_logout:
                showLogoutDialog();
                break;

        }
    }

    private void showLogoutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown. Setting the custom layout afterward keeps it in place, and the tv_cancel and
        // tv_sure lookups below depend on that.
        dialog.show();
        dialog.setContentView(R.layout.setting_logout_dialog_layout);
        final Window window = dialog.getWindow();

        window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so it does not stay on screen while the logout request
                // runs.
                dialog.dismiss();
                logout();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog width is 80% of the display width (for example, 1080 px gives 864), and the
        // height wraps its content.
        p.width = (int) (display.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }

    private void logout() {
        getUserService().requestLogout(new LogoutCallback() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showResult(boolean success) {
                // On success the click is tracked, this screen finishes and login opens with an
                // empty argument. On failure the user stays here and sees a toast.
                if (success) {
                    ClickTracker.trackClick("JzU", "6p7Xu", "k0002");
                    finish();
                    Navigator navigator = new Navigator(SettingActivity.this);
                    navigator.openLogin("");
                } else {
                    Toast.makeText(SettingActivity.this, "退出登录异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public String getName() {
        // The page name comes from a string resource and is what this screen reports through
        // Nameable.
        return getResources().getString(R.string.sa_page_name_setting);
    }
}
