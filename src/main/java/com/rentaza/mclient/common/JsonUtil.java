/*
 * Recursively turns org.json values into plain Java ones: each JSONObject becomes a HashMap and
 * each JSONArray an ArrayList, with their members converted the same way. JSONObject.NULL becomes
 * null, and any other value passes through as it is.
 */
package com.rentaza.mclient.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSONObject 转为 HashMap，JSONArray 转为 ArrayList，JSON null 转为 null
 */
public class JsonUtil {
	public static Object json2Object(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject jo = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json2Object(jo.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray ja = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ja.length(); i++) {
				list.add(json2Object(ja.get(i)));
			}
			return list;
		}
		// This compares by identity against the shared NULL sentinel, so a JSON null member
		// becomes a map key mapped to Java null.
		if (json == JSONObject.NULL) {
			return null;
		}
		return json;
	}
}
