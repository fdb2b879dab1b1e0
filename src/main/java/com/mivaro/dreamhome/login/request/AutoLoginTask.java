/*
 * Posts a form login to the IDS login endpoint and treats most outcomes as success. A reply fails
 * only when it lacks success, has no data status of 1, and no redirect happened. handleRedirect
 * sets the redirected flag that both response paths read, so a redirect turns even a network error
 * into success. The service parameter points through an auth URL at the member endpoint, and its
 * path differs for the sit environment.
 */
package com.mivaro.dreamhome.login.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.net.request.SimpleRequest;

/**
 * 自动登录
 */
public class AutoLoginTask extends SimpleRequest {

    /**
     * Set by handleRedirect and never cleared, so a reused instance would go on reporting a
     * redirect from an earlier request.
     */
    private boolean redirected = false;

    public AutoLoginTask() {
        super();
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.IDS_URL + "ids/login";
    }

    @Override
    protected boolean handleRedirect(String url) {
        Logger.info("AutoLoginTask onRedirect " + url);
        redirected = true;
        // Only records the flag; the redirect itself is still handled by the parent.
        return super.handleRedirect(url);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new SimpleNameValuePair("jsonViewType","true"));
        params.add(new SimpleNameValuePair("loginChannel", "208000202069"));
        params.add(new SimpleNameValuePair("client","app"));
        params.add(new SimpleNameValuePair("lotAndLat","0.0,0.0"));
        StringBuilder targetUrlBuilder = new StringBuilder();
        // For sit the service value is ASC_URL + asc/auth?targetUrl= + MEMBER_URL +
        // msi-web/api/member/myAuth.do. In every other environment the msi-web/ segment is left
        // out.
        targetUrlBuilder.append(AppConfig.ASC_URL).append("asc/auth?targetUrl=");
        if ("sit".equalsIgnoreCase(AppConfig.ENV)) {
            targetUrlBuilder.append(AppConfig.MEMBER_URL);
            targetUrlBuilder.append("msi-web/api/member/myAuth.do");
        } else {
            targetUrlBuilder.append(AppConfig.MEMBER_URL);
            targetUrlBuilder.append("api/member/myAuth.do");
        }
        params.add(new SimpleNameValuePair("service",targetUrlBuilder.toString()));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject jsonObject) {
        Logger.info("AutoLoginTask response " + jsonObject);
        boolean success = jsonObject.optBoolean("success");
        String code = jsonObject.optString("code");
        // Defaults to -1, so a code other than 1, an empty data array or a parse error all leave
        // the status check failing.
        String status = "-1";
        if("1".equals(code)){
            try {
                JSONArray array = jsonObject.optJSONArray("data");
                if(array != null && array.length() > 0){
                    status = array.getJSONObject(0).optString("status");
                }
            } catch (JSONException e) {
                Logger.debug("autologintask",e.getMessage());
            }
        }

        // Worked cases: success false with code 1 and data[0].status 1 passes. success true alone
        // passes. success false with code 0 and no redirect fails. Any reply after a redirect
        // passes.
        if(!"1".equals(status) && !success && !redirected){
            return new NetworkResult(false);
        }else {
            return new NetworkResult(true, null);
        }
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        Logger.info("AutoLoginTask .......isRedirect " + redirected);
        // A redirect that surfaces as a network error is treated as a successful login. Otherwise
        // the exception message becomes the failure result.
        if(redirected){
            return new NetworkResult(true, null);
        }else {
            return new NetworkResult(e.getMessage());
        }
    }
}
