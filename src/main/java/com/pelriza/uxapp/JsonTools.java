/*
 * Turns JSON text into lists of Person or FeedbackVO through a shared getArray helper, which reads
 * either a bare array or one array field of an object. Every listed field is read with getString,
 * so an entry missing a field fails the whole call. For that failure getPersons returns null,
 * while getFeedbackVO returns an empty list.
 */
package com.pelriza.uxapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelriza.uxapp.bean.FeedbackVO;

/**
 * Parses list answers. key names the array inside an object; "" means the JSON is the array.
 */
public class JsonTools {

	/** The activity list, or null when it does not parse. */
	public static List<Person> getPersons(String key, String jsonString) {
		try {
			JSONArray array = getArray(key, jsonString);
			List<Person> list = new ArrayList<Person>();
			// A single entry without one of these twelve fields throws, so the whole list is
			// discarded and null is returned.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new Person(o.getString("id"), o.getString("name"),
						o.getString("create_time"), o.getString("start_date"),
						o.getString("end_date"), o.getString("start_time"),
						o.getString("end_time"), o.getString("type"),
						o.getString("status"), o.getString("url"),
						o.getString("images"), o.getString("memo")));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The unread feedback replies; an empty list when the JSON does not parse. */
	public static List<FeedbackVO> getFeedbackVO(String key, String jsonString) {
		List<FeedbackVO> list = new ArrayList<FeedbackVO>();
		try {
			JSONArray array = getArray(key, jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				FeedbackVO vo = new FeedbackVO();
				vo.setId(o.getString("id"));
				vo.setState(o.getString("state"));
				vo.setReply_content(o.getString("reply_content"));
				vo.setReply_time(o.getString("reply_time"));
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the list means a failure partway through returns an empty list rather than
			// the entries read so far.
			list.clear();
		}
		return list;
	}

	private static JSONArray getArray(String key, String jsonString) throws Exception {
		// Both null and "" select the bare-array form.
		if (key == null || key.equals("")) {
			return new JSONArray(jsonString);
		}
		return new JSONObject(jsonString).getJSONArray(key);
	}
}
