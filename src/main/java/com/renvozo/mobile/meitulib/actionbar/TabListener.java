package com.renvozo.mobile.meitulib.actionbar;

import android.app.FragmentTransaction;

/**
 * Callbacks for changes in tab selection. Each one gets the tab and a FragmentTransaction to act
 * on.
 */
@SuppressWarnings({ "UnusedDeclaration" })
public interface TabListener {

	/**
	 * TAB选中的事件响应
	 * 
	 * @param pTab
	 *            选中的TAB
	 * @param fragmentTransaction
	 *            FragmentTransaction事件
	 */
	public void onTabSelected(Tab pTab, FragmentTransaction fragmentTransaction);

	/**
	 * TAB取消选中的事件响应
	 * 
	 * @param pTab
	 *            取消选中的TAB
	 * @param fragmentTransaction
	 *            FragmentTransaction事件
	 */
	public void onTabUnselected(Tab pTab, FragmentTransaction fragmentTransaction);

	/**
	 * TAB在选中的状态下，再次选中的事件响应
	 * 
	 * @param pTab
	 *            选中的TAB
	 * @param fragmentTransaction
	 *            FragmentTransaction事件
	 */
	public void onTabReselected(Tab pTab, FragmentTransaction fragmentTransaction);

}
