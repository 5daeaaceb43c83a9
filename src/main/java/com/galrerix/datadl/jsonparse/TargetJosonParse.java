/*
 * Parses a category reply into a map holding the integer 'result' and, when it is 1, the parent ID
 * under 'fatherid' and a 'list' of Targets, each with the ID, title and time type of one
 * 'classifylist' element.
 */
package com.galrerix.datadl.jsonparse;

import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.util.UtilManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标的Josn 解析类
 *
 */
public class TargetJosonParse {

	/**
	 * 'fatherid' is stored before the array is read, so it survives a bad element; an empty array
	 * maps 'list' to null, not to an empty list.
	 */
	public static Map<String, Object> targetJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		try {
			if (checkJsonString) {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					String fatherid = allObj.getString("fatherid");
					resultmap.put("fatherid", fatherid);
					JSONArray jsonArray = allObj.getJSONArray("classifylist");
					ArrayList<Targets> targetList = null;
					if (jsonArray != null && jsonArray.length() > 0) {
						targetList = new ArrayList<Targets>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Targets target = new Targets();
							target.setTargetid(jsonObject
									.getString("classifyid"));
							target.setTargetname(jsonObject
									.getString("classifytitle"));
							target.setTimetype(jsonObject.getString("timetype"));
							targetList.add(target);
						}
					}
					resultmap.put("list", targetList);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultmap;
	}

}
