/*
 * Moves login state between the app's static fields and the private "config" SharedPreferences.
 * saveLoginInfo writes uuid, username and city and removes any stored password; getLoginInfo loads
 * them back, using "" for missing keys. logout blanks the stored keys along with the in-memory
 * uuid, password and city. getUuid reads only the in-memory value, so it is current only after
 * getLoginInfo or a login has set it.
 */
package com.telvalia.atragedy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvalia.atragedy.app;

public class UuidUtil {
	
	public static void saveLoginInfo(Context context){
		SharedPreferences sharedPre=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();
		editor.putString("uuid", app.uuid);
		editor.putString("username", app.username);
		editor.remove("password");
		editor.putString("city", app.city);
		editor.commit();
	}
	
	
	public static void getLoginInfo(Context context){
		SharedPreferences sharedPre=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		app.uuid=sharedPre.getString("uuid", "");
		app.username=sharedPre.getString("username", "");
		app.city=sharedPre.getString("city", "");
	}
	
	
	public static String getUuid(){
		return app.uuid;		
	}
	
	
	public static void logout(Context context){
		app.uuid="";
		app.password="";
		app.city="";
		SharedPreferences sharedPre=context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();
		editor.putString("uuid", "");
		editor.putString("username", "");
		editor.putString("password", "");
		editor.putString("city", "");
		editor.commit();
	}
}
