/*
 * Retrieves the stone list for the user from getUserId with a signed POST of version and userId,
 * and converts each object in data.stoneList into a StoneInfo. On the success code the result
 * always holds a list, which is empty when data or stoneList is absent. Other codes yield a result
 * from the server's msg, and transport failures a bare false result.
 */
package com.mivaro.dreamhome.home.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.home.model.StoneInfo;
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
 * 功能描述:石料获取接口
 */
public class StoneListRequest extends BaseSignedRequest {
    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.BASE_URL + "t/m/g.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new SimpleNameValuePair("version", getVersion()));
        paramList.add(new SimpleNameValuePair("userId", getUserId()));
        // sign is appended last and computed over the version and userId already in the list.
        paramList.add(new SimpleNameValuePair("sign", buildSign(paramList)));
        return paramList;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult result;
        String resultCode = response.optString("code");
        // Only XJ0000 is a success; a missing code falls through to the msg branch.
        if ("XJ0000".equals(resultCode)) {
            List<StoneInfo> mStoneInfoList = new ArrayList<>();
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                JSONArray stoneArray = data.optJSONArray("stoneList");
                if (stoneArray != null) {
                    // Every object entry is kept, with no cap, in server order; entries that are
                    // not JSON objects are skipped, so [object, null, object] gives two StoneInfo
                    // items.
                    for (int i = 0; i < stoneArray.length(); i++) {
                        JSONObject object = stoneArray.optJSONObject(i);
                        if (object != null) {
                            mStoneInfoList.add(new StoneInfo(object));
                        }
                    }
                }
            }
            result = new NetworkResult(true, mStoneInfoList);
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
