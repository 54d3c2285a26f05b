/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): no registry serves this API as a jar
 * (the served AAR lacks most classes used). Weibo is not available here: sign-in, posting and
 * sharing never pretend success.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of Weibo statuses parsed from a {"statuses": [...], "total_number": n} answer.
 */
public class StatusList {

	public ArrayList<Status> statusList = new ArrayList<Status>();
	public int total_number;

	/** The list in a JSON object, or null when the text is no such object. */
	public static StatusList parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			StatusList list = new StatusList();
			// Only total_number and the statuses are read; the SDK's StatusList also reads the
			// paging cursors.
			list.total_number = json.optInt("total_number", 0);
			JSONArray statuses = json.optJSONArray("statuses");
			if (statuses != null) {
				for (int i = 0; i < statuses.length(); i++) {
					JSONObject item = statuses.optJSONObject(i);
					if (item != null) {
						list.statusList.add(Status.parse(item));
					}
				}
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
