/*
 * Builds a flat JSON object string from a map, quoting every key and value as a string through
 * JSONObject.quote.
 */
package com.galrelor.android.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResolutionFieldsUtils {
	/**
	 * 将 map 拼接为 json 字符串，键和值均作为字符串输出
	 */
	public static String hashMapToJson(HashMap map) {

		String json = "{";
		// Each entry adds "key":"value",; nested maps and numbers also become quoted text, so
		// {a=1} yields {"a":"1"}.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			json += JSONObject.quote(String.valueOf(e.getKey())) + ":";
			json += JSONObject.quote(String.valueOf(e.getValue())) + ",";
		}
		// Removes the trailing comma. An empty map has no comma and yields "{}".
		int last = json.lastIndexOf(",");
		if (last >= 0) {
			json = json.substring(0, last);
		}
		json += "}";
		return json;

	}
}
