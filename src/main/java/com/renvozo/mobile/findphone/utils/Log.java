/*
 * Thin wrappers send each message to android.util.Log under the single tag FindMeituPhone, so
 * callers pass only text. formatTime renders millisecond timestamps for log lines.
 */
package com.renvozo.mobile.findphone.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统一日志管理
 */
public class Log {
	public static final String LOG_TAG = "FindMeituPhone";
	
	public static void v(String log){
		android.util.Log.v(LOG_TAG, log);
	}
	public static void i(String log){
		android.util.Log.i(LOG_TAG, log);
	}
	public static void e(String log){
		android.util.Log.e(LOG_TAG, log);
	}
	public static void e(String log, Exception e){
		android.util.Log.e(LOG_TAG, log, e);
	}
	public static void w(String log){
		android.util.Log.w(LOG_TAG, log);
	}
	public static void d(String log){
		android.util.Log.d(LOG_TAG, log);
	}
	
	public static String formatTime(long startTime) {
		// Gives, for example, 14:05:09.123/Mon in the default locale and time zone.
		return new SimpleDateFormat("HH:mm:ss.SSS/E").format(new Date(startTime));
	}
}
