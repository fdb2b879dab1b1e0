/*
 * Holds one invited friend's nickname and join time as strings, filled by InviteInfo from a
 * friList entry.
 */
package com.mivaro.dreamhome.task.model;

public class InviteFriend {

	private String joinTime;
	private String nickName;

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getJoinTime() {
		return joinTime;
	}

}
