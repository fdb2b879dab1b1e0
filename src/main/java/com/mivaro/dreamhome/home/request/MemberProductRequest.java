/*
 * Requests countdown data for the user from getUserId with a signed POST of version and userId,
 * and wraps the reply's data in a CountdownInfo.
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

public class MemberProductRequest extends BaseSignedRequest {
    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "m/p/s.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        paramList.add(new SimpleNameValuePair("userId", getUserId()));
        // userId is added before sign so the signature call receives it; anything added after this
        // line would not be passed to buildSign.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        if ("XJ0000".equals(response.optString("code"))) {
            // Whatever optJSONObject returns, null when data is missing or not an object, goes
            // straight to the CountdownInfo constructor with no check here.
            CountdownInfo countdownInfo = new CountdownInfo(response.optJSONObject("data"));
            return new NetworkResult(true, countdownInfo);
        } else {
            return new NetworkResult(response.optString("msg"));
        }

    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException error) {
        // The exception is not inspected; every transport failure becomes the same false result
        // with no message.
        return new NetworkResult(false);
    }
}
