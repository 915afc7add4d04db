package com.galrelor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，所有数据存在同一个文件中
 */
public class SPUtils {

	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "share_data";

	private SPUtils() {
	}

	/**
	 * 保存数据，按值的类型调用对应的 put 方法（String、Integer、Boolean，其它类型存字符串）
	 * 
	 * @param context
	 * @param key
	 * @param object
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Other types, such as Long or Float, are stored as their string form, so they read back
		// as String.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		// commit() writes synchronously before returning.
		editor.commit();
	}

	/**
	 * 读取数据：返回该 key 下实际保存的值（无论默认值是什么类型，例如 theme_color 存的是 String，读时默认值是 int），
	 * 没有保存过时返回默认值（可以为 null）
	 * 
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The stored object is returned uncast. Compare it through String.valueOf when its saved
		// type may differ from the default's.
		Object value = sp.getAll().get(key);
		return value == null ? defaultObject : value;
	}
}
