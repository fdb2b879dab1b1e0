/*
 * Sends the caller's stone IDs for the user from getUserId in a signed POST and returns the
 * server's data.stone value as a String. The IDs are fixed at construction, so every call to
 * getPostParams on one instance posts the same stoneIds.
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
 * 功能描述:石料更新接口
 */
public class StoneUpdateRequest extends BaseSignedRequest {

    /**
     * Stored as given and posted unchanged; this class does no format, empty or null check on it.
     */
    private String stoneIds;

    public StoneUpdateRequest(String stoneIds) {
        this.stoneIds = stoneIds;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "t/m/u.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        paramList.add(new SimpleNameValuePair("userId", getUserId()));
        paramList.add(new SimpleNameValuePair("stoneIds", stoneIds));
        // sign comes after stoneIds so the signature call receives all three fields; a field added
        // below this line would be left out of the list buildSign is given.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");

        if ("XJ0000".equals(resultCode)) {
            String stone;
            JSONObject data = response.optJSONObject("data");
            // A missing data object or stone field gives an empty string, so a success never
            // carries null.
            if (data != null) {
                stone = data.optString("stone");
            } else {
                stone = "";
            }
            result = new NetworkResult(true, stone);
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
