/*
 * Posts a signed request for the direct-mail list and turns the reply into a list of valid
 * DirectMailItem objects, which becomes the result payload on success.
 */
package com.mivaro.dreamhome.index.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.index.ad.DirectMailItem;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DirectMailRequest extends BaseSignedRequest {


    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "s/b/pic.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 版本号
        params.add(new SimpleNameValuePair("version", getVersion()));

        // 签名
        params.add(new SimpleNameValuePair("sign", buildSign(params)));

        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject data) {

        // 失败
        if (!"XJ0000".equals(data.optString("code"))) {
            return new NetworkResult(false);
        }

        // Any other response code, a missing data object or a missing adsenceList gives a failed
        // result, which the service treats as a reason to stop without touching the stored list.
        JSONObject payload = data.optJSONObject("data");

        if (payload == null) {
            return new NetworkResult(false);
        }

        JSONArray adsenceList = payload.optJSONArray("adsenceList");

        if (adsenceList == null) {
            return new NetworkResult(false);
        }

        List<DirectMailItem> result = new ArrayList<DirectMailItem>();

        int size = adsenceList.length();

        // Entries that are not JSON objects or that fail isValid are dropped, so success can carry
        // an empty list, which the service treats as clearing the stored list.
        for (int i = 0; i < size; i ++) {
            JSONObject itemData = adsenceList.optJSONObject(i);

            if (itemData != null) {
                DirectMailItem item = new DirectMailItem(itemData);
                if (item.isValid()) {
                    result.add(item);
                }
            }
        }

        return new NetworkResult(true, result);
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Network-level errors are reported as a plain failure with no payload.
        return new NetworkResult(false);
    }
}
