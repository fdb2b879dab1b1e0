/*
 * Fetches the public notice text with a signed POST of the version and returns it as a String in
 * the result. parseResponse reads data.pubNotice on the success code; other codes carry the
 * server's msg, and transport failures give a plain false result.
 */
package com.mivaro.dreamhome.home.request;

import com.android.volley.Request;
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
 * 功能描述:公告获取接口
 */
public class NoticeRequest extends BaseSignedRequest {

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "s/pno.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        // sign goes last because it is computed from the parameters already in the list.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");

        if ("XJ0000".equals(resultCode)) {
            String notice;
            JSONObject data = response.optJSONObject("data");
            // If data or pubNotice is missing the notice is an empty string, not null, since
            // optString also returns an empty string for a missing key, so callers test for empty
            // text.
            if (data != null) {
                notice = data.optString("pubNotice");
            } else {
                notice = "";
            }
            result = new NetworkResult(true, notice);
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
