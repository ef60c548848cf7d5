/*
 * Sets the status bar icon colour and passes RemoteViews or a visibility value to the status bar.
 * On API 23 it sets or clears the light-status-bar flag on the activity's decor view. In every
 * other case it looks up the "statusbar" system service and calls a method on it by name through
 * reflection. Any exception, including a missing method or a context that is not an Activity, is
 * caught and printed, so callers never see an error.
 */
package com.renvozo.mobile.meitulib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

public class Utils {

	private static final String SETSTATUSBARCOLOR = "setStatusBarColor";
	private static final String SETICONCOLOR = "setStatusBarIconColor";
	private static final String STATUSBAR = "statusbar";
	private static final String SETREMOTESTATUSBAR = "setRemoteStatusBar";
	private static final String SETREMOTESTATUSBARSTATUS = "setRemoteStatusBarStatus";

	/**
	 * Returns true whatever context is passed.
	 */
	public static boolean isMeituUI(Context context) {
		return true;
	}
	
	public static void setStatusBarIconColor(Context context, int color) {
		try {
			// Matches API 23 exactly, so later versions go to the reflection branch.
			if (Build.VERSION.SDK_INT == 23) {
				if (color == Color.WHITE) {
					int vis = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
					// Clearing just this bit keeps the other visibility flags. The non-white
					// branch instead replaces all flags with the light flag alone.
					vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					((Activity)context).getWindow().getDecorView().setSystemUiVisibility(vis);
				} else {
					((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			} else {
				// Vendor status bar service, reached by reflection
				Object sbService = context.getSystemService(STATUSBAR);
				if (sbService != null) {
					Class<?> statusbarManager = sbService.getClass();  
					// getMethod finds only public methods whose single parameter is exactly int;
					// if none exists, NoSuchMethodException is thrown and lands in the catch.
					Method setStatusBarColor = statusbarManager.getMethod(SETSTATUSBARCOLOR, int.class);  
					setStatusBarColor.invoke(sbService, color);  
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setRemoteStatusBar(Context context, RemoteViews pRemoteViews) {
		try {
			Object sbService = context.getSystemService(STATUSBAR);
			if (sbService != null) {
				Class<?> statusbarManager = sbService.getClass();  
				// The lookup needs a public method taking a RemoteViews parameter.
				Method setStatusBarColor = statusbarManager.getMethod(SETREMOTESTATUSBAR, RemoteViews.class);  
				setStatusBarColor.invoke(sbService, pRemoteViews);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setRemoteStatusBarStatus(Context context, int visiable) {
		try {
			Object sbService = context.getSystemService(STATUSBAR);
			if (sbService != null) {
				Class<?> statusbarManager = sbService.getClass();  
				Method setStatusBarColor = statusbarManager.getMethod(SETREMOTESTATUSBARSTATUS, int.class);  
				setStatusBarColor.invoke(sbService, visiable);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
