/*
 * Signed POST that performs a sign-in and reports only success or failure, with no payload. The
 * params hold version and userId followed by their sign. Code XJ0000 means success, any other code
 * passes msg on, and network errors yield a plain failure.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class SignInRequest extends BaseSignedRequest{

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "act/sn/s.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		String sign = buildSign(urlParams);
		urlParams.add(new SimpleNameValuePair("sign", sign));
		return urlParams;
	}

	@Override
	public ResultInfo parseResponse(JSONObject response) {
		String code = response.optString("code");
		if ("XJ0000".equals(code)) {
			// Any data in the reply is ignored, so success carries nothing.
			return new NetworkResult(true);
		}
		return new NetworkResult(response.optString("msg"));
	}
	
	@Override
	public ResultInfo parseNetworkResponse(ResponseException exception) {
		return new NetworkResult(false);
	}

}
