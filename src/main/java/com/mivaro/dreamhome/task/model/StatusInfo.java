/*
 * Wraps the status string of a member-status payload, which is empty when the key is absent.
 */
package com.mivaro.dreamhome.task.model;

import org.json.JSONObject;

public class StatusInfo {

	private final String status;

	public String getStatus() {
		return status;
	}

	public StatusInfo(JSONObject json) {
		status = json.optString("status");
	}
}
