/*
 * Reads and writes app settings in private SharedPreferences files. Most helpers open one of two
 * fixed files through getSp: KEY_LOGIN_FILE for account strings and flags, and KEY_SETTING_FILE
 * for settings. The login-flag pair uses the name the caller passes as both the file and the key.
 * getPerferences and setPerferences take any file name and branch on the boxed value's type. Every
 * write is committed synchronously, and its boolean result is dropped.
 */
package com.quaterix.learningyouth.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {
	
	public static String KEY_USERACCOUNT = "KEY_USERACCOUNT";
	public static String KEY_USERPASSWORD = "KEY_USERPASSWORD";

	public static String KEY_LOGIN_FILE = "KEY_LOGIN_FILE";
	public static String KEY_SETTING_FILE = "KEY_SETTING_FILE";


	/********************** 登录 **********************/
	public static void saveSPforLogin(Context context,String FILE_KEY,boolean loginStates){
		// FILE_KEY names both the preferences file and the boolean key inside it, so getIsLogin
		// must get the same string to read the flag back.
		SharedPreferences.Editor   editor =  getSp(context,FILE_KEY).edit();
		editor.putBoolean(FILE_KEY, loginStates);
		editor.commit();
	}
	
	public static boolean getIsLogin(Context context,String FILE_KEY){
		SharedPreferences sp =  getSp(context,FILE_KEY);
		return sp.getBoolean(FILE_KEY, false);
	}
	
	/**
	 * 保存状态信息
	 * @param activity 当前的activity
	 * @param key 键
	 * @param values 值
	 */
	public static void saveBoolean2sp(Activity activity, String key , Boolean values){
		SharedPreferences  sharedPreferences = getSp(activity,KEY_LOGIN_FILE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.remove(key);
		// values is unboxed here, so a null Boolean throws NullPointerException.
		edit.putBoolean(key, values);
		edit.commit();
	}
	
	/**
	 * 保存字符串
	 */
	public static void saveString2sp(Activity activity, String key , String values){
		SharedPreferences  sharedPreferences = getSp(activity,KEY_LOGIN_FILE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.remove(key);
		edit.putString(key, values);
		edit.commit();
	}
	
	/**
	 * 删除字符串
	 */
	public static void delStringFormSp(Activity activity, String key , String values){
		SharedPreferences  sharedPreferences = getSp(activity,KEY_LOGIN_FILE);
		// The value is read with an empty default, so when the key is absent no editor is opened
		// and nothing is committed.
		String currentValue = sharedPreferences.getString(key, "");
		if(!StringUtil.isEmpty(currentValue)){
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.remove(key);
			edit.commit();
		}
	}
	
	/**
	 * 保存配置信息
	 * @param activity 当前的activity
	 * @param key 键
	 * @param values 值
	 */
	public static void saveSettString2sp(Activity activity, String key , String values){
		SharedPreferences  sharedPreferences = getSp(activity,KEY_SETTING_FILE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.remove(key);
		edit.putString(key, values);
		edit.commit();
	}
	
	/**
	 * 获取配置信息
	 * @param context 当前的上下文
	 * @param key 键
	 */
	public static String  getSettStrString2sp(Context context, String key ){
		SharedPreferences perferences = getSp(context,KEY_SETTING_FILE);
		return perferences.getString(key, "");
	}
	
	public static SharedPreferences  getSp(Context activity,String fileName){
		SharedPreferences  sharedPreferences = activity.getSharedPreferences(fileName,  Context.MODE_PRIVATE );
		return sharedPreferences;
	}
	

	/**
	 * 从Shared 中获取信息
	 */
	public static Object getPerferences(Context context, String identification, String key, Object values){
		SharedPreferences preferences = context.getSharedPreferences(identification, Context.MODE_PRIVATE);
		if(values instanceof String ){
			// A String default is ignored: a missing key always yields an empty string rather than
			// values.
			return preferences.getString(key, "");
		}
		if(values instanceof Boolean){
			return preferences.getBoolean(key, (Boolean)values);
		}
		if(values instanceof Integer){
			// Example: getPerferences(ctx, "f", "n", 5) on a file without n returns Integer 5; if
			// a value of another type is stored under the same key, SharedPreferences throws
			// ClassCastException.
			return preferences.getInt(key, (Integer)values);
		}
		if(values instanceof Float){
			return preferences.getFloat(key, (Float)values);
		}
		if(values instanceof Long){
			return preferences.getLong(key, (Long)values);
		}
		// Any other type, including a null values, gives null without reading the file.
		return null;
	}
	/**
	 * 保存信息到Shared
	 */
	public static void setPerferences(Context context, String identification, String key, Object values){
		SharedPreferences preferences = context.getSharedPreferences(identification,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// The removal is queued first, so a null or unsupported values leaves only the removal and
		// commit deletes the key; for a supported type, the later put on the same key takes its
		// place.
		edit.remove(key);
		if(values instanceof String ){
			edit.putString(key, (String)values);
		}
		if(values instanceof Boolean){
			edit.putBoolean(key, (Boolean)values);
		}
		if(values instanceof Integer){
			edit.putInt(key, (Integer)values);
		}
		if(values instanceof Float){
			edit.putFloat(key, (Float)values);
		}
		if(values instanceof Long){
			edit.putLong(key, (Long)values);
		}
		edit.commit();
	}
}
