/*
 * A countdown timer that drives a TextView subtype. While it ticks, it disables clicks and shows
 * the whole seconds left followed by a string resource. When it finishes, it re-enables clicks and
 * shows another resource string. Callers start it with CountDownTimer.start().
 */
package com.renvozo.mobile.findphone.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;

public class TimeCounterUtil<T extends TextView> extends CountDownTimer {
	
	/**
	 * 默认倒计时的时间长度
	 */
	public static final long DEFAULT_COUNTDOWN_TIME = 60 * 1000;
	
	/**
	 * 默认的时间间隔
	 */
	public static final long DEFAULT_TIME_INTERVAL = 1000;

	/**
	 * 要统计时间的View
	 */
	private T mCountView;

	private Context mContext;

	public TimeCounterUtil(long millisInFuture, long countDownInterval,T strView,Context context) {
		super(millisInFuture, countDownInterval);
		mCountView = strView;
		mContext=context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// With a null view or context, the timer still runs but changes nothing on screen.
		if(mCountView != null && mContext != null){
			mCountView.setClickable(false);
			// Integer division truncates, so 59,999 ms remaining shows 59.
			mCountView.setText(millisUntilFinished / 1000
					+ mContext.getString(R.string.findmeitu_auth_hold_second));
		}
	}

	@Override
	public void onFinish() {
		if(mCountView != null && mContext != null){
			mCountView.setClickable(true);
			mCountView.setText(mContext.getString(R.string.acquire_auth_code));
		}
	}

}
