/*
 * Signed POST that submits a step value and returns the server's TaskStepResult. Unlike the task
 * list call, the step value arrives as a String and is sent unchanged, after version and userId
 * and before the sign built over all three. A XJ0000 reply maps to success with a TaskStepResult,
 * or null without a data object; other codes pass msg on, and network errors give a plain failure.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.task.model.TaskStepResult;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class TaskStepRequest extends BaseSignedRequest{

	private String stepVal;

	public TaskStepRequest(String stepVal) {
		this.stepVal = stepVal;
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "act/stp.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		// No formatting or check is done here; stepVal goes into the pair exactly as the caller
		// passed it.
		urlParams.add(new SimpleNameValuePair("stepVal", stepVal));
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
			TaskStepResult info = null;
			if (data != null) {
				info = new TaskStepResult(data);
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
