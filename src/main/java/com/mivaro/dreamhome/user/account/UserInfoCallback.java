/*
 * UI hooks for UserManager.loadUserInfo: loading brackets, the loaded UserInfo, or a boolean
 * result.
 */
package com.mivaro.dreamhome.user.account;

import com.mivaro.dreamhome.user.model.UserInfo;

public interface UserInfoCallback {
    void showLoading();
    void showUserInfo(UserInfo userInfo);
    void showResult(boolean unregistered);
    void hideLoading();
}
