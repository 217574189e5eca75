package oms.mmc.fortunetelling.fate.monkeyyear.mll.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RectsAnimView;
import oms.mmc.util.DensityUtil;

/** 带顶部栏和扇形进入/退出动画的Activity基类
 * @see oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllFragmentActivity
 */
public abstract class MllBaseActivity extends BaseMMCActivity {
	public ImageButton shareButton;
	private int topBarColor;
	private boolean animated = true;
	
	public int topOffset;//进入动画的结束位置(dp)
	
	/**是否有整体的翻转动画*/
	private boolean switchAnim = true;
	
	private boolean animPending = false;
	
	protected void bindBackButton(LinearLayout img) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	public abstract void initView();
	public abstract void onShare(ImageButton img);
	
	public void onEnterAnimEnd(){
		
	}
	
	//设置这个Activity的色调,颜色必须是res文件夹中的颜色
	public void setTopBarColor(int color){
		topBarColor = color;
		getTopBarLayout().setBackgroundColor(getResources().getColor(color));
	}

	public MllTopBarView getTopBar(){
		return findViewById(R.id.mml_topbar);
	}
	public RelativeLayout getTopBarLayout(){
		return findViewById(R.id.mml_topbar_layout);
	}
	
	public void setAnimated(boolean isAnim){
		this.animated = isAnim;
	}
	protected  void bindShareButton() {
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
			getActivity().overridePendingTransition(0, 0);
			runAnimation(true);
		}
		else
			super.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		requestAds(false);
		super.onCreate(savedInstanceState);
		// The base layout must be in place first, because the setContentView override below adds
		// into mll_content_layout. initView may therefore call setContentView only after this
		// line.
		super.setContentView(R.layout.activity_mll_base);
		bindBackButton(getTopBar().getLeftLayout());
		animated = getIntent().getBooleanExtra("isamin", false);
		switchAnim = getIntent().getBooleanExtra("mll_anim_activity_switch",true);
		initView(); 
		// shareButton is still null while initView runs, since it is assigned only afterwards.
		shareButton = getTopBar().getRightButton();
		bindShareButton();
		// animPending makes the next onResume play the entry animation once. onEnd clears it so
		// later resumes do not replay it.
		if (animated)
			animPending = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		if (animated && animPending){
			getActivity().overridePendingTransition(0, 0);
			runAnimation(false);
		}
		else if (!switchAnim){
			getActivity().overridePendingTransition(0, 0);
			switchAnim = true;
			animPending = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		// Each call adds one more full-size child to the content container rather than replacing
		// it.
		RelativeLayout contentLayout = findViewById(R.id.mll_content_layout);
		contentLayout.addView(getLayoutInflater().inflate(layoutResID, null),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	

	private void runAnimation(final boolean reverse){
		// Runs only when the launching intent carried "isamin" as true; the flag changed by
		// setAnimated is not consulted here.
		if (getIntent().getBooleanExtra("isamin", false)){
			RectsAnimView animView = findViewById(R.id.animview);
			// Zero means setTopBarColor was never called, so the view keeps its own color.
			if (topBarColor != 0){
				animView.setColorAlpha(getResources().getColor(topBarColor), 1f);
			}
			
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
				// Entry moves the rects from the screen bottom up to topOffset, passed through
				// DensityUtil.dipToPx here: 104 dp at density 3 ends at 312 px. Exit runs from 0
				// to the full height.
				bottomPos = (DensityUtil.dipToPx(getActivity(), topOffset));
				topPos = height;
			}
			animView.animateRects(topPos, bottomPos, width, new RectsAnimView.AnimationListener() {
				@Override
				public void onStart(){
					if (getTopBar() != null){
						getTopBar().setVisibility(View.GONE);
					}
				}
				@Override
				public void onEnd() {
					animPending = false;
					if (getTopBar() != null && !reverse){
						getTopBar().setVisibility(View.VISIBLE);
					}
					if (reverse){
						try {
							// The activity closes through the base back handling only after the
							// exit animation ends; any exception thrown there is ignored.
							MllBaseActivity.super.onBackPressed();
						} catch (Exception e) {
						}
					}
					else
						onEnterAnimEnd();
				}
			});
		}
	}

}
