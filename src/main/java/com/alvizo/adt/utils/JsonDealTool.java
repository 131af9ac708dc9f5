/*
 * JSON helpers: Gson for map serialization and bean mapping, and org.json for reading one field,
 * one string value or a flat string array.
 */
package com.alvizo.adt.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDealTool {
	/**
	 * One Gson instance is built once and reused by every Gson-based call.
	 */
	private static GsonBuilder builder = new GsonBuilder();
	private static Gson gson = builder.create();

	public static <K, V> String map2Json(Map<K, V> map) {
		Type type = new TypeToken<Map<K, V>>() {
		}.getType();
		return gson.toJson(map, type);
	}

	public static <T> T json2Bean(String jsonStr, Class<T> beanClass) {
		return gson.fromJson(jsonStr, beanClass);
	}

	public static String getOnedata(String jsonTip, String name) throws JSONException {
        String result = "";
        if (jsonTip != null) {
            JSONObject jsonObject = new JSONObject(jsonTip);
            // optString returns an empty string for a missing key, and a null jsonTip also gives
            // "" without any parsing.
            result = jsonObject.optString(name).toString();
        }
        return result;
    }



    public static String[] getArray(String json)throws JSONException {
        JSONArray array = new JSONArray(json);
        String items[] = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through toString, so nested objects or arrays come back as JSON
            // text and numbers as their decimal form.
            items[i] = array.get(i).toString();
        }
        return items;
    }

	/**
	 * 通过header_code关键字 获取json串中的内容
	 * @param json
	 * @param header_code
	 * @return
	 * @throws JSONException
	 */
	public static Object getContent(String json,String header_code) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		// Unlike getOnedata, getString throws JSONException when the key is absent.
		return jsonObject.getString(header_code);
	}
}
