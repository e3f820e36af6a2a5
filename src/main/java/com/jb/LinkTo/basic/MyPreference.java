/*
 * Wraps SharedPreferences with typed get and put helpers. All of them open one private file named
 * by Const.PREFER_FILENAME. Each type has a form that takes a Context and a form that uses the
 * stored context. When the stored context is null, the second form returns the default on get and
 * false on put, and writes nothing. Puts use commit, which writes at once and reports success.
 * GamePreference builds its game records on these calls.
 */
package com.jb.LinkTo.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences辅助存储类
 * */
public class MyPreference {


	/**
	 * With no context, every call through the context-less forms falls back to defaults, and no
	 * put is saved.
	 */
	public MyPreference() {
		context = null;
	}

	public MyPreference(Context context) {
		this.context = context;
	}

	/**
	 * 获取preferences
	 * 
	 * @param defaultvalue
	 *            没有此key-value时的返回默认值
	 * @return preferences的布尔值
	 */
	public boolean getBoolean(Context context, String key, boolean defaultvalue) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		return setting.getBoolean(key, defaultvalue);
	}

	public boolean getBoolean(String key, boolean defaultvalue) {
		// Null check comes first, so a layer built without a context still gets usable defaults
		// and no exception.
		return context == null ? defaultvalue : getBoolean(context, key,
				defaultvalue);
	}

	public long getLong(String key, long defaultvalue) {
		return context == null ? defaultvalue : getLong(context, key,
				defaultvalue);
	}

	public long getLong(Context context, String key, long defaultvalue) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		return setting.getLong(key, defaultvalue);
	}

	/**
	 * 保存preferences
	 * 
	 * @return 是否保存成功
	 */
	public boolean putLong(Context context, String key, long value) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putLong(key, value);
		// commit writes synchronously and returns false if the write fails. The caller sees that
		// result through every put method.
		return editor.commit();
	}

	public boolean putLong(String key, long value) {
		return context == null ? false : putLong(context, key, value);
	}

	public int getInt(String key, int defaultvalue) {
		return context == null ? defaultvalue : getInt(context, key,
				defaultvalue);
	}

	/**
	 * 获取preferences
	 * 
	 * @param defaultvalue
	 *            没有此key-value时的返回默认值
	 * @return preferences的整型值
	 */
	public int getInt(Context context, String key, int defaultvalue) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		return setting.getInt(key, defaultvalue);

	}

	/**
	 * 保存preferences
	 * 
	 * @return 是否保存成功
	 */
	public boolean putInt(Context context, String key, int value) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(key, value);

		return editor.commit();
	}

	public boolean putInt(String key, int value) {
		return context == null ? false : putInt(context, key, value);
	}

	public String getString(String key, String defaultvalue) {
		return context == null ? defaultvalue : getString(context, key,
				defaultvalue);
	}

	/**
	 * 获取preferences
	 * 
	 * @param defaultvalue
	 *            没有此key-value时的返回默认值
	 * @return preferences的字符串值
	 */
	public String getString(Context context, String key, String defaultvalue) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		return setting.getString(key, defaultvalue);

	}

	/**
	 * 保存preferences
	 * 
	 * @return 是否保存成功
	 */
	public boolean putString(Context context, String key, String value) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);

		return editor.commit();
	}

	public boolean putString(String key, String value) {
		return context == null ? false : putString(context, key, value);
	}

	/**
	 * 保存preferences
	 * 
	 * @return 是否保存成功
	 */
	public boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences setting = context.getSharedPreferences(
				Const.PREFER_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, value);

		return editor.commit();
	}

	public boolean putBoolean(String key, boolean value) {
		return context == null ? false : putBoolean(context, key, value);
	}

	/**
	 * Reads the current value, defaulting to 0, then stores the sum. For example, stored 5 and
	 * value 3 store 8 and return 8. It returns 0 if the context is null or the write fails, which
	 * looks the same as a true total of 0.
	 */
	public int addInt(String key, int value) {
		if (context == null)
			return 0;
		int ret = getInt(key, 0);
		return putInt(key, ret + value) ? ret + value : 0;
	}

	/**
	 * Shared with subclasses; set only by the constructors.
	 */
	protected Context context = null;
}
