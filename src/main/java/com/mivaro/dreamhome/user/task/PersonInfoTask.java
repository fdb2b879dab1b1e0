/*
 * Looks up a profile by phone and customer number, signing version, telephone and custNum. A reply
 * with code XJ0000 and a data object becomes a UserInfo. Otherwise the result carries the raw code
 * so callers can branch on it, and a transport error carries the exception's errorType instead.
 */
package com.mivaro.dreamhome.user.task;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.user.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 用户信息: the profile of the stored account. On failure the payload is the server's result code
 * ("XJ1101": not registered).
 */
public class PersonInfoTask extends BaseSignedRequest {

    private final String phone;
    /**
     * Sent to the server as custNum.
     */
    private final String cust;

    /** The phone is stored already encrypted by the login. */
    public PersonInfoTask(String phone, String cust) {
        this.phone = phone;
        this.cust = cust;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "m/u/info.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("version", getVersion()));
        params.add(new SimpleNameValuePair("telephone", phone));
        params.add(new SimpleNameValuePair("custNum", cust));
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if ("XJ0000".equals(response.optString("code")) && data != null) {
            return new NetworkResult(true, new UserInfo(data));
        }
        // Unlike the other tasks here, a failure keeps the code rather than msg; a reply with
        // XJ0000 but no data object therefore fails with "XJ0000" as its payload.
        return new NetworkResult(false, response.optString("code"));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // errorType goes in the second argument and the payload is null, unlike the code string
        // set above.
        return new NetworkResult(false, e.errorType, null);
    }
}
