package com.galrerix.datadl.jsonparse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果的json 解析
 *
 */
public class IatJsonParser {

	/**
	 * Joins the recogniser's words into text: the first candidate ("cw"[0]."w") of each entry of
	 * "ws". Text that is not such a result gives what was read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuffer text = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
