/*
 * Keeps the taskStatus string from a step-submission payload, which is empty when the key is
 * absent.
 */
package com.mivaro.dreamhome.task.model;

import org.json.JSONObject;

public class TaskStepResult {

	private final String taskStatus;

	public TaskStepResult(JSONObject json) {
		taskStatus = json.optString("taskStatus");
	}
}
