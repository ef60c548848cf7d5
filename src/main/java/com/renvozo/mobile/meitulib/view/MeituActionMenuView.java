/*
 * Builds a horizontal menu bar from a SparseArray of ActionMenuItem, turning each item that has an
 * icon into a TextView with the icon layered over a background selector above its title. addItems
 * creates the children and keeps mVisChildCount, the number of shown children. onMeasure turns
 * that count into one cell width and a centring offset, which onLayout then uses to place the
 * visible children left to right. The setters look up items in mItemMaps and views by id, so
 * addItems must run first, and map keys must match item ids. Without an XML background the view
 * sets a white default, and that choice also selects the font colour.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class MeituActionMenuView extends LinearLayout{
	
	
	/**
	 * Holds one menu entry. A nonzero titleResourceId replaces title when views are built. An icon
	 * resource id is used before iconDrawable, and iconDrawable before iconBitmap. An item with
	 * none of these gets no view.
	 */
	public static class ActionMenuItem{
		
		int id; //item id，用以进行唯一标识
		
		CharSequence title;//主显示文字
		
		int  titleResourceId;
		
		Drawable iconDrawable;
		
		Bitmap iconBitmap;
		
		int iconResourceId ; //icon 的 drawable resource id
		
		View.OnClickListener listener;
		
		/**
		 * Hidden items still get a view, added as GONE, so setItemVisiable can show them later.
		 */
		boolean visiable = true;
		
		public ActionMenuItem(int id ,CharSequence title ,Drawable drawable , View.OnClickListener listener){
			
			this.id =  id;
			
			this.title = title;
			
			this.iconDrawable = drawable;
			
			this.listener = listener;
			
		}
		
		public ActionMenuItem(int id ,CharSequence title ,Drawable drawable , View.OnClickListener listener, boolean visiable){
			
			this(id,title,drawable,listener);
			
			this.visiable = visiable;
			
		}
		
		public ActionMenuItem(int id ,int titleId ,int iconId , View.OnClickListener listener){
			
			this.id =  id;
			
			this.titleResourceId = titleId;
			
			this.iconResourceId = iconId;
			
			this.listener = listener;
			
		}
		
		public ActionMenuItem(int id ,int titleId ,int iconId , View.OnClickListener listener, boolean visiable){
			
			this(id,titleId,iconId,listener);
			
			this.visiable = visiable;
			
		}
		
		public ActionMenuItem(int id ,int titleId ,Bitmap bitmap , View.OnClickListener listener){
			
			this.id =  id;
			
			this.titleResourceId = titleId;
			
			this.iconBitmap = bitmap;
			
			this.listener = listener;
			
		}
		
		public ActionMenuItem(int id ,int titleId ,Bitmap bitmap , View.OnClickListener listener, boolean visiable){
			
			this(id,titleId,bitmap,listener);
			
			this.visiable = visiable;
			
		}
	}
	
	private final static String TAG = MeituActionMenuView.class.getSimpleName();
	private final static boolean DEBUG = false;
	private Context mContext;
	
	/**
	 * Width of every visible cell, set in onMeasure and reused by onLayout.
	 */
	private int mIconWidth;
	/**
	 * In onMeasure this first holds the full width, then the width left after the cells, then half
	 * of that. onLayout uses the final value as the x of the first cell.
	 */
	private int mLayoutStart;
	/**
	 * Counts visible items that got a view. addItems and setItemVisiable keep it, and onMeasure
	 * picks the cell width from it.
	 */
	private int mVisChildCount;
	private int mGapOne; //一个子项时的间距
	private int mGapTwo;//两个子项时的间距
	private int mGapThree;//三个子项时的间距
	private int mGapFour;//四个子项时的间距
	private int mIconSize; //子项icon的大小
	private int mIconBottomPadding; //Icon 与 文字之间的间距，此间距还包含 下边框 与 文字之间的距离
	private int mIconTopPadding;
	private float mFontSize;
	private Drawable mIconBackground; //点击效果的背景色
	private ColorStateList mFontColor; //菜单的字的颜色
	
	
	
	/**
	 * Setters look items up with mItemMaps.get(id) and views with findViewById(id), so each key
	 * must equal its item's id. The map stays null until addItems gets a non-empty map.
	 */
	SparseArray<ActionMenuItem> mItemMaps;

	private boolean mIsCustromBackgroundColor = false;
	/**
	 * -1 means no tint is applied to the icon background layer.
	 */
	private int mBackgroundTint;
	public MeituActionMenuView(Context context) {
		this(context,null);
	}
	
	public MeituActionMenuView(Context context, AttributeSet attrs) {
		super(context ,attrs);
		// Set before init, so without the backgroundTint attribute the default stays untinted.
		mBackgroundTint = -1;
		init(context,attrs);
		
	}
	
	private void init(Context context , AttributeSet attrs){
		mContext = context;
		Resources res = context.getResources();
		// Lets children draw beyond their own bounds.
		setClipChildren(false);
		setClickable(true);
		// The super constructor has already applied any XML background, so null here means none
		// was given.
		Drawable backgroundDrawable = getBackground();
		if(backgroundDrawable==null){
			backgroundDrawable = getActionMenuViewBackground(context,true);
			setBackground(backgroundDrawable);	
		}else{
			mIsCustromBackgroundColor = true;
		}
		
		// A custom background gets the selector made for the black style; the default white
		// background gets the light secondary text colour.
		mFontColor = res.getColorStateList(mIsCustromBackgroundColor?R.drawable.mts_action_menu_black_bg_font_color_selector:R.color.mts_secondary_text_material_light);
		
		mIconBackground = res.getDrawable(R.drawable.item_background_borderless);
		mGapOne = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_one);
		mGapTwo = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_two);
		mGapThree = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_three);
		mGapFour = res.getDimensionPixelSize(R.dimen.mts_action_view_gap_four);
		mIconSize = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_size);
		mIconBottomPadding = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_padding_bottom);
		mIconTopPadding = res.getDimensionPixelSize(R.dimen.mts_action_view_icon_padding_top);
		mFontSize = res.getDimension(R.dimen.mts_action_view_font_size);
		ColorStateList tempFontColor = null;
		if(attrs!=null){
			// XML attributes override the resource defaults. fontColor replaces mFontColor only
			// when it is present.
			TypedArray  typedArray =  getContext().obtainStyledAttributes(attrs, R.styleable.MeituActionMenuView, 0, 0);
			mIconSize = typedArray.getDimensionPixelSize(R.styleable.MeituActionMenuView_iconSize, mIconSize);
			mFontSize = typedArray.getDimension(R.styleable.MeituActionMenuView_fontSize, mFontSize);
			tempFontColor = typedArray.getColorStateList(R.styleable.MeituActionMenuView_fontColor);
			mBackgroundTint = typedArray.getColor(R.styleable.MeituActionMenuView_backgroundTint, -1);
			typedArray.recycle();
		}
		
		if(tempFontColor!=null){
			mFontColor = tempFontColor;
		}
		
		// The minimum height is never below the icon size. For example, with a height dimen of 40
		// px and an iconSize of 56 px, the minimum is 56 px.
		int mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mts_action_view_height);
		mHeight = Math.max(mHeight, mIconSize);
		setMinimumHeight(mHeight);
	}
	
	/**
	 * For each child whose top drawable is a LayerDrawable, keeps layer 1 (the icon) and builds a
	 * new layer 0 with the new tint. Icons set through setIcon are not layered, so they are
	 * skipped.
	 */
	public void setIconBackgroundTint(int iconBackgroundColor) {
		mBackgroundTint = iconBackgroundColor;
		
		for(int i=0;i< this.getChildCount();i++) {
			View childView = this.getChildAt(i);
			if(childView instanceof  TextView) {
				TextView item = (TextView) childView;
				Drawable[] old = item.getCompoundDrawables();
				if(old[1] != null) {
					if(old[1] instanceof  LayerDrawable) {
						LayerDrawable oldLayer = (LayerDrawable) old[1];
						Drawable icon = oldLayer.getDrawable(1);
						Drawable[] layer = new Drawable[2];
						layer[0] = this.mContext.getResources().getDrawable(R.drawable.mts_action_menu_icon_bg_selector,this.mContext.getTheme());
						if(mBackgroundTint != -1)
							layer[0].setTint(mBackgroundTint);
						layer[1] = icon;
						LayerDrawable layerDrawable = new LayerDrawable(layer);
						item.setCompoundDrawablesWithIntrinsicBounds(null,layerDrawable,null,null);
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing for null or empty input. It counts visible items first, then makes one TextView
	 * per item with an icon. For example, 3 visible items where one has no icon leave
	 * mVisChildCount at 2.
	 */
	public void addItems( SparseArray<ActionMenuItem> itemMaps){
		Resources res = mContext.getResources();
		if (itemMaps==null||itemMaps.size()==0){
			return;
		}
		
		mItemMaps = itemMaps;
		int key = 0;
		for(int i = 0;i<mItemMaps.size();i++){
			 key = mItemMaps.keyAt(i);
			 if(mItemMaps.get(key).visiable){
				 mVisChildCount++;
			 }
		}
		int childCount = mItemMaps.size();
		for(int i=0;i<childCount;i++){
			 key = mItemMaps.keyAt(i); 
			 ActionMenuItem item = mItemMaps.get(key);
			 if(item.titleResourceId!=0){
				item.title = res.getText(item.titleResourceId);
			 }
			 TextView tv = new TextView(mContext);
			 // newDrawable gives each TextView its own background instance instead of sharing
			 // mIconBackground.
			 tv.setBackground(mIconBackground.getConstantState().newDrawable(res));
			 tv.setEllipsize(TextUtils.TruncateAt.END);
			 tv.setSingleLine();
			 tv.setTextColor(mFontColor);
			 tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			 tv.setGravity(Gravity.CENTER_HORIZONTAL);
			 // This padding is the gap between the icon above and the title below.
			 tv.setCompoundDrawablePadding(mIconBottomPadding);
			 // The view id lets the setters find this view with findViewById(item.id).
			 if(item.id!=0){
				 tv.setId(item.id);
			 }
			 tv.setText(item.title);
			 Drawable drawable = null;
			 if(item.iconResourceId!=0){  
				 drawable = mContext.getResources().getDrawable(item.iconResourceId);
			 }else if( item.iconDrawable!=null){ 
				 drawable = item.iconDrawable;
			 }else if( item.iconBitmap!=null){ 
				 drawable = new BitmapDrawable(res, item.iconBitmap);
			 }else{
				 // A visible item without an icon gets no view, so it must leave the visible
				 // count, or onMeasure would size for a cell that never appears.
				 if(item.visiable){
					 mVisChildCount--;
				 }
				 continue;
			 }
			 // Layer 0 is the background selector and layer 1 is the icon. setIconBackgroundTint
			 // reads the icon back from index 1.
			 Drawable[] layer = new Drawable[2];
			 layer[0] = res.getDrawable(R.drawable.mts_action_menu_icon_bg_selector,mContext.getTheme());
			 if(mBackgroundTint != -1) {
				 layer[0].setTint(mBackgroundTint);
			 }
			 layer[1] = drawable;
			 LayerDrawable layerDrawable = new LayerDrawable(layer);
			 
			 tv.setCompoundDrawablesWithIntrinsicBounds(null,layerDrawable,null,null);
			 // Wrapped so an item with a null listener still gets a click handler that does
			 // nothing.
			 tv.setOnClickListener(getItemClickListener(item.listener));
			 if(!item.visiable){
				 tv.setVisibility(View.GONE);
			 }
			 LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 this.addView(tv, lp);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Starts as the full width from the spec; visible cells are subtracted below.
		mLayoutStart=MeasureSpec.getSize(widthMeasureSpec);
		// With no visible items, children are not remeasured and the super measurement stands.
		if(mVisChildCount==0){
			return;
		} 
		// Cell width comes from the gaps for 1–4 visible items. More items share the width evenly.
		switch (mVisChildCount) {
		case 1:
			mIconWidth = mIconSize+mGapOne; 
			break;
		case 2:
			mIconWidth = mIconSize+mGapTwo;
			break;
		case 3:
			mIconWidth = mIconSize+mGapThree;
			break;
		case 4:
			mIconWidth = mIconSize+mGapFour;
			break;

		default:
			// For example, 1000 px wide with 5 visible items gives 200 px cells, leaving 0 on each
			// side.
			mIconWidth = mLayoutStart/mVisChildCount;
			break;
		}
		
		for(int i=0;i< this.getChildCount();i++){
		     View v =   this.getChildAt(i);
		     if(v.getVisibility()==View.VISIBLE){
		    	 // every visible child gets exactly mIconWidth
		    	 v.measure(MeasureSpec.makeMeasureSpec(mIconWidth,MeasureSpec.EXACTLY), heightMeasureSpec);
		    	 mLayoutStart = mLayoutStart - mIconWidth;
		     }
		}
		// remaining width is split evenly on both sides
		mLayoutStart = mLayoutStart / 2;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child gets the same inset, top padding plus mIconTopPadding, at top and bottom. j
		// counts only visible children, so GONE ones leave no gap.
		int childHeight  = b-t;
		int iconTop = getPaddingTop() + mIconTopPadding;
		int iconBottom = childHeight - iconTop;
		int childCount = getChildCount();
		int j = 0;
		for(int i=0; i< childCount;i++){
			View v = getChildAt(i);
			if(v.getVisibility()==View.VISIBLE){
			     int left = mLayoutStart + mIconWidth * j;
			     j++;
			     int  right = left + mIconWidth;
				v.layout(left, iconTop, right,iconBottom);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

 /**
  * 处理菜单点击事件，
  * 
  */
	private OnClickListener getItemClickListener(OnClickListener listener){
		 // The listener is captured here, so a later setItemClickListener must install a new
		 // wrapper.
		 return new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if(listener!=null){
					 listener.onClick(v);
				 }
				
			 }
		 };
	}
	
	/**
	 * An id not in mItemMaps returns without change. The stored title and the view text are
	 * updated together.
	 */
	public void setTitle(int id,CharSequence title){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		item.title = title; 
		TextView view = (TextView) findViewById(id);
		view.setText(title);
		invalidate();
	}
	
	/**
	 * Resolves the string resource, then goes through the CharSequence overload.
	 */
	public void setTitle(int id,int titleId){
		CharSequence title = mContext.getResources().getText(titleId);
		setTitle(id,title);
	}
	
	/**
	 * Sets the drawable directly as the top drawable, without the background layer that addItems
	 * builds.
	 */
	public void setIcon(int id,Drawable icon){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		item.iconDrawable = icon;
		TextView view = (TextView) findViewById(id);
		view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
	}
	
	/**
	 * Stores the resource id and hands it to the resource-id form of
	 * setCompoundDrawablesWithIntrinsicBounds, again without the background layer.
	 */
	public void setIcon(int id,int iconId){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		item.iconResourceId = iconId;
		TextView view = (TextView) findViewById(id);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
	}
	
	/**
	 * The bitmap is wrapped in a BitmapDrawable with this context's resources so it scales for the
	 * screen density.
	 */
	public void setIcon(int id,Bitmap iconBitmap){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		item.iconBitmap = iconBitmap;
		TextView view = (TextView) findViewById(id);
		view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(mContext.getResources(),iconBitmap), null, null);
	}
	
	/**
	 * Stores the listener on the item and installs a new null-tolerant wrapper on the view.
	 */
	public void setItemClickListener(int id,OnClickListener listener){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		item.listener = listener;
		View v  = findViewById(id);
		v.setOnClickListener(getItemClickListener(item.listener));
	}
	
	/**
	 * Changes only the view's enabled state. The stored item is left as it is.
	 */
	public void setItemEnable(int id,boolean enable){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
			return;
		}
		View v  = findViewById(id);
		v.setEnabled(enable);
	}
	
	/**
	 * Unknown ids do nothing. The change applies only when the state differs, which keeps
	 * mVisChildCount equal to the number of shown children so onMeasure sizes cells for them.
	 */
	public void setItemVisiable(int id ,boolean visiable){
		ActionMenuItem item = mItemMaps.get(id);
		if(item==null){
		}
		else if(item.visiable!=visiable){
			item.visiable = visiable;
			if(visiable){
				mVisChildCount++ ;
				findViewById(id).setVisibility(View.VISIBLE);
			}
			else{
				mVisChildCount -- ;
				findViewById(id).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Adds a spacer footer as tall as mts_action_view_relative_height, with null data and
	 * isSelectable false, so it cannot be clicked. Footer dividers are turned off.
	 */
	public static void addPaddingforListView(Context context ,ListView listView){
		View v = new View(context);
		int paddingHeight = context.getResources().getDimensionPixelSize(R.dimen.mts_action_view_relative_height);
		v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,paddingHeight));
		listView.setFooterDividersEnabled(false);
		listView.addFooterView(v,null,false);
	}
	
	
	/**
	 * true selects the white background drawable and false the black one.
	 */
	private Drawable getActionMenuViewBackground(Context context ,boolean isWhiteBackgroud){
		int id = isWhiteBackgroud?R.drawable.action_menu_view_bg_whilte:R.drawable.action_menu_view_bg_black;
		return context.getResources().getDrawable(id);
		
	}
	
	
	/**
	 * Only the background changes. The font colour picked in init stays as it was.
	 */
	public void setActionMenuBackgroundColor(boolean isWhite){
		Drawable backgroundDrawable = getActionMenuViewBackground(mContext,isWhite);
		this.setBackground(backgroundDrawable);
	}
	
	/**
	 * Returns null for a null drawable or a negative target. The same drawable comes back when
	 * sizes already match. Otherwise it rasterizes and scales with filtering, so 24x24 to 48x48
	 * gives a scale of 2.0 on both axes.
	 */
	private Drawable scaleDrawable(Drawable drawable,int textureWidth,int textureHeight,Context context){
		if(drawable==null||textureWidth<0||textureHeight<0){
			return null;
		}
		int oldWidth = drawable.getIntrinsicWidth();
		int oldHeight = drawable.getIntrinsicHeight();
		if(textureWidth==oldWidth&&textureHeight==oldHeight){
			return drawable;
		}
		Bitmap oldbmp=drawableToBitmap(drawable);
		// drawableToBitmap returns null when the drawable has no intrinsic size, which Drawable
		// reports as -1.
		if(oldbmp==null){
			return null;
		}
		Matrix matrix = new Matrix(); 
		float scaleWidth = ((float) textureWidth / oldWidth);
		float scaleHeight = ((float) textureHeight / oldHeight);
		matrix.postScale(scaleWidth, scaleHeight); 
		if(oldWidth<0||oldHeight<0){
			return null;
		}
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, oldWidth, oldHeight, matrix, true);
		return new BitmapDrawable(context.getResources(),newbmp);  
	}
	
	
	private Bitmap drawableToBitmap(Drawable drawable) {  
		int width = drawable.getIntrinsicWidth();   
		int height = drawable.getIntrinsicHeight();  
		Bitmap bitmap;
		// Opaque drawables use RGB_565, which has no alpha and 2 bytes per pixel. All others keep
		// alpha with ARGB_8888.
		Bitmap.Config config =  
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
				: Bitmap.Config.RGB_565;  
		if(width>=0&&height>=0){
		   bitmap = Bitmap.createBitmap(width, height, config);  
		}else{
			bitmap = null;
		}
		if(bitmap!=null){
		  Canvas canvas = new Canvas(bitmap);  
		  // Bounds must be set before draw, or the drawable renders at its current bounds rather
		  // than filling the bitmap.
		  drawable.setBounds(0, 0, width, height);  
		  drawable.draw(canvas);  
		}
		return bitmap;  
	}  
}
