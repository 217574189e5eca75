package oms.mmc.fortunetelling.fate.monkeyyear.mll.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RectsAnimView;

/** 带顶部栏和扇形进入/退出动画的FragmentActivity基类
 * @see oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity
 */
@SuppressWarnings("static-access")
public abstract class MllFragmentActivity extends BaseMMCFragmentActivity{
	public RectsAnimView animView;
	public ImageButton shareButton;
	/**是否有整体的翻转动画*/
	private boolean animated = true;
	/** 动画效果标志位*/
	private boolean switchAnim = true;
	private boolean animPending = false;
	private int topBarColor;
	public int topOffset;//进入动画的结束位置(px)
	
	public abstract void initView();
	public abstract void onShare(ImageButton img);
	public void onEnterAnimEnd(){
		
	}
	
	public void setTopBarColor(int color){
		
		topBarColor = color;
		getTopBarLayout().setBackgroundColor(getResources().getColor(color));
	}

	public void setAnimated(boolean isAnim){
		this.animated = isAnim;
	}
	
	public MllTopBarView getTopBar(){
		return findViewById(R.id.mml_topbar);
	}
	public RelativeLayout getTopBarLayout(){
		return findViewById(R.id.mml_topbar_layout);
	}

	/**
	 * 设置分享按钮是否显示
	 * @param visible
	 */
	public void setShareVisible(boolean visible){
		// shareButton is assigned in onCreate after initView, so this must not be called from
		// initView.
		if(visible){
			shareButton.setVisibility(View.VISIBLE);
		}else{
			shareButton.setVisibility(View.GONE);
		}
	}
	
	protected void bindBackButton(LinearLayout img) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentManager fm = getSupportFragmentManager();
				// Fragments are popped first. Only when nothing was popped does the press fall
				// through to onBackPressed and its exit animation.
				boolean popResult = fm.popBackStackImmediate();
				if (!popResult){
					onBackPressed();
				}
			}
		});
	}
	
	protected void bindShareButton() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onShare(shareButton);
				getActivity().getSharedPreferences("share", MODE_PRIVATE).edit().putBoolean("isShare", true).commit();
			}
		});
	}


	@Override
	public void onBackPressed() {
		if (animated){
			// Unlike the back button, this path never pops the fragment back stack when animated;
			// the activity is finished in onEnd.
			runAnimation(true);
		}
		else
			super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		requestAds(false);
		// A missing "isamin" extra means no entry or exit animation.
		animated = getIntent().getBooleanExtra("isamin", false);
		switchAnim = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.activity_mll_base);
		initView(); 
		shareButton = getTopBar().getRightButton();
		bindShareButton();
		bindBackButton(getTopBar().getLeftLayout());
		if (animated)
			animPending = true;
		
	}

	@Override
	protected void onResume() {
		if (animated && animPending) {
			getActivity().overridePendingTransition(0, 0);
			runAnimation(false);
		} else if (!switchAnim) {
			getActivity().overridePendingTransition(0, 0);
			switchAnim = true;
			animPending = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// Without animation this fires on every onStart, including returns from other activities,
		// so overrides must tolerate repeated calls.
		if (!animated){
			onEnterAnimEnd();
		}
		super.onStart();
	}
	@Override
	public void setContentView(int layoutResID) {
		RelativeLayout contentLayout = findViewById(R.id.mll_content_layout);
		contentLayout.addView(getLayoutInflater().inflate(layoutResID, null), 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	private void runAnimation(final boolean reverse){
		if (getIntent().getBooleanExtra("isamin", false)){
			
			animView = findViewById(R.id.animview);
			// Precondition: setTopBarColor must have set a color resource before an animated start
			// or back press.
			animView.setColorAlpha(getResources().getColor(topBarColor), 1f);
			
			//屏幕尺寸
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			int topPos = 0;
			int bottomPos = 0;
			if (reverse){			
				topPos = 0;
				bottomPos = height;
			}
			else{
				// topOffset is used as raw pixels here, so subclasses must convert it themselves
				// before onResume starts the animation.
				bottomPos = topOffset;
				topPos = height;
			}
			animView.animateRects(topPos, bottomPos, width, new RectsAnimView.AnimationListener(){
				@Override
				public void onStart(){
					if (getTopBar() != null){
						ViewHelper.setAlpha(getTopBar(), 0f);
					}
				}
				@Override
				public void onEnd() {
					animPending = false;
					if (getTopBar() != null && !reverse){
						ObjectAnimator.ofFloat(getTopBar(),"alpha", 0, 1).start();
					}
					if (reverse){
						finish();
					}
					else{
						animView.setRects(0);
						onEnterAnimEnd();
					}
				}
			});
		}
	}
}
