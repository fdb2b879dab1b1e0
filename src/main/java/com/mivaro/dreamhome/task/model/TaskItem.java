/*
 * Plain holder for one task's fields, all kept as strings exactly as TaskListData reads them; the
 * adapter compares them against string codes, not numbers.
 */
package com.mivaro.dreamhome.task.model;

public class TaskItem {

	private String taskId;
	private String taskName;
	/**
	 * The adapter special-cases "walk" and "interactcity".
	 */
	private String taskCode;
	private String taskDesc;
	/**
	 * Compared by the adapter with "0" to "3"; any other value leaves the row's status views
	 * unchanged.
	 */
	private String taskStatus;
	private String mana;
	private String note;
	private String linkUrl;
	private String pageType;
	/**
	 * "1" shows the info icon and makes it clickable; "0" hides it but keeps its space.
	 */
	private String noteShowFlag;
	private String popupNote;
	private String popupShowFlag;
	/**
	 * Loaded into the row icon, except for interactcity at status "2" or "3".
	 */
	private String imgUrl;
	/**
	 * Shown in the finished area for status "0" and as the action label for status "1".
	 */
	private String taskMark;

	public void setTaskMark(String taskMark) {
		this.taskMark = taskMark;
	}

	public String getTaskMark() {
		return taskMark;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public String getNote() {
		return note;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getNoteShowFlag() {
		return noteShowFlag;
	}

	public String getPopupNote() {
		return popupNote;
	}

	public String getPopupShowFlag() {
		return popupShowFlag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setMana(String mana) {
		this.mana = mana;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public void setNoteShowFlag(String noteShowFlag) {
		this.noteShowFlag = noteShowFlag;
	}

	public void setPopupNote(String popupNote) {
		this.popupNote = popupNote;
	}

	public void setPopupShowFlag(String popupShowFlag) {
		this.popupShowFlag = popupShowFlag;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
