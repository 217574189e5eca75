package oms.mmc.fortunetelling.fate.year_2020.mll;

import config.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;


import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAnimationAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;

/**
 * Grid of twelve zodiac entries. A tap shrinks the cell away and opens the result screen with the
 * tapped position, and the cell grows back on return.
 */
public class MllShengXiaoYunChenActivity extends MllBaseActivity {
	String[] shengXiaoNames;
	private int[] shengXiaoIcons;

	private void initData() {
		shengXiaoNames = getResources().getStringArray(R.array.year_2020_mll_shengxiaos_pig);
		// Twelve icons, sel1 to sel12, kept in the same order as shengXiaoNames.
		shengXiaoIcons = new int[] { R.drawable.year_2020_mll_shengxiao_sel1, R.drawable.year_2020_mll_shengxiao_sel2,
				R.drawable.year_2020_mll_shengxiao_sel3, R.drawable.year_2020_mll_shengxiao_sel4, R.drawable.year_2020_mll_shengxiao_sel5, R.drawable.year_2020_mll_shengxiao_sel6,
				R.drawable.year_2020_mll_shengxiao_sel7, R.drawable.year_2020_mll_shengxiao_sel8, R.drawable.year_2020_mll_shengxiao_sel9, R.drawable.year_2020_mll_shengxiao_sel10,
				R.drawable.year_2020_mll_shengxiao_sel11, R.drawable.year_2020_mll_shengxiao_sel12 };
	}

	@Override
	public void setupViews() {
		getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_shengxiaoyunchen));
		setTopBarColor(R.color.mll_zhuse_fenhong);
	}
	
	@Override
	public void setupRightButton(ImageButton button) { 
		ClickLogger.log(2, getContext());
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// Views are wired only after the entry animation ends, so gridView stays null until then.
		initViews();
	}

	GridView gridView;
	GridAdapter adapter;

	private void initViews() {
		if (AppConfig.hideShop) {
			// INVISIBLE rather than GONE keeps the button's space in the layout. The click handler
			// checks the flag again.
			findViewById(R.id.mll_sxyc_mllkaiyun).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.mll_sxyc_mllkaiyun).setVisibility(View.VISIBLE);
		}
		gridView = findViewById(R.id.mml_shengxiao_gv);
		adapter = new GridAdapter(shengXiaoNames, shengXiaoIcons);
		GridAnimationAdapter animationAdapter = new GridAnimationAdapter(adapter, 0L);
		animationAdapter.setGridView(gridView);
		gridView.setAdapter(animationAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Remembered so that onResume can restore this cell.
				selectedPosition = position;
				// The scale bounces around 1 and ends at 0, leaving the cell hidden until onResume
				// restores it.
				final ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0f, 0f, 0f);
				final ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0f, 0f, 0f);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animatorX).with(animatorY);
				animatorSet.setDuration(500);
				animatorSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						Intent intent = new Intent(getContext(), MllShengXiaoResultActivity.class);
						// The key must stay "exras_index", the name MllShengXiaoResultActivity
						// reads. The position runs 0 to 11.
						intent.putExtra("exras_index", position);
						getContext().startActivity(intent);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animatorSet.start();
			}
		});
		findViewById(R.id.mll_sxyc_dsjj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				MllDaShiJieShaoActivity.launch(getContext());
			}
		});
		findViewById(R.id.mll_sxyc_dajieshuo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MllShengXiaoDaJieShuoActivity.class);
				getContext().startActivity(intent);
				MobclickAgent.onEvent(getContext(), getString(R.string.year_2020_mll_sxyc_dajiesuo_pig));
			}
		});
 
		findViewById(R.id.mll_sxyc_mllkaiyun).setOnClickListener(new View.OnClickListener() {

			 @Override
			public void onClick(View v) { 
				 if (!AppConfig.hideShop){
					 WebBrowserActivity.open(getContext(), "https://shop.example/specialtemplate/speical/3438.html?channel=mllapp",
							getBaseContext().getPackageName());
				}
			} 
		 });
	}

	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_2020_activity_mll_shengxiaoyunchen);
		setRectsAnimation(false);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A value other than -1 is only set by a grid tap, and the grid is wired in initViews, so
		// gridView is already set here.
		if (selectedPosition != -1) {
			View view = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
			if (view != null) {
				// Mirror of the click values, from 0 back up to 1.
				final ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
				final ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animatorX).with(animatorY);
				animatorSet.setDuration(500);
				animatorSet.start();
			}
			// Reset so the restore plays once per tap, not on every later resume.
			selectedPosition = -1;
		}
	}
}
