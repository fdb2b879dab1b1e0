/*
 * Signed POST for the invite summary, sending the same version, userId and sign params as the
 * invite detail call. A XJ0000 code yields success carrying an InviteSummary, or null when the
 * reply has no data object. Other codes pass msg on, and network errors give a plain failure.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.task.model.InviteSummary;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class InviteRequest extends BaseSignedRequest{

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "p/m/inv.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		// A new parameter must be added before this line to be in the list handed to buildSign.
		String sign = buildSign(urlParams);
		urlParams.add(new SimpleNameValuePair("sign", sign));
		return urlParams;
	}

	@Override
	public ResultInfo parseResponse(JSONObject response) {
		String code = response.optString("code");
		if ("XJ0000".equals(code)) {
			JSONObject data = response.optJSONObject("data");
			InviteSummary summary = null;
			if (data != null) {
				summary = new InviteSummary(data);
			}
			// Callers must accept a null payload on success.
			return new NetworkResult(true, summary);
		}
		return new NetworkResult(response.optString("msg"));
	}

	@Override
	public ResultInfo parseNetworkResponse(ResponseException exception) {
		return new NetworkResult(false);
	}

}
