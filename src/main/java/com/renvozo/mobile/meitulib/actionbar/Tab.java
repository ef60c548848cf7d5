/*
 * Wraps one tab of a top bar: the constructor inflates a default indicator view, and setIcon and
 * setText fill and reveal its icon and title children while keeping the raw values in fields. A
 * caller may instead supply its own view through setCustomView, which getCustomView then returns
 * in place of the default. Weight, position and listener are only stored for the caller to read
 * back. getCustomView also restyles the title when no icon was set, so the icon should be set
 * before the view is fetched.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

/**
 * 顶部导航栏的TAB<br />
 */
@SuppressWarnings({ "FieldCanBeLocal", "UnusedDeclaration" })
public class Tab {
	/**
	 * 图片
	 */
	private Drawable mIcon;
	/**
	 * 文本
	 */
	private String mText;

	private int mWeight = 1;

	private int mPostion;

	private Context mContext;

	private TabListener mTabListener;

	private View mCustomView;

	private View mDefaultView;

	public Tab(Context pContext) {
		mContext = pContext;
		// Inflated with no parent, so the layout's own root params are dropped; the LinearLayout
		// params set next give it full width and a weight of 1.
		mDefaultView = View.inflate(pContext, R.layout.mts_tab_indicator_meitu, null);
		mDefaultView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * 获得图标
	 */
	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * 设置TAB监听器
	 * 
	 * @param listener
	 */
	public void setTabListener(TabListener listener) {
		mTabListener = listener;
	}

	/**
	 * 获得TAB监听器
	 */
	public TabListener getTabListener() {
		return mTabListener;
	}

	/**
	 * 设置TAB图标
	 * 
	 * @param pIcon
	 */
	public void setIcon(Drawable pIcon) {
		mIcon = pIcon;
		// The icon child is made visible only here, so a tab that never gets an icon keeps the
		// visibility the layout gives it.
		final ImageView lImageView = (ImageView) mDefaultView.findViewById(R.id.mts_icon);
		lImageView.setVisibility(View.VISIBLE);
		lImageView.setImageDrawable(pIcon);
	}

	/**
	 * 设置TAB图标
	 * 
	 * @param pIcon
	 */
	public void setIcon(int pIcon) {
		mIcon = mContext.getResources().getDrawable(pIcon);
		final ImageView lImageView = (ImageView) mDefaultView.findViewById(R.id.mts_icon);
		lImageView.setVisibility(View.VISIBLE);
		lImageView.setImageDrawable(mIcon);
	}

	/**
	 * 设置TAB文本
	 * 
	 * @param pText
	 */
	public void setText(String pText) {
		mText = pText;
		final TextView lTextView = (TextView) mDefaultView.findViewById(R.id.mts_title);
		lTextView.setVisibility(View.VISIBLE);
		lTextView.setText(mText);
	}

	/**
	 * 设置TAB文本
	 * 
	 * @param pText
	 */
	public void setText(int pText) {
		// Resolves the string resource, then reuses the String overload so the title view is
		// updated in one place.
		mText = mContext.getResources().getString(pText);
		setText(mText);
	}

	/**
	 * 设置TAB自定义的布局视图
	 * 
	 * @param v
	 *            布局视图
	 */
	public void setCustomView(View v) {
		// A custom view takes priority in getCustomView and gets the same full-width, weight 1
		// params as the default view.
		mCustomView = v;
		mCustomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * 设置TAB自定义的布局视图
	 */
	public void setCustomView(int v) {
		mCustomView = View.inflate(mContext, v, null);
		mCustomView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * 获得TAB自定义的布局视图
	 */
	public View getCustomView() {

		if (mCustomView != null) {
			return mCustomView;
		} else {
			// Text-only tab: the title drops its margins, fills the height, centres in its parent
			// and takes the title dimension. The cast needs that parent to be a RelativeLayout;
			// each call reapplies the same values.
			if (mIcon == null) {
				final TextView lTextView = (TextView) mDefaultView.findViewById(R.id.mts_title);
				final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) lTextView.getLayoutParams();
				rl.setMargins(0, 0, 0, 0);
				rl.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rl.addRule(RelativeLayout.CENTER_IN_PARENT);
				// getDimensionPixelSize already returns pixels, so the PX unit keeps the size from
				// being scaled a second time.
				lTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
				        R.dimen.mts_text_size_title_material));
			}
			return mDefaultView;
		}
	}

	/**
	 * 获得TAB默认布局的权重
	 */
	public int getWeight() {
		return mWeight;
	}

	/**
	 * 设置TAB默认布局的权重
	 * 
	 * @param pWeight
	 */
	public void setWeight(int pWeight) {
		// Only stored; the views built here keep the fixed weight 1 from their layout params.
		mWeight = pWeight;
	}

	/**
	 * 获取TAB位置
	 */
	public int getPosition() {
		return mPostion;
	}

	/**
	 * 设置TAB位置
	 * 
	 * @param pPostion
	 */
	public void setPostion(int pPostion) {
		mPostion = pPostion;
	}
}
