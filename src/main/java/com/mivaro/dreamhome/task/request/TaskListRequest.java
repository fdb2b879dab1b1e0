/*
 * Signed POST that fetches the task lists, sending the current step count with version and userId,
 * and parses a successful reply into TaskListData holding the daily and custom lists. The step
 * count is fixed at construction and sent as its decimal string, e.g. 3500 becomes "3500", and the
 * sign is built over all three params. A XJ0000 reply with no data object gives success with a
 * null TaskListData; other codes pass msg on.
 */
package com.mivaro.dreamhome.task.request;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.task.model.TaskListData;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class TaskListRequest extends BaseSignedRequest{

	private int stepVal;

	public TaskListRequest(int stepVal) {
		this.stepVal = stepVal;
	}

	@Override
	public int getHttpMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getUrl() {
		return AppConfig.baseUrl + "act/l.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new SimpleNameValuePair("version", getVersion()));
		urlParams.add(new SimpleNameValuePair("userId", getUserId()));
		// The step value is part of the signed input, so it must stay above the buildSign call.
		urlParams.add(new SimpleNameValuePair("stepVal", String.valueOf(stepVal)));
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
			TaskListData info = null;
			// A success with no data gives a null payload, so callers must check before reading
			// the lists.
			if (data != null) {
				info = new TaskListData(data);
			}
			result = new NetworkResult(true, info);
		}else {
			result = new NetworkResult(response.optString("msg"));
		}
		return result;
	}
	
	@Override
	public ResultInfo parseNetworkResponse(ResponseException exception) {
		// Unlike the other requests, this passes the exception's errorType on as the code so callers
		// can tell error kinds apart.
		return new NetworkResult(false, exception.errorType, null);
	}
}
