/*
 * Lets the user pick months from a grid, gathers each picked month's date entries into a result
 * list, and uses one query button to slide between the month grid and the results. onCreate starts
 * ZeRiLoadTask, which fills timeGroups with one entry list per month, and then calls initViews to
 * wire the grid, button and list. Grid taps do nothing until that task has delivered. initViews
 * reads yiJiBean, which setupViews builds from the "exras_title" extra, so setupViews has to have
 * run first. toggleTimeList plays one 500 ms animation set and flips isExpanded only when the set
 * ends, while the static animating flag blocks a second toggle.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MonthGridAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ZeRiAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.ZeRiManager;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RoundButton;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 月份选择详细界面
 */
public class MllZeRiTimeChoose extends MllBaseActivity {
    /**
     * 结果显示列表
     */
    ListView              resultList;
    /**
     * Static, so its value is shared by every instance of this activity.
     */
    protected static boolean needRefresh;
    /**
     * False while the month grid shows and true once the results are shown; it changes only in
     * onAnimationEnd, so during an animation it still holds the old state.
     */
    private boolean isExpanded;
    /**
     * 月份选项栏
     */
    private GridView      timeGrid;
    private LinearLayout  chooseLayout;
    /**
     * 查询按钮
     */
    private RoundButton   queryButton;
    /**
     * Stays 0 until the first toggle reads the button's laid-out width; the width animation then
     * runs over half of it.
     */
    private float         buttonWidth;
    private MonthGridAdapter monthAdapter;
    private View          dateSelectLayout;
    private ImageButton   rightButton4;
    private ImageButton   rightButton2;
    /**
     * 择日资料管理者
     */
    private ZeRiManager   zeRiDataManager;
    /**
     * 用来管理lv状态
     */
    private ZeRiAdapter   resultAdapter;
    /**
     * 各个月份的择日信息
     */
    List<List<ZeRiBean>> timeGroups;
    /**
     * Set by any grid tap, whether it selects or deselects, and cleared after each query press, so
     * the results are reordered only when the selection changed.
     */
    private boolean         hasSelection;
    /**
     * 空布局，提示没有选择项
     */
    View                    emptyView;
    /**
     * 从传递进来的字符串构造yijibean对象
     */
    private YiJiBean        yiJiBean;
    /**
     * 宜忌标记是否为0
     */
    private boolean isYiJiZero;
    /**
     * 起始坐标
     */
    float resultListY;
    /**
     * isExpanded为true时结果列表的位移倍数
     */
    int   expandOffset   = 0;
    /**
     * isExpanded为false时结果列表的位移倍数
     */
    int   collapseOffset = -1;
    //顶栏月份
    private TextView[]      monthViews;
    //颜色动画计数
    private int             animCounter;
    /**
     * Static and shared across instances; it is true from the start of a toggle animation to its
     * end, and the query button and back key do nothing while it is true.
     */
    private static boolean  animating;
    //勾勾
    private ImageButton checkButton;

    {
        // Counts evaluator calls for the log output only; each toggle resets it to 0.
        animCounter = 1;
    }

    private void initViews() {
        resultList = findViewById(R.id.mll_result_list);
        dateSelectLayout = findViewById(R.id.mll_riqi_xz);
        timeGrid = findViewById(R.id.mll_zeri_time_gv);
        queryButton = findViewById(R.id.mll_zeri_chaxun);
        // The header views are looked up as mll_zeri_yue_00 + i, so this relies on the 13 ids
        // being consecutive, and the month array needs at least 13 entries.
        monthViews = new TextView[13];
        String[] month = getResources().getStringArray(R.array.year_2020_mll_zeri_yuefen);
        for (int i = 0; i < 13; i++) {
            monthViews[i] = (TextView) findViewById(R.id.mll_zeri_yue_00 + i);
            monthViews[i].setText(month[i]);
        }
        // Starts 40 dp above its rest position, which is the collapsed state; expanding slides it
        // down to 0.
        ViewHelper.setTranslationY(dateSelectLayout, -DensityUtil.dipToPx(getActivity(), 40.0F));
        // An invisible 72×35 dp button laid over the content and handed to the adapter as its
        // anchor view.
        checkButton = new ImageButton(getActivity());
        checkButton.setImageResource(R.drawable.mll_collect_check);
        checkButton.setBackgroundResource(R.color.oms_mmc_transparent);
        checkButton.setVisibility(View.INVISIBLE);
        this.addContentView(checkButton, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getActivity(), 72.0F), DensityUtil.dipToPx(getActivity(), 35.0F)));
        emptyView = LayoutInflater.from(this).inflate(R.layout.year_2020_mll_empty_layout, null);
        TextView text = emptyView.findViewById(R.id.mll_empty_text);
        String hint_Text = getString(R.string.year_2020_mll_zeri_emtpy_text);
        emptyView.setVisibility(View.GONE);
        text.setText(String.format(hint_Text, yiJiBean.getYiJiStr(getActivity()) + yiJiBean.getIdStr(getActivity())));
        ((ViewGroup) resultList.getParent()).addView(emptyView, ((ViewGroup) resultList.getParent()).getChildCount() - 2);
        monthAdapter = new MonthGridAdapter();
        timeGrid.setAdapter(monthAdapter);
        chooseLayout = findViewById(R.id.mll_zeri_choose_layout);
        //初始化适配器
        resultAdapter = new ZeRiAdapter(new ArrayList<ZeRiBean>(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
        resultAdapter.setAnchorView(checkButton);
        resultList.setAdapter(resultAdapter);
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // timeGroups stays null until ZeRiLoadTask's onPostExecute, so taps before then
                // are dropped.
                if (timeGroups == null) {
                    return;
                }
                // The returned flag is the month's new state: true applies the selected style and
                // adds its entries, false reverses both.
                boolean on = monthAdapter.toggleSelection(Integer.valueOf(position));
                hasSelection = true;
                TextView monthTextView = view.findViewById(R.id.mll_time_gv_yue);
                TextView weekTextView = view.findViewById(R.id.mll_time_gv_time);
                TextView yueziTextView = view.findViewById(R.id.mll_time_gv_yuezi);
                ImageView gouView = view.findViewById(R.id.mll_time_gv_img);
                if (on) {
                    //切换为选中界面
                    view.setBackgroundResource(R.drawable.mll_shape_zire_time_sel);
                    monthTextView.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    yueziTextView.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    weekTextView.setTextColor(getResources().getColor(R.color.mll_text_hong));
                    gouView.setBackgroundResource(R.drawable.mll_zeri_gou_nor);
                    // The header view is indexed by grid position, so the grid can hold at most 13
                    // items.
                    monthViews[position].setTextColor(getResources().getColor(R.color.mll_main_hong));
                    resultAdapter.addItems(timeGroups.get(position));
                } else {
                    //切换为未选中界面
                    view.setBackgroundResource(R.drawable.mll_shape_zire_time_nor);
                    monthTextView.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    yueziTextView.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    weekTextView.setTextColor(getResources().getColor(R.color.mll_zeri_zi));
                    gouView.setBackgroundResource(R.drawable.mll_zeri_gou_sel);
                    monthViews[position].setTextColor(getResources().getColor(R.color.mll_text_main_color));
                    resultAdapter.removeItems(timeGroups.get(position));
                }
                //切换按钮状态
                if (monthAdapter.getSelectedItems().length > 0) {
                    queryButton.setClickable(true);
                } else {
                    queryButton.setClickable(false);
                }
                queryButton.invalidate();
            }
        });
        //结果列表高度与月份表格保持一致
        timeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener is removed after its first call. So the resize, the cloud target of
                // the favourites button and the capture of resultListY each happen at most once.
                if (resultList.getLayoutParams().height != timeGrid.getHeight()) {
                    resultList.getLayoutParams().height = timeGrid.getHeight();
                    resultList.requestLayout();
                    ViewHelper.setTranslationY(emptyView, ViewHelper.getY(resultList));
                    emptyView.setVisibility(View.GONE);
                    resultAdapter.setCellSize(ViewUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
                    // Kept as the list's rest position; the relayout in onAnimationEnd puts the
                    // list back there on collapse when hasHoneycomb is false.
                    resultListY = ViewHelper.getY(resultList);
                }
                timeGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses during a running toggle are ignored so the state cannot flip
                // mid-animation.
                if (animating) {
                    return;
                }

                if (hasSelection) {
                    resultAdapter.moveIconItemsToFront();
                    resultAdapter.notifyDataSetChanged();
                }
                toggleTimeList();
                // Cleared so a later press with no new taps skips the reorder.
                hasSelection = false;
            }
        });
        // The button starts disabled until a month is picked.
        queryButton.setClickable(false);
        queryButton.invalidate();
        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MllCollectActivity.class);
                getActivity().startActivity(i);
            }
        });
    }


    /**
     * Targets for every animator are chosen from isExpanded before it flips. For example, with a
     * 600 px grid and 80 dp = 240 px, expanding moves the results list to (600 + 240) *
     * collapseOffset = -840, and collapsing moves it to 840 * expandOffset = 0.
     */
    private void toggleTimeList() {
        // Read once, after layout, so later width changes from the changesWidth animation do not
        // alter the base width.
        if (buttonWidth == 0.0f) {
            buttonWidth = queryButton.getWidth();
        }
        // Expanding slides the choose panel up by its own height plus 30 dp, and collapsing
        // returns it to 0.
        ObjectAnimator chooseLayoutAnimator = ObjectAnimator.ofFloat(chooseLayout, "translationY", (chooseLayout.getHeight() + DensityUtil.dipToPx(getActivity(), 30.0F)) * (isExpanded ? 0 : -1));
        ObjectAnimator resultListAnimator = ObjectAnimator.ofFloat(resultList, "translationY", (timeGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80.0F)) * (isExpanded ? expandOffset : collapseOffset));
        // Animated through a setChangesWidth(float) setter on RoundButton, from 0 to half the
        // width when expanding and back again when collapsing.
        ObjectAnimator chooseButtonAnimator = ObjectAnimator.ofFloat(queryButton, "changesWidth", buttonWidth / 2.0f * (isExpanded ? 1 : 0), buttonWidth / 2.0f * (isExpanded ? 0 : 1));
        // Moved to 0 when expanding and pushed down by grid height plus 80 dp when collapsing.
        ObjectAnimator emptyViewAnimator = ObjectAnimator.ofFloat(emptyView, "translationY", (timeGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80.0F)) * (isExpanded ? 1 : 0));
        ObjectAnimator dataSelectLayoutAnimator = ObjectAnimator.ofFloat(dateSelectLayout, "translationY", DensityUtil.dipToPx(getActivity(), 40.0F) * (!isExpanded ? 0 : -1));
        //颜色动画
        animCounter = 0;
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setObjectValues(Integer.valueOf(getResources().getColor(R.color.mll_main_hong)));
        colorAnimation.setInterpolator(new LinearInterpolator());
        // The evaluator ignores the start and end values and blends its own two colours, reversed
        // when collapsing. Progress is passed as a count out of 40, so fraction 0.5 becomes 20 of
        // 40.
        colorAnimation.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                Logger.log("Animator", animCounter + ",fraction:" + fraction);
                animCounter++;
                int[] argb = {getResources().getColor(R.color.mll_main_hong), getResources().getColor(R.color.mll_left_menu_xia_text)};
                if (isExpanded) {
                    argb = new int[]{getResources().getColor(R.color.mll_left_menu_xia_text), getResources().getColor(R.color.mll_main_hong)};
                }
                return ViewUtils.blendColor(argb, 40.0F, fraction * 40.0F);
            }
        });
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer i = (Integer) animation.getAnimatedValue();
                // Repaints the query button with the blended colour on every frame.
                queryButton.setColor(i);
            }
        });
        AnimatorSet seat = new AnimatorSet();

        // All six animators share the 500 ms duration and the linear interpolator set on the
        // group.
        seat.playTogether(chooseLayoutAnimator, resultListAnimator, chooseButtonAnimator, emptyViewAnimator, dataSelectLayoutAnimator, colorAnimation);
        seat.setDuration(500L);
        seat.setInterpolator(new LinearInterpolator());
        seat.start();
        animating = true;
        seat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The state flips only after all animators finish, which is why the targets above
                // read the old value.
                isExpanded = !isExpanded;
                MllZeRiTimeChoose.animating = false;
                if (isExpanded) {
                    queryButton.setText(getString(R.string.year_2020_mll_zeri_timecloose_again));
                    // When hasHoneycomb is false, the list is laid out directly at 50 dp, and the
                    // offsets switch to 1 and 0 so later translations are measured from that
                    // position.
                    if (!StringUtils.hasHoneycomb()) {
                        resultList.layout(resultList.getLeft(), DensityUtil.dipToPx(getActivity(), 50.0F), resultList.getRight(),
                                timeGrid.getMeasuredHeight() + DensityUtil.dipToPx(getActivity(), 50.0F));
                        resultList.clearAnimation();
                        expandOffset = 1;
                        collapseOffset = 0;
                    } else {
                        // The empty view is attached here, so it shows whenever the results list
                        // has no items.
                        resultList.setEmptyView(emptyView);
                    }
                } else {
                    queryButton.setText(getString(R.string.year_2020_mll_zeri_timecloose_start));
                    if (!StringUtils.hasHoneycomb()) {
                        // Restores the rest position captured in resultListY.
                        resultList.layout(resultList.getLeft(), (int) resultListY, resultList.getRight(), timeGrid.getMeasuredHeight() + (int) resultListY);
                        resultList.clearAnimation();
                    }
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 初始化Topbar
     */
    @Override
    public void setupViews() {
        MllTopBarView topBarView = getTopBar();
        // The title extra is parsed into YiJiBean, which drives the top bar text, the adapter key
        // and the data query.
        String topTitle = getIntent().getStringExtra("exras_title");
        yiJiBean = new YiJiBean(topTitle);
        // Passed both to the adapter and to the month grouping in ZeRiLoadTask.
        isYiJiZero = (yiJiBean.getYiji() == 0);
        topBarView.getTopTextView().setText(yiJiBean.getYiJiStr(getActivity()) + ":" + yiJiBean.getIdStr(getActivity()));
        setTopBarColor(R.color.mll_zhuse_huan);
        rightButton4 = topBarView.getRightButton();
        rightButton2 = topBarView.getRightButton2();
        rightButton4.setVisibility(View.VISIBLE);
        // Right button 2 gets its click handler in initViews, where it opens MllCollectActivity.
        rightButton2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupRightButton(ImageButton rightButton4) {
        // Ignores its parameter and only logs a click against the base layout.
        ClickLogger.logClick(findViewById(R.id.mll_base_layout), getActivity());
    }

    @Override
    public void onBackPressed() {
        // Back while the results are shown collapses them instead of leaving; during an animation
        // the press is dropped.
        if (isExpanded) {
            if (!animating) {
                toggleTimeList();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_zeri_timechoose);
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns; until
        // then timeGroups is null.
        new ZeRiLoadTask().execute();
        setAnimEnabled(false);
        initViews();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 需要刷新时重建结果列表的适配器
     */
    @Override
    protected void onStart() {
        super.onStart();
        // needRefresh is static. The adapter is rebuilt with the current items, so the favourite
        // marks are read again, and gets the cloud target again.
        if (needRefresh) {
            // Built from the current adapter's items, so the shown results survive the rebuild.
            resultAdapter = new ZeRiAdapter(resultAdapter.getItems(), yiJiBean.getType() * 100 + yiJiBean.getId(), isYiJiZero, getActivity());
            resultAdapter.setCellSize(ViewUtils.getViewLocation(getActivity(), getTopBar().getRightButton2()));
            resultAdapter.setAnchorView(checkButton);
            resultList.setAdapter(resultAdapter);
        }
    }


    /**
     * 后台加载择日数据并按月份分组
     */
    class ZeRiLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and handed to timeGroups in onPostExecute, so the
         * activity field is written only on the main thread.
         */
        private List<List<ZeRiBean>> loadedGroups;

        @Override
        protected Void doInBackground(Void... params) {
            zeRiDataManager = ZeRiManager.getInstance(getActivity());
            // The list index is used as the grid position by the click listener, so groups must be
            // in grid order.
            loadedGroups = zeRiDataManager.groupByMonth(yiJiBean.getIdStr(getActivity()), isYiJiZero);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            timeGroups = loadedGroups;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
