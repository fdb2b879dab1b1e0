/*
 * Profile hub page that shows the user's nickname, resident type and rank, and links to settings,
 * asset records, the task center, invited friends and a web description page. User info is bound
 * on every onResume, so returning from another screen shows fresh values. The UserInfo the user
 * service already holds is used when present; otherwise the service loads it and the callback
 * binds the result. Each click is reported to ClickTracker before the page navigates or finishes.
 */
package com.mivaro.dreamhome.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.user.account.UserInfoCallback;
import com.mivaro.dreamhome.user.model.UserInfo;

public class MyHomeActivity extends SuningActivity implements View.OnClickListener, Nameable {

    private TextView nickView;
    private TextView identityView;
    private TextView rankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        initViews();
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.myhome_back);
        backBtn.setOnClickListener(this);
        ImageView settingBtn = (ImageView) findViewById(R.id.myhome_setting);
        settingBtn.setOnClickListener(this);
        nickView = (TextView) findViewById(R.id.user_nick);
        identityView = (TextView) findViewById(R.id.user_identity);
        rankView = (TextView) findViewById(R.id.user_rank);

        RelativeLayout assetsBtn = (RelativeLayout) findViewById(R.id.rl_assets);
        assetsBtn.setOnClickListener(this);
        RelativeLayout magicBtn = (RelativeLayout) findViewById(R.id.rl_get_mana);
        magicBtn.setOnClickListener(this);
        RelativeLayout friendBtn = (RelativeLayout) findViewById(R.id.rl_invitation_friends);
        friendBtn.setOnClickListener(this);
        RelativeLayout descBtn = (RelativeLayout) findViewById(R.id.rl_desc);
        descBtn.setOnClickListener(this);

    }

    /**
     * Asks the user service to load info only when it holds none. Of the callback's four methods,
     * only showUserInfo acts; the loading and result events are ignored.
     */
    private void loadUserInfo() {
        UserInfo userInfo = getUserService().getUserInfo();
        if (userInfo == null) {
            getUserService().loadUserInfo(new UserInfoCallback() {

                @Override
                public void showUserInfo(UserInfo userInfo) {
                    bindUserInfo(userInfo);

                }

                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void showResult(boolean isSuccess) {

                }
            });
        } else {
            bindUserInfo(userInfo);
        }
    }

    /**
     * Each field is written only when it has a value. An empty nickname or rank, or a resident
     * type other than "00", "01" or "99", leaves whatever text the view already shows.
     */
    private void bindUserInfo(UserInfo info) {
        if (!TextUtils.isEmpty(info.getNickName())) {
            nickView.setText(info.getNickName());
        }
        String type = info.getResidentType();
        // Comparing from the constant side means a null type falls through every branch without
        // throwing; for example, "01" selects the ordinary-user string.
        if ("00".equals(type)) {
            identityView.setText(R.string.myhome_user_type_creation);
        } else if ("01".equals(type)) {
            identityView.setText(R.string.myhome_user_type_ordinary);
        } else if ("99".equals(type)) {
            identityView.setText(R.string.myhome_user_type_system);
        }
        if (!TextUtils.isEmpty(info.getRank())) {
            rankView.setText(info.getRank());
        }
    }

    /**
     * Views exist by now because onCreate ran first; reloading here keeps the page current each
     * time it regains focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Every case except default records the click with this page's codes first, then opens its
        // target screen or finishes.
        switch (v.getId()) {
            case R.id.myhome_back:
                ClickTracker.trackClick("eSTt", "C9CS", "j0001");// 统计点击事件
                finish();
                break;
            case R.id.myhome_setting:
                ClickTracker.trackClick("eSTt", "C9CS", "j0002");// 统计点击事件
                new Navigator(this).openSetting();
                break;
            case R.id.rl_assets:
                ClickTracker.trackClick("eSTt", "C9CS", "j0003");// 统计点击事件
                new Navigator(this).openStoneRecord();
                break;
            case R.id.rl_get_mana:
                ClickTracker.trackClick("eSTt", "C9CS", "j0004");// 统计点击事件
                new Navigator(this).openTaskCenter();
                break;
            case R.id.rl_invitation_friends:
                ClickTracker.trackClick("eSTt", "C9CS", "j0005");// 统计点击事件
                new Navigator(this).openInvitedFriend();
                break;
            case R.id.rl_desc:
                ClickTracker.trackClick("eSTt", "C9CS", "j0006");// 统计点击事件
                // The page URL is AppConfig.baseUrl with a fixed relative path appended, so
                // baseUrl must end where that path can follow.
                new Navigator(this).openWeb(AppConfig.baseUrl + "xj/s/js.html");
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return getResources().getString(R.string.sa_page_name_myhome);
    }

}
