/*
 * Posts a signed logout for the user that getUserId() returns, and reports only whether the server
 * answered code XJ0000; the reply's data and msg are ignored.
 */
package com.mivaro.dreamhome.user.task;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 退出登录: ends the account's session on the server.
 */
public class LogoutTask extends BaseSignedRequest {

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "m/u/logout.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("version", getVersion()));
        // The user id comes from the base request, not from a constructor argument as in
        // FriendRankingTask.
        params.add(new SimpleNameValuePair("userId", getUserId()));
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        // Any other code, including a missing one, gives false.
        return new NetworkResult("XJ0000".equals(response.optString("code")));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // A transport error and a refused logout produce the same false result.
        return new NetworkResult(false);
    }
}
