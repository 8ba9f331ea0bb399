/*
 * Reads and writes two values in the app's private preferences file, which is named after the
 * package: a background string that defaults to "A" and a share position that defaults to 0.
 */
package com.welnoza.gridmakerforinstagram.util;

import android.content.Context;

public class Commanpref {
	private static String BACKGROUNDOWN="backgroundown";
	private static String SHARE="share";

	 public static void setbackgroundown(Context con,String id){
		 // commit() writes to disk synchronously and blocks the caller until the value is stored.
		 con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit().putString(BACKGROUNDOWN, id).commit();
		}
		public static String getbackgroundown(Context con){
		   return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getString(BACKGROUNDOWN,"A");
	}
	public static void setshare(Context con,int pos){
		 con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).edit().putInt(SHARE, pos).commit();
		}
		public static int getshare(Context con){
		   return con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE).getInt(SHARE,0);
	}
}
