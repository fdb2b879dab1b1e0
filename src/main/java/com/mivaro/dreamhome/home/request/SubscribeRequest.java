/*
 * Subscribes the user from getUserId with a signed POST of version and userId and returns the
 * reply's data as a CountdownInfo. Other codes yield a result from the server's msg, and transport
 * failures yield a bare false result with no message.
 */
package com.mivaro.dreamhome.home.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.home.model.CountdownInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 功能描述:订阅接口
 */
public class SubscribeRequest extends BaseSignedRequest {

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "m/p/sub.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        paramList.add(new SimpleNameValuePair("userId", getUserId()));
        // sign is added last so buildSign receives both version and userId.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");

        if ("XJ0000".equals(resultCode)) {
            JSONObject data = response.optJSONObject("data");
            CountdownInfo info = null;
            // CountdownInfo is built only when data is an object; otherwise the result still
            // counts as success but carries a null payload, so callers must check it before use.
            if (data != null) {
                info = new CountdownInfo(data);
            }
            result = new NetworkResult(true, info);
        } else {
            result = new NetworkResult(response.optString("msg"));
        }

        return result;
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException exception) {
        return new NetworkResult(false);
    }
}
