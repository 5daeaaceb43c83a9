/*
 * Turns two kinds of JSON reply into maps: each stores the integer 'result' and, only when it
 * equals 1, copies string fields as well. A JSONException is printed and the map built so far is
 * returned.
 */
package com.galrerix.datadl.jsonparse;

import com.galrerix.datadl.util.UtilManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域的json 解析
 *
 */
public class SLJosonParse {
	private static final String TAG = "SLJosonParse";

	/**
	 * Returns an empty map if UtilManager.checkJsonString refuses the input; on result 1 the
	 * 'imgurl' value is stored under the key 'imagurl'.
	 */
	public static Map<String, Object> sLImageJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		if (UtilManager.checkJsonString(jsonString)) {
			try {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					String imgurl = allObj.getString("imgurl");
					resultmap.put("imagurl", imgurl);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultmap;
	}

	/**
	 * On result 1 copies title, content and type in that order; a missing field stops the copy, so
	 * the fields read before it stay in the map.
	 */
	public static Map<String, Object> sLContentJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		if (UtilManager.checkJsonString(jsonString)) {
			try {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					String title = allObj.getString("title");
					resultmap.put("title", title);
					String content = allObj.getString("content");
					resultmap.put("content", content);
					String type = allObj.getString("type");
					resultmap.put("type", type);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultmap;
	}

}
