/*
 * Describes the signed POST that asks the server for update information, and turns its JSON reply
 * into a result whose payload is an UpdateInfo, or into a failed result.
 */
package com.mivaro.dreamhome.base.update;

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
 * 版本升级检测请求
 */
public class UpdateRequest extends BaseSignedRequest {

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.SERVER_URL + "s/v/u.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new SimpleNameValuePair("version", "1.0.0"));
        list.add(new SimpleNameValuePair("platform", "android"));
        // The sign is built from the list as it stands here, so it covers only the version and
        // platform pairs added above.
        list.add(new SimpleNameValuePair("sign", buildSign(list)));
        return list;
    }

    @Override
    public ResultInfo parseResponse(JSONObject json) {
        String serverCode = json.optString("code");
        // Success needs both the expected code and a data object; any other reply, including a
        // good code without data, falls through to a failed result.
        if ("XJ0000".equals(serverCode)) {
            // 响应成功
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                return new NetworkResult(true, new UpdateInfo(data));
            }
        }
        return new NetworkResult(false);
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Network-level errors are reported as a plain failure with no payload.
        return new NetworkResult(false);
    }
}
