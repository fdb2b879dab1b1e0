/*
 * Splits a task-list payload into daily and custom lists of TaskItem, each built from the matching
 * JSON array. Both lists start empty and are filled once in the constructor in array order, which
 * the adapter then uses as the row position for click tracking.
 */
package com.mivaro.dreamhome.task.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListData {

	private List<TaskItem> dailyTasks = new ArrayList<TaskItem>();
	private List<TaskItem> customTasks = new ArrayList<TaskItem>();

	public TaskListData(JSONObject data) {
		JSONArray dailyListJson = data.optJSONArray("dailyList");
		JSONArray customListJson = data.optJSONArray("customList");
		// A missing array leaves its list empty.
		parseTasks(dailyListJson, dailyTasks);
		parseTasks(customListJson, customTasks);
	}

	private void parseTasks(JSONArray arrayJson, List<TaskItem> tasks) {
		int length = arrayJson == null ? 0 : arrayJson.length();
		for (int i = 0; i < length; i++) {
			JSONObject json = arrayJson.optJSONObject(i);
			TaskItem item = new TaskItem();
			// Every field is read with optString, so a missing key becomes an empty string rather
			// than null.
			item.setImgUrl(json.optString("imgUrl"));
			item.setLinkUrl(json.optString("linkUrl"));
			item.setMana(json.optString("mana"));
			item.setTaskMark(json.optString("taskMark"));
			item.setNote(json.optString("note"));
			item.setNoteShowFlag(json.optString("noteShowFlag"));
			item.setPageType(json.optString("pageType"));
			item.setPopupNote(json.optString("popupNote"));
			item.setPopupShowFlag(json.optString("popupShowFlag"));
			item.setTaskCode(json.optString("taskCode"));
			item.setTaskDesc(json.optString("taskDesc"));
			item.setTaskId(json.optString("taskId"));
			item.setTaskName(json.optString("taskName"));
			item.setTaskStatus(json.optString("taskStatus"));
			tasks.add(item);
		}
	}

	public List<TaskItem> getDailyTasks() {
		return dailyTasks;
	}

	public List<TaskItem> getCustomTasks() {
		return customTasks;
	}

}
