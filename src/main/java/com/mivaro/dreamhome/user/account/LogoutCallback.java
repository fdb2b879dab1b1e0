package com.mivaro.dreamhome.user.account;

/**
 * Callbacks for UserManager.requestLogout: showLoading and hideLoading bracket the request,
 * showResult reports whether it succeeded.
 */
public interface LogoutCallback {
    void showLoading();
    void showResult(boolean isSuccess);
    void hideLoading();

}
