/*
 * Suppresses repeated clicks that arrive within 800 ms of the last accepted one. The static check
 * uses one timestamp shared by every caller and instance. The instance check keeps a per-view
 * timestamp keyed by the view's hashCode, and only views registered through addCheckView can ever
 * be reported as fast.
 */
package com.renvozo.mobile.findphone.utils;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 本类用于处理view的双击及连续点击问题
 */

public class ViewFastClickHandleUtils {
  private static final String LOG_FLAG =
          ViewFastClickHandleUtils.class.getSimpleName() + "--->";
  private Context mContext;
  private static final long THE_CLICK_FREQUENCY_INTERVAL = 800;

  public ViewFastClickHandleUtils(Context context) {
  }

  Map<Integer, Long> mViewsLastClickTime = new HashMap<Integer, Long>();
  private static long mLastClickTime;

  public void addCheckView(View view) {
    if (mViewsLastClickTime == null) {
      mViewsLastClickTime = new HashMap<Integer, Long>();
    }
    // A new entry starts from the last globally accepted click time, so a registered view's first
    // check is measured against that.
    mViewsLastClickTime.put(view.hashCode(), new Long(mLastClickTime));
  }

  public void cleanBindViews() {
    if(mViewsLastClickTime != null) {
      mViewsLastClickTime.clear();
    }
  }

  /**
   * 全局的双击判断方法。 防止用户在同一按钮上的双击行为。
   *
   * @return
   */
  public static boolean isFastDoubleClick() {
    long time = System.currentTimeMillis();
    long timeD = time - mLastClickTime;
    // Example: last accepted at 1000 ms and a click at 1500 gives a difference of 500, inside the
    // window, so true is returned and the stored time stays 1000. A zero or negative difference is
    // accepted.
    if (0 < timeD && timeD < THE_CLICK_FREQUENCY_INTERVAL) {
      return true;
    }
    mLastClickTime = time;
    return false;
  }

  /**
   * 为绑定在某一个view上的双击判断方法。防止用户在此View上的双击行为
   *
   * @param view
   * @return
   */
  public boolean isFastDoubleClick(View view) {
    boolean rst = false;
    // Unregistered views always return false and are never recorded.
    if (mViewsLastClickTime != null && mViewsLastClickTime.containsKey(view
            .hashCode())) {
      long time = System.currentTimeMillis();
      long timeD = time - mViewsLastClickTime.get(view.hashCode()).longValue();
      if (0 < timeD && timeD < THE_CLICK_FREQUENCY_INTERVAL) {
        rst = true;
      } else {
        mViewsLastClickTime.put(view.hashCode(), time);
      }
    }
    return rst;
  }
}
