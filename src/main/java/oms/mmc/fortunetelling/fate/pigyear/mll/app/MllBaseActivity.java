package oms.mmc.fortunetelling.fate.pigyear.mll.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RectsAnimView;
import oms.mmc.util.DensityUtil;

public abstract class MllBaseActivity extends BaseMMCActivity{

	/**
	 * 触发右按钮点击事件
	 * @param btn 右按钮
	 */
	public abstract void onRightButtonClick(ImageButton btn);
	
	protected void setLeftClickListener(LinearLayout v){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	public void onReady(){};
	
	/**
	 * 初始化数据，在onCreate中调用
	 */
	public abstract void initData();
	
	private int topBarColorRes;
	public void setTopBarColor(int topBarColorRes) {
		this.topBarColorRes = topBarColorRes;
		getTopBarLayout().setBackgroundColor(getResources().getColor(topBarColorRes));
	}
	
	public MllTopBarView getTopBar(){
		return findViewById(R.id.mml_topbar);
	}
	
	public RelativeLayout getTopBarLayout(){
		return findViewById(R.id.mml_topbar_layout);
	}
	
	public int topOffset;
	private boolean animateIn = true;
	
	/**
	 * 进入及返回时是否使用动画
	 * @param animateIn
	 */
	public void setAnimIn(boolean animateIn) {
		this.animateIn = animateIn;
	}

	public ImageButton rightButton;
	
	protected void bindRightButton() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share flag is written only after the callback returns, using commit(), which
				// writes synchronously.
				onRightButtonClick(rightButton);
				//记录分享
				getActivity().getSharedPreferences("share", MODE_PRIVATE).edit().putBoolean("isShare", true).commit();
			}
		});
	}
	private void playRectsAnim(final boolean exit) {
		// 仅在以动画方式启动时执行矩形过渡动画
		if(getIntent().getBooleanExtra("isamin", false)){
			RectsAnimView rectsView = findViewById(R.id.animview);
			// Only the tint depends on topBarColorRes; the lines below run either way.
			if(topBarColorRes != 0)
				rectsView.setColorAlpha(getResources().getColor(topBarColorRes), 1f);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				final int width = metric.widthPixels;
				final int height = metric.heightPixels;
				// Entry runs from screen height to topOffset, which is in dp and converted here.
				// Exit runs from 0 to full height. For example, topOffset 50 at density 2 ends at
				// 100 px.
				int start = exit ? 0 : height;
				int end = exit ? height : DensityUtil.dipToPx(getActivity(), topOffset);
				rectsView.animateRects(start, end, width, new RectsAnimView.AnimCallback() {
					@Override
					public void onAnimationStart() {
						if(getTopBar() != null) getTopBar().setVisibility(View.GONE);
					}
					@Override
					public void onAnimationEnd() {
						animPending = false;
						if(getTopBar() != null && !exit) getTopBar().setVisibility(View.VISIBLE);
						if(exit){
							try {
								// The activity closes only here, after the exit animation. Any
								// exception from the deferred back press is swallowed.
								MllBaseActivity.super.onBackPressed();
							} catch (Exception e) {
								return ;
							}
						}else {
							onReady(); 
						}
					}
				});
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		setTitleBarEnabled(false);
		setAdEnabled(false);
		super.onCreate(savedInstanceState);

		// Calls super because the override below adds into mll_content_layout, which exists only
		// after this base layout is set.
		super.setContentView(R.layout.pig_activity_mll_base);
		
		// The top bar lives in the base layout, so this must follow it.
		setLeftClickListener(getTopBar().getLeftLayout());
		
		animateIn = getIntent().getBooleanExtra("isamin", false);
		animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
		//回调
		initData();
		// initData runs before rightButton is assigned, so subclasses must not use rightButton
		// there.
		rightButton = getTopBar().getRightButton();
		bindRightButton();
		
		// The entry animation is left to onResume. Its end callback clears the flag, so later
		// resumes do not replay it.
		if(animateIn) animPending = true;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 如果设置了animateIn且尚未执行运行动画,则执行动画
	 */
	private boolean animSwitch = true;
	private boolean animPending = false;
	@Override
	protected void onResume() {
		if(animateIn && animPending){
			// Suppresses the system transition so only the rectangle animation shows.
			getActivity().overridePendingTransition(0,0);
			playRectsAnim(false);
		}else if(!animSwitch){
			// With the switch extra false, the system transition is suppressed once and the switch
			// is reset, so later resumes use the default transition.
			getActivity().overridePendingTransition(0, 0);
			animSwitch = true;
			animPending = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		// With animateIn, closing waits for playRectsAnim, which runs only when the "isamin" extra
		// was true.
		if(animateIn){
			getActivity().overridePendingTransition(0,0);
			playRectsAnim(true);
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Subclass layouts fill mll_content_layout. Call this only after onCreate has set the base
	 * layout, for example from initData.
	 */
	@Override
	public void setContentView(int layoutResID) {
		RelativeLayout contentPane = findViewById(R.id.mll_content_layout);
		View v = getLayoutInflater().inflate(layoutResID, null);
		contentPane.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
