/*
 * Fetches the current user's mana record. A signed POST sends version and userId, and a reply's
 * data object becomes a MagicInfo inside a successful NetworkResult.
 */
package com.mivaro.dreamhome.user.task;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.user.model.MagicInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 魔力值记录: the mana total with the received and not yet effective records.
 */
public class ManaRecordTask extends BaseSignedRequest {

    @Override
    public String getUrl() {
        return AppConfig.baseUrl + "m/u/mana.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("version", getVersion()));
        params.add(new SimpleNameValuePair("userId", getUserId()));
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Both the success code and a data object are required; a success reply without data falls
        // through to the msg result like any error.
        if ("XJ0000".equals(response.optString("code")) && data != null) {
            return new NetworkResult(true, new MagicInfo(data));
        }
        // The failure carries the server's msg text, which is empty when the reply has none.
        return new NetworkResult(response.optString("msg"));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // A transport error carries no message.
        return new NetworkResult(false);
    }
}
