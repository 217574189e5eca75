/*
 * Lets the user pick months for one yi/ji subject and lists that subject's chosen days. The
 * subject is taken from the "exras_title" intent extra in initView. A background LoadDataTask
 * fills zeRiLists with one list per month. Tapping a grid cell toggles that month and adds or
 * removes its entries in the result adapter. The query button runs toggleTimeChoose, which
 * animates the chooser away and the result list into view, then flips timeExpanded when the
 * animation ends. Back press reverses it, and onStart rebuilds the adapter when the static
 * needReload flag is set.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.MonthGridAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.ZeRiListAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ZeRiHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RoundButton;
import oms.mmc.util.Logger;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.StringUtils;

/**
 * 时辰选择日期页面
 */
public class MllZeRiTimeChoose extends MllBaseActivity {
	/**
	 * Background loader: doInBackground delegates to loadData off the UI thread, and onPostExecute
	 * delegates to onLoadResult, which publishes the result on the UI thread.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private List<List<ZeRiBean>> loadedLists;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void loadData(Void... arg0) {
			dataSource = ZeRiHelper.getInstance(getActivity());
			// Reads yiJiBean and isYiJiZero, so initView must already have set them. The outer
			// list is indexed by grid position, so month 1 is index 0.
			loadedLists = dataSource.getMonthlyZeRiLists(yiJiBean.getIdStr(getActivity()), isYiJiZero); // 每个月择日列表
			return null;
		}

		protected void onLoadResult(Void result) {
			super.onPostExecute(result);
			// Until this runs zeRiLists stays null, and month taps are ignored by the grid click
			// listener.
			zeRiLists = loadedLists;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadData(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadResult(result);
		}
	}

	/**
	 *  用于动画的帧数
	 */
	private int animFrame = 1;
	/**
	 * 重新显示时是否需要重建结果列表
	 */
	protected static boolean needReload;
	/**
	 * 结果列表
	 */
	ListView resultList;
	/**
	 * 空View
	 */
	View emptyView;
	/**
	 * 是否处于动画状态
	 */
	private static boolean animating;
	/**
	 * 1-12月的择日列表
	 */
	List<List<ZeRiBean>> zeRiLists;
	/**
	 * 结果列表初始的Y坐标
	 */
	float listStartY;
	/**
	 * 展开时结果列表的位移系数
	 */
	int openOffsetFactor = 0;
	/**
	 * 收起时结果列表的位移系数
	 */
	int closeOffsetFactor = -1;
	/**
	 * 一级适配器
	 */
	private MonthGridAdapter monthAdapter;
	/**
	 * 二级适配器
	 */
	private ZeRiListAdapter resultAdapter;
	/**
	 * 日期选择条
	 */
	private View dateBar;
	/**
	 * 容纳时间选择的布局
	 */
	private LinearLayout chooseLayout;
	/**
	 * 查询按钮
	 */
	private RoundButton queryButton;
	/**
	 * yiji 是否为 0
	 */
	private boolean isYiJiZero;
	/**
	 * 是否修改了月份选择
	 */
	private boolean selectionChanged;
	/**
	 * 月份选择表格
	 */
	private GridView timeGrid;
	/**
	 * 是否已经展开时间选择
	 */
	private boolean timeExpanded;
	/**
	 * 收藏时显示的勾选图标
	 */
	private ImageButton checkMark;
	/**
	 * 数据源
	 */
	private ZeRiHelper dataSource;
	/**
	 * 月的文字TextView们
	 */
	private TextView[] monthTextViews;
	/**
	 * 搜索按钮起初的宽度
	 */
	private float buttonWidth;
	/**
	 * 筛选的事物
	 */
	private YiJiBean yiJiBean;
	/**
	 * 标题栏右侧按钮
	 */
	private ImageButton rightButton;
	/**
	 * 标题栏收藏按钮
	 */
	private ImageButton collectButton;

	private void initViews() {
		resultList = findViewById(R.id.mll_result_list);
		dateBar = findViewById(R.id.mll_riqi_xz);
		timeGrid = findViewById(R.id.mll_zeri_time_gv);
		queryButton = findViewById(R.id.mll_zeri_chaxun);
		monthTextViews = new TextView[12];
		String[] month = getResources().getStringArray(R.array.mll_zeri_yuefen);
		for (int i = 0; i < 12; i++) {
			// Assumes the twelve month label ids are consecutive integers starting at
			// mll_zeri_yue_00.
			monthTextViews[i] = (TextView) findViewById(R.id.mll_zeri_yue_00 + i);
			monthTextViews[i].setText(month[i]);
		}
		// Starts the date bar 40dp above its place, matching the collapsed target that
		// toggleTimeChoose animates back to.
		com.nineoldandroids.view.ViewHelper.setTranslationY(dateBar, -DensityUtil.dip2px(getActivity(), 40));
		checkMark = new ImageButton(getActivity());
		checkMark.setImageResource(R.drawable.mll_collect_check);
		checkMark.setBackgroundResource(R.color.oms_mmc_transparent);
		checkMark.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 72), DensityUtil.dip2px(getActivity(), 35));
		// The check mark is created hidden and handed to the result adapter, which controls when
		// it shows.
		addContentView(checkMark, checkParams);
		emptyView = LayoutInflater.from(this).inflate(R.layout.mll_empty_layout, null);
		TextView emptyText = emptyView.findViewById(R.id.mll_empty_text);
		String emptyFormat = getString(R.string.mll_zeri_emtpy_text);
		emptyView.setVisibility(View.GONE);
		emptyText.setText(String.format(emptyFormat, yiJiBean.getYiJiStr(getActivity()) + yiJiBean.getIdStr(getActivity())));
		((ViewGroup) resultList.getParent()).addView(emptyView, ((ViewGroup) resultList.getParent()).getChildCount() - 2);
		monthAdapter = new MonthGridAdapter();
		timeGrid.setAdapter(monthAdapter);
		chooseLayout = findViewById(R.id.mll_zeri_choose_layout);
		// The adapter key combines type and id, so type 3 with id 7 gives 307.
		resultAdapter = new ZeRiListAdapter(new ArrayList<ZeRiBean>(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
		resultAdapter.setCheckView(checkMark);
		resultList.setAdapter(resultAdapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (zeRiLists == null)
					return;
				// toggleSelection returns the month's state after the tap, and that state chooses
				// the styling branch below.
				boolean newSelection = monthAdapter.toggleSelection(position);
				selectionChanged = true;
				TextView yueTv = ((TextView) view.findViewById(R.id.mll_time_gv_yue));
				TextView timeTv = ((TextView) view.findViewById(R.id.mll_time_gv_time));
				TextView yueZiTv = ((TextView) view.findViewById(R.id.mll_time_gv_yuezi));
				ImageView img = ((ImageView) view.findViewById(R.id.mll_time_gv_img));
				if (newSelection) {
					view.setBackgroundResource(R.drawable.mll_shape_zire_time_sel);
					yueTv.setTextColor(getResources().getColor(R.color.oms_mmc_white));
					yueZiTv.setTextColor(getResources().getColor(R.color.oms_mmc_white));
					timeTv.setTextColor(getResources().getColor(R.color.mll_text_hong));
					img.setBackgroundResource(R.drawable.mll_zeri_gou_nor);
					monthTextViews[position].setTextColor(getResources().getColor(R.color.mll_main_hong));
					// Adds this month's entries to the results. Deselecting removes the same list
					// again.
					resultAdapter.addItems(zeRiLists.get(position));
				} else {
					view.setBackgroundResource(R.drawable.mll_shape_zire_time_nor);
					yueTv.setTextColor(getResources().getColor(R.color.mll_main_hong));
					yueZiTv.setTextColor(getResources().getColor(R.color.mll_main_hong));
					timeTv.setTextColor(getResources().getColor(R.color.mll_zeri_zi));
					img.setBackgroundResource(R.drawable.mll_zeri_gou_sel);
					monthTextViews[position].setTextColor(getResources().getColor(R.color.mll_text_main_color));
					resultAdapter.removeItems(zeRiLists.get(position));
				}
				// An empty selection leaves nothing to query, so the button stops responding to
				// clicks.
				if (monthAdapter.getSelectedMonths().length <= 0) {
					queryButton.setClickable(false);
				} else {
					queryButton.setClickable(true);
				}
				queryButton.invalidate();
			}
		});
		// Runs once after the first layout. It matches the list's height to the grid, places the
		// empty view at the list's Y, records the collect button's location for the adapter, and
		// remembers listStartY for the collapse path.
		timeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (resultList.getLayoutParams().height != timeGrid.getHeight()) {
					resultList.getLayoutParams().height = timeGrid.getHeight();
					resultList.requestLayout();
					com.nineoldandroids.view.ViewHelper.setTranslationY(emptyView, com.nineoldandroids.view.ViewHelper.getY(resultList));
					emptyView.setVisibility(View.GONE);
					resultAdapter.setCollectLocation(UiUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
					listStartY = com.nineoldandroids.view.ViewHelper.getY(resultList);
				}
				// The listener is removed after the first call, whether or not the height needed
				// changing.
				timeGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores taps while a toggle animation is running, so two animator sets never
				// fight over the same views.
				if (animating)
					return;
				// Items are reordered only when months changed since the last query; a plain
				// reopen keeps the current order.
				if (selectionChanged) {
					resultAdapter.moveNonIconItemsToEnd();
					resultAdapter.notifyDataSetChanged();
				}
				toggleTimeChoose();
				selectionChanged = false;
			}
		});
		queryButton.setClickable(false);
		queryButton.invalidate();
		getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), MllCollectActivity.class);
				getActivity().startActivity(i);
			}
		});
	}

	/**
	 * 切换选择时间状态
	 */
	private void toggleTimeChoose() {
		// Captured on the first toggle only, so the half-width steps below always use the button's
		// original width.
		if (buttonWidth == 0) {
			buttonWidth = queryButton.getWidth();
		}
		// Before expanding, the target is -(height + 30dp), which slides the chooser up out of
		// view. When collapsing, the target is 0.
		com.nineoldandroids.animation.ObjectAnimator chooseLayoutAnimator = com.nineoldandroids.animation.ObjectAnimator//
				.ofFloat(chooseLayout, "translationY", //
						(chooseLayout.getHeight() + DensityUtil.dip2px(getActivity(), 30))//
								* (timeExpanded ? 0 : -1));
		// Before the first expand, closeOffsetFactor -1 lifts the list by grid height + 80dp, and
		// collapsing uses 0. After the hasHoneycomb() false branch switches the factors to 1 and
		// 0, the targets become 0 and +(grid height + 80dp).
		com.nineoldandroids.animation.ObjectAnimator resultListAnimator = com.nineoldandroids.animation.ObjectAnimator//
				.ofFloat(resultList, "translationY", //
						(timeGrid.getHeight() + DensityUtil.dip2px(getActivity(), 80))//
								* (timeExpanded ? openOffsetFactor : closeOffsetFactor));
		// ObjectAnimator drives the button through its changesWidth property, from 0 to half the
		// width when expanding and back to 0 when collapsing.
		com.nineoldandroids.animation.ObjectAnimator chooseButtonAnimator = com.nineoldandroids.animation.ObjectAnimator//
				.ofFloat(queryButton, "changesWidth", //
						buttonWidth / 2 * (timeExpanded ? 1 : 0), buttonWidth / 2 * (timeExpanded ? 0 : 1));
		// The empty view moves to 0 when expanding and drops by grid height + 80dp when
		// collapsing.
		com.nineoldandroids.animation.ObjectAnimator emptyViewAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(emptyView, "translationY", (timeGrid.getHeight() + DensityUtil.dip2px(getActivity(), 80))//
				* (timeExpanded ? 1 : 0));

		// The date bar slides down to 0 when expanding and back to -40dp when collapsing.
		com.nineoldandroids.animation.ObjectAnimator dataSelectLayoutAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(dateBar, "translationY", DensityUtil.dip2px(getActivity(), 40)//
				* (timeExpanded ? -1 : 0));
		// animFrame only counts evaluator calls for the debug log.
		animFrame = 0;
		com.nineoldandroids.animation.ValueAnimator colorAnimation = new com.nineoldandroids.animation.ValueAnimator();
		// There is only one object value, so start and end are not used; the evaluator computes
		// the colour from fraction alone.
		colorAnimation.setObjectValues(new Object[] { getResources().getColor(R.color.mll_main_hong) });
		colorAnimation.setInterpolator(new LinearInterpolator());
		colorAnimation.setEvaluator(new com.nineoldandroids.animation.TypeEvaluator<Integer>() {
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				Logger.debug("Animator", animFrame + ",fraction:" + fraction);
				animFrame++;
				// timeExpanded flips only in onAnimationEnd, so during the run it still shows the
				// old state. Expanding fades from main red to the menu text colour, and collapsing
				// fades back.
				int[] colorRange = timeExpanded ? new int[] { getResources().getColor(R.color.mll_left_menu_xia_text), //
						getResources().getColor(R.color.mll_main_hong) } //
						: new int[] { getResources().getColor(R.color.mll_main_hong), //
								getResources().getColor(R.color.mll_left_menu_xia_text) };

				// The fraction is scaled onto 40 steps, so fraction 0.5 gives step 20, halfway
				// between the two colours.
				return UiUtils.interpolateColor(colorRange, 40, fraction * 40);
			}

		});
		colorAnimation.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
				Integer color = (Integer) animation.getAnimatedValue();
				queryButton.setColor(color);
			}
		});
		com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
		// All six animations share the 500ms duration and linear interpolator set below.
		set.playTogether(chooseLayoutAnimator, resultListAnimator, chooseButtonAnimator, emptyViewAnimator, dataSelectLayoutAnimator, colorAnimation);
		set.setDuration(500);
		set.setInterpolator(new LinearInterpolator());
		set.start();
		animating = true;
		set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				// State flips and the busy flag clears only here, so the query button and back
				// press stay blocked for the whole 500ms.
				timeExpanded = !timeExpanded;
				animating = false;
				if (timeExpanded) {
					queryButton.setText(getString(R.string.mll_zeri_timecloose_again));
					// When hasHoneycomb() is false, the list is moved with layout() to 50dp from
					// the top and its view animation is cleared. The factors then switch so later
					// toggles measure from this new position.
					if (!StringUtils.hasHoneycomb()) {
						resultList.layout(resultList.getLeft(), DensityUtil.dip2px(getActivity(), 50), resultList.getRight(), timeGrid.getMeasuredHeight() + DensityUtil.dip2px(getActivity(), 50));
						resultList.clearAnimation();
						openOffsetFactor = 1;
						closeOffsetFactor = 0;
					} else {
						// The empty view is attached only after the first expansion, so it cannot
						// appear before a query has been made.
						resultList.setEmptyView(emptyView);
					}
				} else {
					queryButton.setText(getString(R.string.mll_zeri_timecloose_start));
					if (!StringUtils.hasHoneycomb()) {
						// Puts the list back at the Y recorded by the layout listener, keeping the
						// grid's height.
						resultList.layout(resultList.getLeft(), (int) listStartY, resultList.getRight(), timeGrid.getMeasuredHeight() + (int) listStartY);
						resultList.clearAnimation();
					}
				}
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
			}
		});
	}

	@Override
	public void initView() {
		MllTopBarView topBarView = getTopBar();
		String title = getIntent().getStringExtra("exras_title");
		yiJiBean = new YiJiBean(title);
		isYiJiZero = yiJiBean.getYiji() == 0;
		// The title reads as the yi/ji text, a colon, then the subject text.
		topBarView.getTopTextView().setText(yiJiBean.getYiJiStr(getActivity()) + ":" + yiJiBean.getIdStr(getActivity()));
		setTopBarColor(R.color.mll_zhuse_huan);
		rightButton = topBarView.getRightButton();
		collectButton = topBarView.getRightButton2();
		rightButton.setVisibility(View.VISIBLE);
		collectButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShare(ImageButton btn) {
		// Shares an image rendered from the base layout view.
		View shareView = findViewById(R.id.mll_base_layout);
		ShareHelper.shareViewImage(shareView, getActivity());
	}

	@Override
	public void onBackPressed() {
		// While expanded, back collapses the chooser instead of leaving. A back press during the
		// animation is dropped.
		if (timeExpanded) {
			if (!animating)
				toggleTimeChoose();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_zeri_timechoose);
		// The task only posts its result to the UI thread, and that runs after onCreate returns,
		// so initViews has finished before zeRiLists is set.
		new LoadDataTask().execute();
		setAnimated(false);
		// Needs setContentView above, because every view lookup happens in here.
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// needReload is static, so it is shared by all instances. When it is set, a new adapter is
		// built over the current items and given the same collect location and check view that
		// initViews and the layout listener set.
		if (needReload) {
			resultAdapter = new ZeRiListAdapter(resultAdapter.getItems(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
			resultAdapter.setCollectLocation(UiUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
			resultAdapter.setCheckView(checkMark);
			resultList.setAdapter(resultAdapter);
		}
	}
}
