/*
 * Shows a screen where the user toggles months of auspicious days for one YiJiBean item, then
 * animates between the month-selection panel and a list of the chosen days. LoadDataTask fills
 * dayGroups off the UI thread while initViews wires the grid, list, query button and an empty
 * view. Each grid tap adds or removes that month's ZeRiBean group in resultAdapter. The query
 * button runs animateToggle, which slides the panel out and the list in, or back; isExpanded and
 * the static animating flag gate repeat taps and the back key. yiJiBean must be set by initData
 * before initViews reads it.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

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

import com.nineoldandroids.animation.TypeEvaluator;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.MonthGridAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ZeRiListAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.ZeRiSelector;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RoundButton;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public class MllZeRiTimeChoose extends MllBaseActivity {

    /**
     * 选择时间界面
     */
    private GridView timeGrid;

    /**
     * 需要列出的月份与时间
     */
    private MonthGridAdapter timeAdapter;

    /**
     * 要返回的列表
     */
    ListView resultList;
    /**
     * 返回为空的显示界面
     */
    View emptyView;

    /**
     * resultList 的原始坐标,在初始化的时候要保存下来
     */
    float resultListTop;

    /**
     * 属性选择界面
     */
    private LinearLayout chooseLayout;

    /**
     * Stays unclickable until at least one month is selected; its text, width and colour change on
     * each toggle.
     */
    private RoundButton queryButton;

    /**
     * Built from the "exras_title" intent extra in initData, and required non-null before
     * initViews runs.
     */
    private YiJiBean yiJiBean;

    /**
     * 返回数据的adapter
     */
    private ZeRiListAdapter resultAdapter;

    /**
     * 当是否被点击过动画的标识
     */
    private boolean isExpanded;

    /**
     * 正在过动画中的标志
     */
    private static boolean animating;

    /**
     * 查询按钮的宽度,首次动画时测量
     */
    private float buttonWidth;

    private ZeRiSelector dataSource;

    /**
     * key:时间ID(0-11),value :对应的时间组
     */
    List<List<ZeRiBean>> dayGroups;

    private ImageButton rightButton2;
    private ImageButton rightButton3;

    /**
     * Set by any grid tap and cleared after each query, so the list is only reordered when the
     * selection changed.
     */
    private boolean hasSelection;
    private View dateChooseView;
    private TextView[] monthViews;
    private ImageButton checkButton;
    private boolean isYiJiZero;

    /**
     * When set, onStart rebuilds the adapter around its current items, so the result list is
     * redrawn while keeping the user's picks.
     */
    protected static boolean needReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pig_activity_mll_zeri_timechoose);
        // Started before initViews; the grid's click handler checks dayGroups for null to cover
        // taps that arrive before loading ends.
        new LoadDataTask().execute();

        setAnimIn(false);
        initViews();
    }

    private void initViews() {
        resultList = findViewById(R.id.mll_result_list);
        dateChooseView = findViewById(R.id.mll_riqi_xz);
        timeGrid = findViewById(R.id.mll_zeri_time_gv);
        queryButton = findViewById(R.id.mll_zeri_chaxun);

        //初始化月份的显示
        monthViews = new TextView[12];
        String[] months = getResources().getStringArray(R.array.mll_zeri_yuefen);
        for (int i = 0; i < 12; i++) {
            // Assumes the twelve month TextView ids are consecutive integers starting at
            // mll_zeri_yue_00.
            monthViews[i] = (TextView) findViewById(R.id.mll_zeri_yue_00 + i);
            monthViews[i].setText(months[i]);
        }
        // Starts the date strip 40dp above its place, the same offset animateToggle returns it to
        // when collapsing.
        com.nineoldandroids.view.ViewHelper.setTranslationY(dateChooseView, -DensityUtil.dipToPx(getActivity(), 40));

        //初始化checkButton
        checkButton = new ImageButton(getActivity());
        checkButton.setImageResource(R.drawable.mll_collect_check);
        checkButton.setBackgroundResource(R.color.oms_mmc_transparent);
        checkButton.setVisibility(View.INVISIBLE);
        addContentView(checkButton, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getActivity(), 72), DensityUtil.dipToPx(getActivity(), 35)));

        emptyView = LayoutInflater.from(this).inflate(R.layout.mll_empty_layout, null);
        TextView textView = emptyView.findViewById(R.id.mll_empty_text);
        String format = getString(R.string.mll_zeri_emtpy_text);
        emptyView.setVisibility(View.GONE);
        // The message is filled with the YiJi text followed by the item text, naming the item that
        // has no matching days.
        format = String.format(format, yiJiBean.getYiJiStr(getActivity()) + yiJiBean.getIdStr(getActivity()));
        textView.setText(format);

        ((ViewGroup) resultList.getParent()).addView(emptyView, ((ViewGroup) resultList.getParent()).getChildCount() - 2);

        timeAdapter = new MonthGridAdapter();
        timeGrid.setAdapter(timeAdapter);
        chooseLayout = findViewById(R.id.mll_zeri_choose_layout);

        // The adapter key combines type and id as type*100+id; for example type 2 and id 5 give
        // 205.
        resultAdapter = new ZeRiListAdapter(new ArrayList<ZeRiBean>(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
        resultAdapter.setAnchorView(checkButton);
        resultList.setAdapter(resultAdapter);


        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (dayGroups == null)
                    return;
                // toggleMonth returns the cell's new state; true restyles it as selected and
                // appends that month's days, false restores the normal style and removes them.
                boolean isSelect = timeAdapter.toggleMonth(position);
                hasSelection = true;
                final TextView monthView = view.findViewById(R.id.mll_time_gv_yue);
                final TextView timeView = view.findViewById(R.id.mll_time_gv_time);
                final TextView ziView = view.findViewById(R.id.mll_time_gv_yuezi);
                final ImageView imgview = view.findViewById(R.id.mll_time_gv_img);
                if (isSelect) {
                    view.setBackgroundResource(R.drawable.mll_shape_zire_time_sel);
                    monthView.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    ziView.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    timeView.setTextColor(getResources().getColor(R.color.mll_text_hong));
                    imgview.setBackgroundResource(R.drawable.mll_zeri_gou_nor);
                    monthViews[position].setTextColor(getResources().getColor(R.color.mll_main_hong));
                    resultAdapter.addItems(dayGroups.get(position));
                } else {
                    view.setBackgroundResource(R.drawable.mll_shape_zire_time_nor);
                    monthView.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    ziView.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    timeView.setTextColor(getResources().getColor(R.color.mll_zeri_zi));
                    imgview.setBackgroundResource(R.drawable.mll_zeri_gou_sel);
                    monthViews[position].setTextColor(getResources().getColor(R.color.mll_text_main_color));
                    resultAdapter.removeItems(dayGroups.get(position));
                }
                // The button is clickable only while at least one month remains selected.
                if (timeAdapter.getSelectedMonths().length <= 0) {
                    queryButton.setClickable(false);
                } else {
                    queryButton.setClickable(true);
                }
                queryButton.invalidate();
            }
        });

        // Runs once after the first layout to give the result list the grid's measured height, so
        // the two swap in the same space.
        timeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (resultList.getLayoutParams().height != timeGrid.getHeight()) {
                    resultList.getLayoutParams().height = timeGrid.getHeight();
                    resultList.requestLayout();
                    com.nineoldandroids.view.ViewHelper.setTranslationY(emptyView, com.nineoldandroids.view.ViewHelper.getY(resultList));
                    emptyView.setVisibility(View.GONE);
                    resultAdapter.setCheckBoxSize(ViewUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
                    // Stores the list's resting Y after resizing, which the older-platform
                    // collapse path uses to relayout the list.
                    resultListTop = com.nineoldandroids.view.ViewHelper.getY(resultList);
                }
                // Removed after the first call so later layouts do not resize the list again.
                timeGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating)
                    return;

                if (hasSelection) {
                    // Moves entries without icons to the end of the list before it is shown, but
                    // only when the selection changed since the last query.
                    resultAdapter.moveNonIconItemsToEnd();
                    resultAdapter.notifyDataSetChanged();
                }

                animateToggle();
                hasSelection = false;
            }
        });

        queryButton.setClickable(false);
        queryButton.invalidate();

        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent signIntent = new Intent(getActivity(), MllCollectActivity.class);
                getActivity().startActivity(signIntent);
            }
        });

    }


    /**
     * Plays six animations for 500ms with a linear interpolator, each of whose direction depends
     * on isExpanded; the flag flips only in onAnimationEnd, so every call reverses the previous
     * one.
     */
    private void animateToggle() {
        //移除panel
        //下移list移到边上
        //查询变成再次查询,移到右边
        if (buttonWidth == 0)
            buttonWidth = queryButton.getWidth();

        // Expanding moves the panel up by its height plus 30dp, for example 300px plus 90px at
        // density 3 gives -390px; collapsing returns it to 0.
        com.nineoldandroids.animation.ObjectAnimator panelAnim =
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(chooseLayout, "translationY", (chooseLayout.getHeight() + DensityUtil.dipToPx(getActivity(), 30)) * (isExpanded ? 0 : -1));
        // The list moves by the grid height plus 80dp times a factor; on older platforms
        // onAnimationEnd relayouts the list and changes both factors, so later moves start from
        // the new position.
        com.nineoldandroids.animation.ObjectAnimator listAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(resultList, "translationY", (timeGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80)) * (isExpanded ? expandedOffsetFactor : collapsedOffsetFactor));
        // Animates the button's "changesWidth" property from 0 to half the measured width when
        // expanding, and back to 0 when collapsing.
        com.nineoldandroids.animation.ObjectAnimator queryAnim =
                com.nineoldandroids.animation.ObjectAnimator.ofFloat(queryButton, "changesWidth", buttonWidth / 2 * (isExpanded ? 1 : 0), buttonWidth / 2 * (isExpanded ? 0 : 1));
        com.nineoldandroids.animation.ObjectAnimator emptyViewAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(emptyView, "translationY", (timeGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80)) * (isExpanded ? 1 : 0));
        // The date strip slides to 0 when expanding and back up 40dp when collapsing.
        com.nineoldandroids.animation.ObjectAnimator dateChooseAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(dateChooseView, "translationY", DensityUtil.dipToPx(getActivity(), 40) * (isExpanded ? -1 : 0));

        animFrame = 0;
        com.nineoldandroids.animation.ValueAnimator colorAnimator = new com.nineoldandroids.animation.ValueAnimator();
        // Only one value is given; the evaluator below ignores the start and end values and
        // computes the colour from the fraction alone.
        colorAnimator.setObjectValues(new Object[]{
                getResources().getColor(R.color.mll_main_hong)
        });
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                Logger.log("Animator", animFrame + ",fraction:" + fraction);
                animFrame++;
                // Blends between the two colours, in an order reversed by isExpanded, passing the
                // fraction scaled to a range of 0 to 40.
                return ViewUtils.blendColor((isExpanded ? new int[]{
                        getResources().getColor(R.color.mll_left_menu_xia_text),
                        getResources().getColor(R.color.mll_main_hong)
                } : new int[]{
                        getResources().getColor(R.color.mll_main_hong),
                        getResources().getColor(R.color.mll_left_menu_xia_text)}
                ), 40, fraction * 40);
            }
        });
        colorAnimator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                Integer select = (Integer) animation.getAnimatedValue();
                queryButton.setColor(select);
            }
        });

        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.playTogether(panelAnim, listAnim, queryAnim, emptyViewAnim, dateChooseAnim, colorAnimator);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();

        animating = true;
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Flipping here, not when the animation starts, is what lets the next call run the
                // opposite direction.
                isExpanded = !isExpanded;
                animating = false;
                if (isExpanded) {
                    queryButton.setText(getString(R.string.mll_zeri_timecloose_again));
                    // On older platforms the translated list is relaid out at 50dp from the top,
                    // because translation there may not move its touch area with it.
                    if (!StringUtils.isHighVersion()) {
                        resultList.layout(resultList.getLeft(), DensityUtil.dipToPx(getActivity(), 50), resultList.getRight(), timeGrid.getMeasuredHeight() + DensityUtil.dipToPx(getActivity(), 50));
                        resultList.clearAnimation();
                        expandedOffsetFactor = 1;
                        collapsedOffsetFactor = 0;
                    } else {
                        // On newer platforms the list only takes its empty view once it is
                        // expanded, so the message never shows over the selection panel.
                        resultList.setEmptyView(emptyView);
                    }
                } else {
                    queryButton.setText(getString(R.string.mll_zeri_timecloose_start));
                    if (!StringUtils.isHighVersion()) {
                        // Restores the list to the top recorded during the first layout, with the
                        // grid's measured height.
                        resultList.layout(resultList.getLeft(), (int) resultListTop, resultList.getRight(), timeGrid.getMeasuredHeight() + (int) resultListTop);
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
    protected void onStart() {
        super.onStart();
        if (needReload) {
            // Creates a new adapter from the old one's items, restoring the checkbox size and
            // anchor that the constructor does not take.
            resultAdapter = new ZeRiListAdapter(resultAdapter.getItems(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
            resultAdapter.setCheckBoxSize(ViewUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
            resultAdapter.setAnchorView(checkButton);
            resultList.setAdapter(resultAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        MllTopBarView topBar = getTopBar();
        // The title extra is the only input from which yiJiBean is built.
        String titleExtra = getIntent().getStringExtra("exras_title");
        yiJiBean = new YiJiBean(titleExtra);
        // Records whether getYiji() returns 0; the flag is passed to both the adapter and the data
        // query.
        isYiJiZero = yiJiBean.getYiji() == 0;

        topBar.getTopTextView().setText(yiJiBean.getYiJiStr(getActivity()) + ":" + yiJiBean.getIdStr(getActivity()));
        setTopBarColor(R.color.mll_zhuse_huan);
        rightButton3 = topBar.getRightButton();
        rightButton2 = topBar.getRightButton2();
        rightButton3.setVisibility(View.VISIBLE);
        rightButton2.setVisibility(View.VISIBLE);
    }

    /**
     * 异步加入数据
     */
    class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Held on the task so the background result reaches the activity only in onPostExecute, on
         * the UI thread.
         */
        private List<List<ZeRiBean>> loadedGroups;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void loadDataInBackground(Void... params) {
            //组装adapter中的内容
            dataSource = ZeRiSelector.getInstance(getActivity());
            // Runs off the UI thread and returns one list of days for each month, queried by the
            // item text and the YiJi flag.
            loadedGroups = dataSource.getDaysForMonths(yiJiBean.getIdStr(getActivity()), isYiJiZero);
            return null;
        }

        protected void onPostResult(Void result) {
            super.onPostExecute(result);
            // Publishing here, on the UI thread, is what enables grid taps.
            dayGroups = loadedGroups;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadDataInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onPostResult(aVoid);
        }
    }


    @Override
    public void onRightButtonClick(ImageButton button) {
        ActivityNavigator.navigate(findViewById(R.id.mll_base_layout), getActivity());
    }


    @Override
    public void onBackPressed() {
        // While the list is shown, back collapses it instead of leaving; during an animation the
        // press is dropped.
        if (isExpanded) {
            if (!animating)
                animateToggle();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Counts evaluator calls for logging only; animateToggle resets it to 0 at the start of each
     * toggle.
     */
    private int animFrame = 1;

    /**
     * Multipliers for the list's translation: the collapsed one is used when expanding and the
     * expanded one when collapsing. On older platforms they switch to 1 and 0 after the first
     * expand.
     */
    int expandedOffsetFactor = 0;
    int collapsedOffsetFactor = -1;

}
