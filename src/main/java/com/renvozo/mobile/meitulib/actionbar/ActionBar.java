/*
 * Wraps an ActionBarView and forwards tab additions and pager scroll and selection events to it.
 * getMeituActionBar puts a custom layout into the activity's platform action bar and binds the
 * wrapper to the tabs view inside it, replacing the view created by the constructor. init sets
 * that platform bar to show only a custom view, with no logo, up arrow or title. Both static
 * methods need getActionBar() to return non-null.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.app.Activity;
import android.content.Context;

import com.renvozo.mobile.meitulib.R;

public class ActionBar
{
	public Context   mContext;
	public ActionBarView mActionBar;

	public ActionBar(Context pContext)
	{
		mContext = pContext;
		mActionBar = new ActionBarView(pContext);
	}
	public void setActionBarView(ActionBarView layout)
	{
		mActionBar = layout;
	}
	public Tab newTab()
	{
		return new Tab(mContext);
	}
	
	public void onTabStripScrolled(int pPosition, float pPositionOffset)
	{
		mActionBar.onTabStripScrolled(pPosition,pPositionOffset);
	}
	
	public void onPageScrollStateChanged(int pState)
	{
		mActionBar.onPageScrollStateChanged(pState);
	}

	public void onPageSelected(int pState)
	{
		mActionBar.onPageSelected(pState);
	}
	
	public void addTab(Tab pItem)
	{
		mActionBar.AddTab(pItem);
	}

	public static void init(Activity activity)
	{
		android.app.ActionBar  lAction = activity.getActionBar();
		lAction.setDisplayUseLogoEnabled(false);
		lAction.setDisplayHomeAsUpEnabled(false);
		lAction.setDisplayShowCustomEnabled(true);
		lAction.setDisplayShowTitleEnabled(false);
	}

	public static ActionBar getMeituActionBar(Activity activity)
	{
		android.app.ActionBar lAction  = activity.getActionBar();
		lAction.setCustomView(R.layout.mts_contains_actionbar);
		ActionBar mMeituActionBar = new ActionBar(activity);
		mMeituActionBar.setActionBarView((ActionBarView)lAction.getCustomView().findViewById(R.id.tabs));
		return mMeituActionBar;
	} 
}
