/*
 * Parses a category-list reply into a map holding the integer 'result' and, when it is 1, a 'list'
 * of Sorts built from each element of 'classifylist'.
 */
package com.galrerix.datadl.jsonparse;

import com.galrerix.datadl.model.Sorts;
import com.galrerix.datadl.util.UtilManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目的json 解析
 *
 */
public class SortsJosonParse {
	/**
	 * An empty 'classifylist' leaves 'list' mapped to null rather than to an empty list. If any
	 * element lacks a field, the exception is printed and the map is returned with 'result' but no
	 * 'list'.
	 */
	public static Map<String, Object> sortsParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		try {
			if (checkJsonString) {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					JSONArray jsonArray = allObj.getJSONArray("classifylist");
					ArrayList<Sorts> sortList = null;
					if (jsonArray != null && jsonArray.length() > 0) {
						sortList = new ArrayList<Sorts>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Sorts sort = new Sorts();
							sort.setSortid(jsonObject.getString("classifyid"));
							sort.setSorttitle(jsonObject
									.getString("classifytitle"));
							sort.setSorticon(jsonObject
									.getString("classifyicon"));
							sortList.add(sort);
						}
					}
					resultmap.put("list", sortList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultmap;
	}

}
