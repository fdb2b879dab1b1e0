/*
 * Loads the home operation slots with a signed POST of the version and turns the reply's data
 * object into one OperationGroup. Non-success codes yield a result from the server's msg, and
 * transport failures yield a bare false result with no message.
 */
package com.mivaro.dreamhome.home.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.home.model.OperationGroup;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 功能描述:运营位信息获取接口
 */
public class OpDisplayRequest extends BaseSignedRequest {

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "s/op/dis.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        // Only version is sent; sign is derived from it and added after, so no user identifier is
        // part of this request.
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");
        if ("XJ0000".equals(resultCode)) {
            // data is handed to OperationGroup unchecked; it is null when the field is missing or
            // is not a JSON object.
            JSONObject data = response.optJSONObject("data");
            OperationGroup operationGroup = new OperationGroup(data);
            result = new NetworkResult(true, operationGroup);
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
