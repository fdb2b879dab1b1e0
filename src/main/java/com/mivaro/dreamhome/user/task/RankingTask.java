/*
 * Requests one ranking type for the current user. Any parsed reply is handed on as a successful
 * NetworkResult wrapping a RankingResponse, which does the code check itself. Only a transport
 * error gives a failed result.
 */
package com.mivaro.dreamhome.user.task;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.user.model.RankingResponse;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 排行榜: the ranking of one type ("1" mana, "0" stones). Any answer is handed on whole as a
 * RankingResponse, which holds the rows for code "XJ0000" and the server's frontMsg otherwise.
 */
public class RankingTask extends BaseSignedRequest {

    private final String type;

    /**
     * The type string is sent as given; nothing here checks it.
     */
    public RankingTask(String type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return AppConfig.baseUrl + "p/ph.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("version", getVersion()));
        params.add(new SimpleNameValuePair("userId", getUserId()));
        params.add(new SimpleNameValuePair("type", type));
        // The sign comes last, after type, so type is already in the list when buildSign runs.
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        // Success here only means a reply arrived; a server error still comes back as true, with
        // RankingResponse holding its frontMsg.
        return new NetworkResult(true, new RankingResponse(response));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        return new NetworkResult(false);
    }
}
