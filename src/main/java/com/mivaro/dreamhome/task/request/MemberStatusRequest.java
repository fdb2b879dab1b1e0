/*
 * Signed POST that asks for a member's status by member number and returns it as StatusInfo. The
 * member number given at construction is sent first, then userId and version, and the sign is
 * built over those three in that list order. A success reply with no data object still reports
 * success, carrying null.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.task.model.StatusInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class MemberStatusRequest extends BaseSignedRequest {

	private String memNo;

	public MemberStatusRequest(String memNo) {
		// No check is made on memNo; it is stored and sent as given.
		this.memNo = memNo;
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "p/su.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("memNo", memNo));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		// The sign covers memNo, userId and version, in the order they were added.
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
			StatusInfo info = null;
			if (data != null) {
				info = new StatusInfo(data);
			}
			result = new NetworkResult(true, info);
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
