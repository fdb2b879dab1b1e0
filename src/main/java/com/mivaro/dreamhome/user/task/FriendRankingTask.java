/*
 * Builds a signed POST for one user's friend ranking and turns the reply into a NetworkResult.
 * getPostParams adds version and userId, then appends a sign built from them. parseResponse wraps
 * each element of the data array in a FriendRankItem. Any other code, or a missing array, yields a
 * result carrying the server's msg.
 */
package com.mivaro.dreamhome.user.task;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.user.model.FriendRankItem;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友排行榜: the user's friends ranked, as a List of FriendRankItem.
 */
public class FriendRankingTask extends BaseSignedRequest {

    private final String userId;

    public FriendRankingTask(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return AppConfig.baseUrl + "p/ph/f.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("version", getVersion()));
        params.add(new SimpleNameValuePair("userId", userId));
        // buildSign sees only the parameters already in the list, so any new parameter belongs
        // above this line.
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        if (!"XJ0000".equals(response.optString("code")) || data == null) {
            return new NetworkResult(response.optString("msg"));
        }
        List<FriendRankItem> items = new ArrayList<FriendRankItem>();
        // An empty array still gives a successful result, with an empty list.
        for (int i = 0; i < data.length(); i++) {
            items.add(new FriendRankItem(data.optJSONObject(i)));
        }
        return new NetworkResult(true, items);
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // A transport error gives a failed result with no message.
        return new NetworkResult(false);
    }
}
