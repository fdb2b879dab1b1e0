/*
 * Fetches brands with a signed POST that carries only the version, and turns the reply into at
 * most two BrandInfo objects. getPostParams builds the body, parseResponse handles a reply whose
 * JSON arrived, and parseNetworkResponse handles a failed exchange. A success code with no data or
 * no brList still gives a successful result holding an empty list, so callers must handle zero
 * brands.
 */
package com.mivaro.dreamhome.home.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.home.model.BrandInfo;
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
 * 功能描述:品牌展示接口
 */
public class BrandListRequest extends BaseSignedRequest {
    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "s/br/i.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        // The sign is computed from the list as it stands at this call, so any new parameter has
        // to be added above this line for buildSign to receive it.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");

        // Only the code XJ0000 counts as success; any other code, including a missing one, gives a
        // result built from the server's msg text.
        if ("XJ0000".equals(resultCode)) {
            List<BrandInfo> brandInfos = new ArrayList<>();
            JSONObject data = response.optJSONObject("data");
            JSONArray brList = data != null ? data.optJSONArray("brList") : null;
            if (brList != null && brList.length() > 0) {
                // Example: brList [object, number, object, object] keeps indices 0 and 2 and stops
                // before index 3.
                for (int i = 0; i < brList.length(); i++) {
                    JSONObject object = brList.optJSONObject(i);
                    // Non-object entries are skipped and do not count toward the two brands kept.
                    if (object != null) {
                        BrandInfo info = new BrandInfo(object);
                        brandInfos.add(info);
                        // entries after index 1 are not used
                        if (brandInfos.size() == 2) {
                            // Stops once two brands are kept, so at most two are returned.
                            break;
                        }
                    }
                }
            }
            result = new NetworkResult(true, brandInfos);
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
