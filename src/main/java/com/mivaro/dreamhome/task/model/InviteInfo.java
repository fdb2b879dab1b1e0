/*
 * Parses an invite payload into the invite code, limit and used count, read as strings through
 * optString so that absent keys become empty strings. The friList array is turned into
 * InviteFriend objects in array order. Only the constructor fills the friend list.
 */
package com.mivaro.dreamhome.task.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteInfo {

	private final String inviteCode;
	private final String limit;
	private final String used;
	private List<InviteFriend> friends = new ArrayList<InviteFriend>();

	public InviteInfo(JSONObject json) {
		inviteCode = json.optString("inviteCode");
		limit = json.optString("limit");
		used = json.optString("used");
		JSONArray friJsonArray = json.optJSONArray("friList");
		// A missing or empty friList leaves friends as the empty list, never null.
		if (friJsonArray != null && friJsonArray.length() > 0) {
			parseFriends(friJsonArray);
		}
	}

	private void parseFriends(JSONArray friJsonArray) {
		for (int i = 0; i < friJsonArray.length(); i++) {
			JSONObject itemJson = friJsonArray.optJSONObject(i);
			InviteFriend item = new InviteFriend();
			item.setJoinTime(itemJson.optString("joinTime"));
			item.setNickName(itemJson.optString("nickName"));
			friends.add(item);
		}
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getLimit() {
		return limit;
	}

	public String getUsed() {
		return used;
	}

	public List<InviteFriend> getFriends() {
		return friends;
	}
}
