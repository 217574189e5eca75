package oms.mmc.fortunetelling.fate.pigyear.mll.app;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RectsAnimView;

public abstract class MllFragmentActivity extends BaseMMCFragmentActivity {
	/**
	 * 触发右按钮点击事件
	 * @param btn 右按钮
	 */
	public abstract void onRightButtonClick(ImageButton btn);
	
	protected void setLeftClickListener(LinearLayout v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fragment on the back stack is popped first; the activity backs out only when
				// nothing was popped.
				if(!getSupportFragmentManager().popBackStackImmediate()){
					onBackPressed();
				}
			}
		});
	}
	public void onReady(){};
	/**
	 * 初始化数据，在onCreate中调用
	 */
	public abstract void initData();
	
	public void setTopBarColor(int topBarColorRes){
		this.topBarColorRes = topBarColorRes;
		getTopBarLayout().setBackgroundColor(getResources().getColor(topBarColorRes));
	}
	
	public MllTopBarView getTopBar(){
		return findViewById(R.id.mml_topbar);
	}
	
	public RelativeLayout getTopBarLayout(){
		return findViewById(R.id.mml_topbar_layout);
	}
	
	private boolean animateIn = true;
	/**
	 * 进入及返回时是否使用动画
	 * @param animateIn
	 */
	public void setAnimIn(boolean animateIn) {
		this.animateIn = animateIn;
	}
	/**
	 * Valid only once onCreate has assigned rightButton, which happens after initData.
	 */
	public void setRightButtonVisible(boolean visible){
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public ImageButton rightButton;
	
	private int topBarColorRes;
	protected void bindRightButton() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick(rightButton);
				//记录分享
				MllFragmentActivity.this.getActivity().getSharedPreferences("share", MODE_PRIVATE).edit().putBoolean("isShare", true).commit();
			}
		});
	}
	public int topOffset;
	public RectsAnimView animView;
	private void playRectsAnim(final boolean exit) {
		// activity执行动画前，设置好开场动画界面数据
		if(getIntent().getBooleanExtra("isamin", false)){
			animView = findViewById(R.id.animview);
			// The tint is read without a check, so setTopBarColor must run before an animated
			// start; getColor throws for resource id 0.
			animView.setColorAlpha(getResources().getColor(topBarColorRes),  1f);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			final int width = metric.widthPixels;
			final int height = metric.heightPixels;
			int start = exit ? 0 : height;
			// Unlike MllBaseActivity, topOffset is used as pixels here.
			int end = exit ? height : topOffset;
			animView.animateRects(start, end, width, new RectsAnimView.AnimCallback() {
				@Override
				public void onAnimationStart() {
					if(getTopBar() != null) com.nineoldandroids.view.ViewHelper.setAlpha(getTopBar(), 0f);
				}
				@Override
				public void onAnimationEnd() {
					animPending = false;
					// On entry the top bar fades back in from alpha 0 to 1.
					if(getTopBar() != null && !exit)
						ObjectAnimator.ofFloat(getTopBar(), "alpha", new float[]{0, 1f}).start();
					if(exit){
						// Exit ends with finish(), so the fragment back stack is not consulted.
						MllFragmentActivity.this.finish();
					}else { 
						animView.setRects(0);
						onReady();
					}
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses super so the override below can later find mll_content_layout for subclass layouts.
		super.setContentView(R.layout.pig_activity_mll_base);
		setTitleBarEnabled(false);
    	setAdEnabled(false);
		animateIn = getIntent().getBooleanExtra("isamin", false);
		animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
		//回调
		initData();
		
		rightButton = getTopBar().getRightButton();
			bindRightButton();
			setLeftClickListener(getTopBar().getLeftLayout());
		// The entry animation waits for onResume. Its end clears the flag, so it plays once.
		if(animateIn) animPending = true;
	}
	private boolean animSwitch = true;
	private boolean animPending = false;
	@Override
	protected void onResume() {
		if(animateIn && animPending){
			// Suppresses the system transition so only the rectangle animation shows.
			getActivity().overridePendingTransition(0,0);
			playRectsAnim(false);
		}else if(!animSwitch){
			// With the switch extra false, the system transition is suppressed once, then the
			// switch is reset.
			getActivity().overridePendingTransition(0, 0);
			animSwitch = true;
			animPending = false;
		}
		super.onResume();
	}
	@Override
	protected void onStart() {
		// Without an entry animation, onReady fires on every start, so implementations must
		// tolerate repeat calls. Otherwise it fires when the entry animation ends.
		if(!animateIn) onReady();
		super.onStart();
	}
	@Override
	public void onBackPressed() {
		// Closing waits for the exit animation, which runs only when the "isamin" extra was true.
		if(animateIn){
			playRectsAnim(true);
		}else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		RelativeLayout main = findViewById(R.id.mll_content_layout);
		View v = getLayoutInflater().inflate(layoutResID, null);
		main.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
