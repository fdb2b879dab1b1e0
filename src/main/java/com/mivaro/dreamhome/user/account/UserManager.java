/*
 * Keeps the signed-in user's UserInfo in memory and runs the network tasks that fill or clear it.
 * The "userPhone" and "userCust" preference strings act as the saved session. autoLogin, on
 * success, calls loadUserInfo(null) to refill the cached info. requestLogout and a code-3 profile
 * failure both call clearSession, which empties the cache and both saved strings. Each network
 * method does nothing while the connection service reports offline. The AppLifecycle hooks are
 * empty.
 */
package com.mivaro.dreamhome.user.account;

import android.app.Application;
import android.text.TextUtils;

import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.base.service.AppLifecycle;
import com.mivaro.dreamhome.login.request.AutoLoginTask;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.dreamhome.user.task.LogoutTask;
import com.mivaro.dreamhome.user.task.PersonInfoTask;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;

/**
 * @Descrition 用户账号状态信息管理
 */
public class UserManager implements AppLifecycle {
    /**
     * Cached profile: null until loadUserInfo succeeds or setUserInfo is called, and reset to null
     * by clearSession. getUserId and isLoggedIn read only this field.
     */
    private UserInfo userInfo;

    @Override
    public void register(Application application) {

    }

    @Override
    public void onStarted(Application application) {

    }

    @Override
    public void unregister(Application application) {

    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // When offline, or when either saved string is empty, no request is made and nothing is
        // reported.
        if (isNetworkConnected()) {
            String phone = PreferenceHelper.getInstance().getString("userPhone", "");
            String cust = PreferenceHelper.getInstance().getString("userCust", "");
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(cust)) {
                AutoLoginTask autoLoginTask = new AutoLoginTask();
                autoLoginTask.setResultCallback(new BaseRequest.ResultCallback() {
                    @Override
                    public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
                        if (result.isSuccess()) {
                            // A null callback makes loadUserInfo refresh the cache without any UI
                            // calls.
                            loadUserInfo(null);
                        }
                    }
                });
                autoLoginTask.execute();
            }
        }
    }

    /**
     * 退出登录
     */
    public void requestLogout(final LogoutCallback callback) {
        // When offline or when callback is null, no request runs and the callback is never called,
        // not even hideLoading.
        if (isNetworkConnected() && callback != null) {
            LogoutTask logoutTask = new LogoutTask();
            logoutTask.setResultCallback(new BaseRequest.ResultCallback() {
                @Override
                public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
                    if (result.isSuccess()) {
                        // The session is cleared before showResult(true), so the callback already
                        // sees isLoggedIn() return false.
                        clearSession();
                        callback.showResult(true);
                    } else {
                        callback.showResult(false);
                    }
                }
            });
            // The lifecycle listener calls showLoading and hideLoading around the request,
            // whatever the result callback does.
            logoutTask.setLifecycleListener(new BaseRequest.RequestLifecycleListener() {
                @Override
                public <T> void onRequestStart(BaseRequest<T> request) {
                    callback.showLoading();
                }
                @Override
                public <T> void onRequestEnd(BaseRequest<T> request) {
                    callback.hideLoading();
                }
            });
            logoutTask.execute();
        }
    }

    /**
     * Logs out locally only: clears the cache and saved strings with no server request and no
     * callbacks.
     */
    public void logout() {
        clearSession();
    }

    private void clearSession() {
        userInfo = null;
        // Writing empty strings is enough to end the session, because autoLogin and loadUserInfo
        // treat an empty value as no saved session.
        PreferenceHelper.getInstance().putString("userPhone", "");
        PreferenceHelper.getInstance().putString("userCust", "");
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void loadUserInfo(final UserInfoCallback callback) {
        if (isNetworkConnected()) {
            String phone = PreferenceHelper.getInstance().getString("userPhone", "");
            String cust = PreferenceHelper.getInstance().getString("userCust", "");
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(cust)) {
                PersonInfoTask task = new PersonInfoTask(phone,cust);
                task.setResultCallback(new BaseRequest.ResultCallback() {
                    @Override
                    public <T> void onResult(BaseRequest<T> request, ResultInfo result) {
                        if (result.isSuccess()) {
                            // On success the payload is cast to UserInfo and cached before
                            // showUserInfo is called, so the callback can already read it through
                            // getUserInfo.
                            UserInfo userInfo = (UserInfo) result.getPayload();
                            setUserInfo(userInfo);
                            if (callback != null) {
                                callback.showUserInfo(userInfo);
                            }
                        } else {
                            // A String payload leaves the session intact. showResult receives true
                            // only when the payload equals "XJ1101".
                            if (result.getPayload() instanceof String) {
                                if (callback != null) {
                                    callback.showResult("XJ1101".equals(result.getPayload()));
                                }
                            } else if (result.getCode() == 3) {
                                clearSession();
                                if (callback != null) {
                                    callback.showResult(false);
                                }
                            }
                        }
                    }
                });
                task.setLifecycleListener(new BaseRequest.RequestLifecycleListener() {
                    @Override
                    public <T> void onRequestStart(BaseRequest<T> request) {
                        if (callback != null) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public <T> void onRequestEnd(BaseRequest<T> request) {
                        if (callback != null) {
                            callback.hideLoading();
                        }
                    }
                });
                task.execute();
            } else if (callback != null) {
                callback.showResult(false);
            }

        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserId(){
        // Returns "" rather than null when there is no cached info or no id.
        return (userInfo != null && userInfo.getUserId() != null) ? userInfo.getUserId() : "";
    }

    public boolean isLoggedIn() {
        // An empty id counts as logged out. For example, info parsed from JSON without "userId"
        // holds "", so this returns false.
        return (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()));
    }

    private boolean isNetworkConnected() {
        // The connection service is queried on every call; the answer is not stored.
        return SuningApplication.getInstance().getNetConnectService().isConnected();
    }

}
