/*
 * Signed POST that fetches invite details and turns a successful reply into an InviteInfo. The
 * params carry version and userId, then a sign over those two. parseResponse maps the code XJ0000
 * to success and any other code to a result carrying msg, and network errors become a plain
 * failure.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.task.model.InviteInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class InviteDetailRequest extends BaseSignedRequest{

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "p/m/f.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		// buildSign receives only the pairs already in the list, so sign is appended after them
		// and is not part of its own input.
		String sign = buildSign(urlParams);
		urlParams.add(new SimpleNameValuePair("sign", sign));
		return urlParams;
	}

	@Override
	public ResultInfo parseResponse(JSONObject response) {
		NetworkResult result;
		String code = response.optString("code");
		if ("XJ0000".equals(code)) {
			JSONObject data = response.optJSONObject("data");
			// Unlike the other requests here, a success code with no data object is reported as a
			// failure, not as a success with null.
			if (data!=null) {
				InviteInfo info = new InviteInfo(data);
				result = new NetworkResult(true, info);
			}else {
				result = new NetworkResult(false);
			}
		}else {
			result = new NetworkResult(response.optString("msg"));
		}
		return result;
	}
	
	@Override
	public ResultInfo parseNetworkResponse(ResponseException exception) {
		return new NetworkResult(false);
	}

}
