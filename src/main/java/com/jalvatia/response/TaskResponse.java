/*
 * Parses the task list reply into a success flag and an array of TaskInfo. Each parse call
 * overwrites both fields, so an instance holds the last reply it read.
 */
package com.jalvatia.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task list reply: {"result": true, "tasks": [{"id", "title", "coins"}]}.
 */
public class TaskResponse {
	private boolean success = false;
	private TaskInfo[] tasks = new TaskInfo[0];

	public TaskResponse() {
	}

	public void parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		success = json.optBoolean("result", false);
		JSONArray array = json.optJSONArray("tasks");
		// When the "tasks" array is missing, the result is an empty array and never null, so
		// callers can loop over getTasks without a check.
		tasks = new TaskInfo[array == null ? 0 : array.length()];
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = new TaskInfo(array.getJSONObject(i));
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public TaskInfo[] getTasks() {
		return tasks;
	}
}
