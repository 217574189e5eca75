package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.RectsAnimView;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.DensityUtil;

/**
 * 有title动画
 * 
 */
public abstract class MllBaseActivity extends BaseMMCActivity {

	/**
	 * Called from onCreate after the base layout is in place and before the top bar's right button
	 * is fetched, so rightButton is still null here.
	 */
	public abstract void initLayout();

	private int topBarColor;
	protected void bindBackButton(LinearLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	public ImageButton rightButton;
	
	public int offsetHeight;
	/**
	 * Does nothing unless the "isamin" extra is true. The end callback clears animPending, and on
	 * exit it is the only path that leaves the screen.
	 */
	private void animateRects(final boolean exit) {
		if (getIntent().getBooleanExtra("isamin", false)) {
			RectsAnimView animRects = findViewById(R.id.animview_chicken);
			// A value of 0 means setTopBarColor was never called, so the rects keep their own
			// color.
			if(topBarColor!=0){
				animRects.setColorAndAlpha(getResources().getColor(topBarColor), 1);
			}
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			
			int wid = dm.widthPixels;
			int hei = dm.heightPixels;
			int bottom = hei;
			int top = 0;
			// entering runs from the screen height to the offset, exiting from 0 to the screen height
			if (!exit) {
				// offsetHeight is taken in dp here and converted to pixels.
				bottom = DensityUtil.dip2px(getActivity(), offsetHeight);
				top = hei;
			}
			animRects.animateRects(top, bottom, wid,
					new RectsAnimView.AnimListener() {
						@Override
						public void start() {
							if(getTopBar()!=null){
								getTopBar().setVisibility(View.GONE);
							}
						}
						@Override
						public void end() {
							animPending = false;
							if(getTopBar()!=null && !exit){
								getTopBar().setVisibility(View.VISIBLE);
							}
							if (exit) {
								try {
									// Goes to BaseMMCActivity's onBackPressed, skipping this
									// class's override, which would start the exit animation
									// again. Any exception is dropped.
									MllBaseActivity.super.onBackPressed();
								} catch (Exception e) {
								}
							} else
								onAnimFinished();
						}
					});
		}
	}

	public void setTopBarColor(int color) {
		topBarColor = color;
		getTopBarLayout().setBackgroundColor(getResources().getColor(color));
	}

	public void onAnimFinished() {
	};

	public abstract void onShareClick(ImageButton v);

	private boolean isAnimActivity = true;
	public void setAnimActivity(boolean b) {
		isAnimActivity = b;
	}

	private boolean animSwitch = true;

	/**
	 * rightButton must already be assigned. Each click also stores "isShare" = true in the "share"
	 * preferences, written synchronously with commit.
	 */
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
			getActivity().overridePendingTransition(0, 0);
			animateRects(true);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		requestAds(false);
		super.onCreate(savedInstanceState);

		// Uses the base implementation directly, because this class's setContentView override
		// needs mll_content_layout, which exists only after this layout is inflated.
		MllBaseActivity.super
		.setContentView(R.layout.activity_mll_base_chicken);
		bindBackButton(getTopBar().getLeftLayout());
		isAnimActivity = getIntent().getBooleanExtra("isamin", false);
		animSwitch = getIntent().getBooleanExtra(
				"mll_anim_activity_switch", true);
		initLayout();

		rightButton = getTopBar().getRightButton();
		bindShareButton();
		// The first onResume sees this flag and plays the entering animation. The end callback
		// clears it so later resumes do not replay it.
		if (isAnimActivity) {
			animPending = true;
		}
	}

	private boolean animPending = false;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A pending entry animation wins. Otherwise a false "mll_anim_activity_switch" extra
		// suppresses the window transition once and is then reset.
		if (isAnimActivity && animPending) {
			getActivity()
					.overridePendingTransition(0, 0);
			animateRects(false);
		} else if (!animSwitch) {
			getActivity()
					.overridePendingTransition(0, 0);
			animSwitch = true;
			animPending = false;
		}
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public MllTopBarView getTopBar() {
			return findViewById(R.id.mml_topbar_chicken);
	}

	public RelativeLayout getTopBarLayout() {
			return findViewById(R.id.mml_topbar_layout);
	}

	/**
	 * Subclass layouts are inflated into mll_content_layout and fill it. This only works after
	 * onCreate has set the base layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		((RelativeLayout) findViewById(R.id.mll_content_layout))
				.addView(getLayoutInflater().inflate(layoutResID, null),
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
