package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.RectsAnimView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

/**
 * Like MllBaseActivity, but offsetHeight is used as pixels, the top bar is faded rather than
 * hidden, and exit ends with finish().
 */
public abstract class MllFragmentActivity extends BaseMMCFragmentActivity {

	public abstract void initLayout();

	private int topBarColor;

	public ImageButton rightButton;
	
	public int offsetHeight;

	public void setTopBarColor(int color) {
		topBarColor = color;
		getTopBarLayout().setBackgroundColor(getResources().getColor(color));
	}

	public abstract void onShareClick(ImageButton v);

	protected void bindBackButton(LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the fragment back stack first. Only when nothing was popped does back fall
				// through to onBackPressed and the exit animation.
				final FragmentManager fm = getSupportFragmentManager();
				if ( !fm.popBackStackImmediate() ) {
					onBackPressed();
				}
			}
		});
	}

	private boolean isAnimActivity = true;

	public void onAnimFinished() {
	};
	
	public RectsAnimView rectsAnimView;
	
	private void animateRects(final boolean exit) {
		if (getIntent().getBooleanExtra("isamin", false)) {
			rectsAnimView = (RectsAnimView) findViewById(
					R.id.animview_chicken
					);
			// Unlike MllBaseActivity, there is no zero check here, so setTopBarColor must have
			// been called with a valid color resource before any animation.
			rectsAnimView.setColorAndAlpha(getResources().getColor(topBarColor), 1f);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int wid = dm.widthPixels;
			int hei = dm.heightPixels;
			int bottom = hei;
			int top = 0;
			// entering runs from the screen height to the offset, exiting from 0 to the screen height
			if (!exit) {
				// Used as pixels with no conversion. PagerScrollerActivity stores it already
				// converted.
				bottom = offsetHeight;
				top = hei;
			}
			rectsAnimView.animateRects(top, bottom, wid,
					new RectsAnimView.AnimListener() {
						@Override
						public void start() {
							if (getTopBar() != null) {
								com.nineoldandroids.view.ViewHelper.setAlpha(getTopBar(), 0);
							}

						}

						@Override
						public void end() {
							animPending = false;
							if (getTopBar() != null && !exit){
								ObjectAnimator.ofFloat(getTopBar(), "alpha", 0, 1).start();
							}
							if (exit) {
								// Exit closes with finish() rather than the base onBackPressed.
								MllFragmentActivity.this.finish();
								
							} else{
								rectsAnimView.setRects(0);
								onAnimFinished();
							}
						}
					});
		}
	}

	public void setAnimActivity(boolean b) {
		isAnimActivity = b;
	}
	
	/**
	 * rightButton is assigned in onCreate after initLayout, so this cannot be called from
	 * initLayout.
	 */
	public void setRightButtonVisible(boolean v){
		rightButton.setVisibility(v?View.VISIBLE:View.GONE);
	}

	private boolean animSwitch = true;
	private boolean animPending = false;

	protected void bindShareButton() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(rightButton);
				getActivity()
						.getSharedPreferences("share", Context.MODE_PRIVATE)
						.edit().putBoolean("isShare", true).commit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (isAnimActivity) {
			animateRects(true);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		requestAds(false);
		isAnimActivity = getIntent().getBooleanExtra("isamin", false);
		animSwitch = getIntent().getBooleanExtra("mll_anim_activity_switch",
				true);
		super.onCreate(savedInstanceState);
		
		MllFragmentActivity.super
		.setContentView(R.layout.activity_mll_base_chicken);

		initLayout();
		rightButton = getTopBar().getRightButton();
		bindShareButton();
		
		bindBackButton(getTopBar().getLeftLayout());
		// The first onResume plays the entering animation. The end callback clears the flag.
		if (isAnimActivity) {
			animPending = true;
		}
	}

	@Override
	protected void onResume() {
		if (isAnimActivity && animPending) {
			getActivity().overridePendingTransition(0, 0);
			animateRects(false);
		} else if (!animSwitch) {
			getActivity().overridePendingTransition(0, 0);
			animSwitch = true;
			animPending = false;
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Non-animated activities get onAnimFinished here, since no end callback will run. onStart
		// repeats after every restart, so overrides must tolerate repeated calls.
		if(!isAnimActivity)
			onAnimFinished();
		super.onStart();
	}
	
	public MllTopBarView getTopBar() {
			return findViewById(R.id.mml_topbar_chicken);
	}

	public RelativeLayout getTopBarLayout() {
			return findViewById(R.id.mml_topbar_layout);
	}

	/**
	 * Subclass layouts go inside mll_content_layout, filling it. This is valid only after onCreate
	 * has inflated the base layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		((RelativeLayout) findViewById(R.id.mll_content_layout))
				.addView(getLayoutInflater().inflate(layoutResID, null),
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
