package com.mivaro.dreamhome.task.model;

import org.json.JSONObject;

/**
 * The user's own invite summary parsed from a response "data" object, under the key names the
 * server uses for invite details (see InviteInfo). Missing keys become empty strings.
 */
public class InviteSummary {

	private final String inviteCode;
	private final String totalLimit;
	private final String usedCount;
	private final String shareUrl;

	/**
	 * The json must not be null. Counts are kept as strings, so a numeric "limit" or "used" comes
	 * out in its text form.
	 */
	public InviteSummary(JSONObject json) {
		inviteCode = json.optString("inviteCode");
		totalLimit = json.optString("limit");
		usedCount = json.optString("used");
		shareUrl = json.optString("shareUrl");
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getTotalLimit() {
		return totalLimit;
	}

	public String getUsedCount() {
		return usedCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
