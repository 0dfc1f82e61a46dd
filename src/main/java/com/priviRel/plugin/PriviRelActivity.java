/*
 * Static helpers read one typed value from a private SharedPreferences file named build plus
 * "_preferences", and fall back to a fixed default when the key is absent.
 */
package com.priviRel.plugin;

import android.content.Context;

public class PriviRelActivity {

	public static boolean getBool(Context context, String build,String path){
		return context.getSharedPreferences(build+"_preferences", Context.MODE_PRIVATE).getBoolean(path, false);
	}
	
	public static int getInt(Context context, String build,String path){
		// An absent key gives -1, which cannot be told apart from a stored -1.
		return context.getSharedPreferences(build+"_preferences", Context.MODE_PRIVATE).getInt(path, -1);
	}
	
	public static float getFloat(Context context, String build,String path){
		return context.getSharedPreferences(build+"_preferences", Context.MODE_PRIVATE).getFloat(path, -1.f);
	}
	
	public static String getString(Context context, String build,String path){
		return context.getSharedPreferences(build+"_preferences", Context.MODE_PRIVATE).getString(path, "");
	}
	
	/**
	 * When passed as build, the package name selects the app's default preferences file.
	 */
	public static String getBuildID(Context context) {
		return context.getPackageName();
	}

}
