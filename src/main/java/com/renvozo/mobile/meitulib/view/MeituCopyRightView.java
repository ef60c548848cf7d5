package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class MeituCopyRightView extends FrameLayout {

	private Context mContext;
	private ImageView mCopyRightIconImg;
	private TextView mCopyRightAppNameTxt;
	private TextView mCopyRightAppVerTxt;
	private Button mCopyRightUpdateBtn;
	private TextView mCopyRightCoopTxt;
	private Button mProtocolBtn;
	
	private ViewGroup mCopyRightInfo;
	
	private int mPaddingBottom;
	private int mPaddingBottomCoop;
	
	public MeituCopyRightView(Context context){
		this(context,null);
	}
	
	public MeituCopyRightView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public MeituCopyRightView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
        LayoutInflater inflater = 
        		(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root and then added as the only child, so the findViewById calls
		// below search the inflated layout through this frame.
		View view = inflater.inflate(R.layout.mts_copyright_internal_view,null);
		addView(view);
		
		mCopyRightIconImg = (ImageView)findViewById(R.id.mts_copyright_icon);
		mCopyRightAppNameTxt = (TextView)findViewById(R.id.mts_copyright_packagename);
		mCopyRightAppVerTxt = (TextView)findViewById(R.id.mts_copyright_version);
		mCopyRightUpdateBtn = (Button)findViewById(R.id.mts_copyright_update);
		mProtocolBtn = (Button)findViewById(R.id.mts_privacy_protocol);
		mCopyRightCoopTxt = (TextView)findViewById(R.id.mts_copyright_coop);
		
		mCopyRightInfo = (ViewGroup)findViewById(R.id.mts_copyright_info);
		Resources res = mContext.getResources();
		// Two bottom paddings: one for the plain layout and one used while the cooperation text
		// takes space.
		mPaddingBottom = res.getDimensionPixelOffset(R.dimen.mts_copyright_padding_bottom);
		mPaddingBottomCoop = res.getDimensionPixelOffset(R.dimen.mts_copyright_padding_bottom_coop);

		init();
	}

	/**
	 * Looks up this app's own package. If the lookup fails, the stack trace is printed and the
	 * views keep their layout content.
	 */
	private void init(){
		PackageManager pkgManager = this.mContext.getPackageManager();
		try{
			PackageInfo pkgInfo = pkgManager.getPackageInfo(this.mContext.getPackageName(), 0);
			if(pkgInfo!=null){
				String appName = pkgManager.getApplicationLabel(pkgInfo.applicationInfo).toString();
				mCopyRightAppNameTxt.setText(appName);
				mCopyRightAppVerTxt.setText(pkgInfo.versionName);
				mCopyRightIconImg.setImageDrawable(pkgManager.getApplicationIcon(pkgInfo.applicationInfo));
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
	}
	
	public ImageView getCopyRightIcon(){
		return mCopyRightIconImg;
	}
	
	public TextView getCopyRightAppName(){
		return mCopyRightAppNameTxt;
	}
	
	public TextView getCopyRightAppVersion(){
		return mCopyRightAppVerTxt;
	}
	
	public Button getCopyRightUpdate(){
		return mCopyRightUpdateBtn;
	}
	
	public Button getProtocol(){
		return mProtocolBtn;
	}
	
	public TextView getCopyRightCoop(){
		return mCopyRightCoopTxt;
	}
	
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingBottom = mPaddingBottom;
		// Any state other than GONE, including INVISIBLE, uses the cooperation padding. It is set
		// before super.onMeasure so this pass already measures with it.
		if(mCopyRightCoopTxt.getVisibility()!= View.GONE){
			paddingBottom = mPaddingBottomCoop;
		}
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
}
