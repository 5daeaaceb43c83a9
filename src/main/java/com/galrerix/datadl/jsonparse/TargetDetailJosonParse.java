/*
 * Parses four kinds of JSON reply into maps that hold the integer 'result' once it is read; only
 * when it is 1 are payload entries added, under keys such as 'list', 'object' and 'timelabel'.
 * Each method first asks UtilManager.checkJsonString about the input and returns an empty map when
 * it refuses. A JSONException is printed and the map is returned as far as it got, so a missing
 * payload key means the parse stopped early.
 */
package com.galrerix.datadl.jsonparse;

import android.util.Log;

import com.galrerix.datadl.model.News;
import com.galrerix.datadl.model.Targets;
import com.galrerix.datadl.util.UtilManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetDetailJosonParse {
	private static final String TAG = "TargetDetailJosonParse";

	/**
	 * Each 'newlist' element becomes a News whose value and unit come from the first entry of its
	 * 'speciallist' and whose speed comes from the second entry's value. 'timelabel' is stored
	 * before the loop, so a bad element leaves it in the map without 'list'.
	 */
	public static Map<String, Object> newsJosonParse(String jsonString)
			throws JSONException {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		try {
			if (checkJsonString) {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					String timelabel = allObj.getString("timelabel");
					resultmap.put("timelabel", timelabel);
					List<News> newsList = new ArrayList<News>();
					JSONArray newsArray = allObj.getJSONArray("newlist");
					for (int i = 0; i < newsArray.length(); i++) {
						JSONObject newsJson = newsArray.getJSONObject(i);
						News news = new News();
						String specialid = newsJson.getString("specialid");
						String specialname = newsJson.getString("specialname");
						JSONArray valueList = newsJson
								.getJSONArray("speciallist");
						String value = valueList.getJSONObject(0).getString(
								"value");
						String valueUnit = valueList.getJSONObject(0).getString(
								"unit");
						// An element with fewer than two 'speciallist' entries throws here, and
						// the whole list is dropped.
						String speed = valueList.getJSONObject(1).getString(
								"value");
						news.setSpecialid(specialid);
						news.setSpecialname(specialname);
						news.setValue(value);
						news.setValueUnit(valueUnit);
						news.setSpeed(speed);
						newsList.add(news);
					}
					resultmap.put("list", newsList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultmap;
	}

	/**
	 * Builds a single Targets from top-level fields, with 'specialurl' becoming its target URL; it
	 * is stored under 'object' only after all five fields are read.
	 */
	public static Map<String, Object> targetdetailsJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		if (checkJsonString) {
			try {
				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					Targets target = new Targets();
					target.setTargeturl(allObj.getString("specialurl"));
					target.setEstablished(allObj.getString("established"));
					target.setExplanation(allObj.getString("explanation"));
					target.setInvestigation(allObj.getString("investigation"));
					target.setRange(allObj.getString("range"));
					resultmap.put("object", target);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultmap;
	}

	/**
	 * Reads each element of 'spciallist' into a Targets with its own ID and title, its parent's
	 * icon and title, its time type and its area; the JSON key names must match these literals.
	 */
	public static Map<String, Object> targetssearchJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		try {
			if (checkJsonString) {

				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					ArrayList<Targets> targetList = new ArrayList<Targets>();
					JSONArray targetarray = allObj.getJSONArray("spciallist");
					for (int j = 0; j < targetarray.length(); j++) {
						JSONObject targetJsonObject = targetarray
								.getJSONObject(j);
						Targets target = new Targets();
						target.setTargetid(targetJsonObject
								.getString("classifyid"));
						target.setTargetname(targetJsonObject
								.getString("classidtitle"));
						target.setSorticon(targetJsonObject
								.getString("fatherclassifyicon"));
						target.setSortname(targetJsonObject
								.getString("fatherclassidtitle"));
						target.setTimetype(targetJsonObject
								.getString("timetype"));
						target.setAreaid(targetJsonObject.getString("areaid"));
						target.setAreaname(targetJsonObject
								.getString("areaname"));
						targetList.add(target);
					}
					// An empty 'spciallist' yields an empty list here, not null, unlike
					// TargetJosonParse.
					resultmap.put("list", targetList);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultmap;
	}

	/**
	 * Collects the 'year' string of every 'timelist' element, in reply order, into an array stored
	 * under 'list' as a String[] rather than a List.
	 */
	public static Map<String, Object> targetDateJosonParse(String jsonString) {
		Map<String, Object> resultmap = new HashMap<String, Object>();
		boolean checkJsonString = UtilManager.checkJsonString(jsonString);
		try {
			if (checkJsonString) {

				JSONObject allObj = new JSONObject(jsonString);
				int result = allObj.getInt("result");
				resultmap.put("result", result);
				if (result == 1) {
					JSONArray yearArray = allObj.getJSONArray("timelist");
					// Sized from the reply so that index i holds element i; a missing 'year'
					// aborts before 'list' is stored.
					String[] yearList = new String[yearArray.length()];
					for (int i = 0; i < yearArray.length(); i++) {
						yearList[i] = yearArray.getJSONObject(i).getString(
								"year");
					}
					Log.e(TAG, "yearList:" + yearList.length);
					resultmap.put("list", yearList);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultmap;
	}
}
