/*
 * Static wrapper over one private SharedPreferences file for reading and writing int and long
 * values; init must run before any getter or setter, or sp is still null.
 */
package com.easefun.starcrash;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils
{
	private static final String NAME = "starcrash";
	
	private static SharedPreferences sp;
	
	public static void init(Context context)
	{
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	public static long getLong(String key, long defValue)
	{
		return sp.getLong(key, defValue);
	}
	
	public static int getInt(String key, int defValue)
	{
		return sp.getInt(key, defValue);
	}
	
	public static void setValue(String key, int value)
	{
		// commit writes synchronously, so the value is stored by the time setValue returns.
		sp.edit().putInt(key, value).commit();
	}
	
	public static void setValue(String key, long value)
	{
		sp.edit().putLong(key, value).commit();
	}
}
