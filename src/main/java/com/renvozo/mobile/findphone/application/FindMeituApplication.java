/*
 * Application entry point that, on creation, builds the two remote-utility objects only when the
 * Utils phone check passes, then reads the pre-API setting and hands it to Utils.changeApi. The
 * getters return the static instances, which stay null on phones that fail the check.
 */
package com.renvozo.mobile.findphone.application;

import android.app.Application;
import android.content.Context;

import com.renvozo.mobile.findphone.account.GuardAccountRemoteUtils;
import com.renvozo.mobile.findphone.account.GuardInfoRemoteUtils;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

public class FindMeituApplication extends Application {

	private static final String LOG_TAG = FindMeituApplication.class
			.getSimpleName() + "--->";

	/**
	 * Static, so the getters return the same instances across the process; they are assigned only
	 * in onCreate.
	 */
	private static GuardInfoRemoteUtils mFindMeituFlagUtils;
	private static GuardAccountRemoteUtils mGuardAccountRemoteUtils;
	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		if (Utils.isMeituPhone(mContext)) {
			mFindMeituFlagUtils = new GuardInfoRemoteUtils(mContext);
			mGuardAccountRemoteUtils = new GuardAccountRemoteUtils(mContext);
		}
		initApi();
	}

	private void initApi() {
		boolean isPreApi = Utils.getIsPreApiFromSettings(this);
		Utils.changeApi(isPreApi);
		Log.d(LOG_TAG + "FindMeiutPhone initApi() isPreApi=" + isPreApi);
	}

	public GuardInfoRemoteUtils getFindMeituFlagUtils() {
		return mFindMeituFlagUtils;
	}
	
	public GuardAccountRemoteUtils getAccountRemoteUtils() {
		return mGuardAccountRemoteUtils;
	}

}
