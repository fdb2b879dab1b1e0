package com.mivaro.dreamhome.user.account;

/**
 * Callbacks for UserManager.syncUserInfo: showLoading and hideLoading bracket the request,
 * showResult reports whether it succeeded.
 */
public interface SyncCallback {
    void showLoading();
    void showResult(boolean isSuccess);
    void hideLoading();

}
