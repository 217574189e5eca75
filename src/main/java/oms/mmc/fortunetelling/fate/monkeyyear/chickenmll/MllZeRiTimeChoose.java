/*
 * Shows the dates returned by ZeRiManager for the item named in the launching intent. A background
 * DataLoadTask loads them as one group of ZeRiBean per month. Picking a cell in the twelve-month
 * grid adds or removes that month's group in the result list. The query button runs
 * toggleAnimation, which slides the month panel out and the list in, or back again, and flips
 * `expanded` when it ends. The `animating` flag blocks overlapping toggles, and `changed` makes
 * the list re-sort only after the selection has changed.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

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

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.MonthGridAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.ZeRiListAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.ZeRiManager;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.bean.YiJiBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ZeRiBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.RoundButton;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.Logger;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.StringUtils;

/**
 * 选日子后列表的界面
 *
 */
public class MllZeRiTimeChoose extends MllBaseActivity {
    private YiJiBean yiJiBean;
    /**
     * True when YiJiBean.getYiji() returns 0. It is passed both to the list adapter and to
     * ZeRiManager.getMonthlyZeRi.
     */
    private boolean isYiType;
    private GridView monthGrid;
    private MonthGridAdapter monthAdapter;
    private TextView[] monthViews;
    private ZeRiManager zeRiManager;
    ListView listView;
    /**
     * Window-relative Y of the list, recorded once after the first layout. When
     * StringUtils.hasHoneycomb() is false, a collapse puts the list back at this Y.
     */
    float listTop;

    View emptyView;
    private ZeRiListAdapter zeRiAdapter;
    private View dateSelectView;
    private RoundButton queryButton;

    private LinearLayout chooseLayout;
    private float buttonWidth;
    /**
     * Flipped only in onAnimationEnd, so it keeps its old value for the whole run of a toggle
     * animation.
     */
    private boolean expanded;

    /**
     * One list per month-grid position: the click handler fetches the group with the clicked
     * position. It stays null until DataLoadTask finishes.
     */
    List<List<ZeRiBean>> timeGroups;
    /**
     * Set by month clicks and cleared by the query button. It makes the list re-sort only when the
     * selection differs from the last query.
     */
    private boolean changed;
    /**
     * 动画正在进行中
     */
    private static boolean animating;
    /**
     * Static, so any instance or other class can set it. When true, onStart rebuilds the list
     * adapter.
     */
    protected static boolean needReload;
    private ImageButton rightButton;
    private ImageButton rightButton2;
    private ImageButton collectCheckButton;
    private int animCounter=1;
    /**
     * Multiplies the list's slide distance. Opening uses closeFactor, so it slides by minus one
     * distance. Closing uses openFactor, so it goes back to zero. When StringUtils.hasHoneycomb()
     * is false these become 1 and 0 after the first expand, because the list is then laid out at
     * its new place.
     */
    int openFactor=0;
    int closeFactor=-1;

    @Override
    public void initLayout() {
        // 初始化title
        MllTopBarView bar = getTopBar();
        String title=getIntent().getStringExtra("exras_title");
        yiJiBean=new YiJiBean(title);
        isYiType=yiJiBean.getYiji()==0;
        // The title shows the two YiJiBean strings joined by a colon.
        bar.getTopTextView().setText(yiJiBean.getYiJiStr(getActivity())+":"+
                yiJiBean.getIdStr(getActivity()));

        setTopBarColor(R.color.mll_zhuse_huan);
        rightButton=bar.getRightButton();
        rightButton2=bar.getRightButton2();
        rightButton.setVisibility(View.VISIBLE);
        rightButton2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareClick(ImageButton v) {
        ShareHelper.shareView(findViewById(R.id.mll_base_layout), getActivity());
    }

    @Override
    public void onBackPressed() {
        // While the result list is expanded, Back collapses it instead of leaving. A press during
        // a running animation is simply ignored.
        if(expanded){
            if (!animating) toggleAnimation();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_zeri_timechoose_chicken);
        // The task starts before the views exist. Its result is only published in onPostExecute,
        // and month clicks before then return early.
        new DataLoadTask().execute();
        setAnimActivity(false);
        initViews();
    }

    private void initViews() {
        listView = findViewById(R.id.mll_result_list);
        dateSelectView = (findViewById(R.id.mll_riqi_xz));
        monthGrid = findViewById(R.id.mll_zeri_time_gv);
        queryButton = findViewById(R.id.mll_zeri_chaxun_chicken);
        monthViews = new TextView[12];
        String[]yuefen=getResources().getStringArray(R.array.mll_zeri_yuefen);
        for (int i = 0; i < monthViews.length; i++) {
            // Relies on the twelve month ids being consecutive integers starting at
            // mll_zeri_yue_00. The string array must also hold at least twelve entries.
            monthViews[i]=(TextView)findViewById(R.id.mll_zeri_yue_00 + i);
            monthViews[i].setText(yuefen[i]);
        }

        // The date selector starts 40dp above its place. toggleAnimation brings it to 0 on expand
        // and back to -40dp on collapse.
        com.nineoldandroids.view.ViewHelper.setTranslationY(dateSelectView, -DensityUtil.dipToPx(getActivity(), 40));

        // Invisible 72x35dp button added on top of the content. It is handed to the adapter as its
        // anchor view.
        collectCheckButton = new ImageButton(getActivity());
        collectCheckButton.setImageResource(R.drawable.mll_collect_check);
        collectCheckButton.setBackgroundResource(R.color.oms_mmc_transparent);
        collectCheckButton.setVisibility(View.INVISIBLE);
        addContentView(collectCheckButton, new RelativeLayout.LayoutParams(DensityUtil.dipToPx(getActivity(), 72),
                DensityUtil.dipToPx(getActivity(), 35)));

        emptyView = LayoutInflater.from(this).inflate(R.layout.mll_empty_layout, null);
        TextView textView = emptyView.findViewById(R.id.mll_empty_text);
        String format = getString(R.string.mll_zeri_emtpy_text);
        emptyView.setVisibility(View.GONE);
        textView.setText(String.format(format, yiJiBean.getYiJiStr(getActivity())+ yiJiBean.getIdStr(getActivity())));
        ViewGroup contentView = (ViewGroup)listView.getParent();
        // Inserts the empty view just before the last two children of the list's parent. It stays
        // hidden until setEmptyView or the layout pass changes it.
        int index = contentView.getChildCount() - 2;
        contentView.addView(emptyView, index);

        monthAdapter = new MonthGridAdapter();
        monthGrid.setAdapter(monthAdapter);
        chooseLayout = findViewById(R.id.mll_zeri_choose_layout);
        // Key given to the adapter: type times 100 plus id, e.g. type 3 and id 12 give 312.
        zeRiAdapter = new ZeRiListAdapter(new ArrayList<ZeRiBean>(), yiJiBean.getType()*100
                + yiJiBean.getId(), isYiType, getActivity());
        zeRiAdapter.setAnchorView(collectCheckButton);
        listView.setAdapter(zeRiAdapter);

        monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg3) {
                if (timeGroups == null) {
                    return;
                }
                // Returns the cell's new state. Selected adds that month's group to the list,
                // deselected removes it, and the cell and month label are recoloured to match.
                boolean sel = monthAdapter.toggleSelection(pos);
                changed = true;
                TextView tvNum = v.findViewById(R.id.mll_time_gv_yue);
                TextView tvYue = v.findViewById(R.id.mll_time_gv_time);
                TextView tvZi = v.findViewById(R.id.mll_time_gv_yuezi);
                ImageView gouImg = v.findViewById(R.id.mll_time_gv_img);
                if (sel) {
                    v.setBackgroundResource(R.drawable.mll_shape_zire_time_sel);
                    tvNum.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    tvZi.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                    tvYue.setTextColor(getResources().getColor(R.color.mll_text_hong));
                    gouImg.setBackgroundResource(R.drawable.mll_zeri_gou_nor);
                    monthViews[pos].setTextColor(getResources().getColor(R.color.mll_main_hong));
                    zeRiAdapter.addItems(timeGroups.get(pos));
                } else {
                    v.setBackgroundResource(R.drawable.mll_shape_zire_time_nor);
                    tvNum.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    tvZi.setTextColor(getResources().getColor(R.color.mll_main_hong));
                    tvYue.setTextColor(getResources().getColor(R.color.mll_zeri_zi));
                    gouImg.setBackgroundResource(R.drawable.mll_zeri_gou_sel);
                    monthViews[pos].setTextColor(getResources().getColor(R.color.mll_text_main_color));
                    zeRiAdapter.removeItems(timeGroups.get(pos));
                }
                // The query button is clickable only while at least one month is selected.
                if (monthAdapter.getSelectedMonths().length <= 0) {
                    queryButton.setClickable(false);
                } else {
                    queryButton.setClickable(true);
                }
                queryButton.invalidate();
            }
        });
        // Runs once, since it unregisters itself on the first call. It makes the list exactly as
        // tall as the month grid and moves the empty view to the list's Y. It also gives the
        // adapter the window position of the second top-bar button and records listTop.
        monthGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (listView.getLayoutParams().height != monthGrid.getHeight()) {
                    listView.getLayoutParams().height = monthGrid.getHeight();
                    listView.requestLayout();
                    com.nineoldandroids.view.ViewHelper.setTranslationY(emptyView, com.nineoldandroids.view.ViewHelper.getY(listView));
                    emptyView.setVisibility(View.GONE);

                    zeRiAdapter.setCollectOffset(ViewHelper.getLocationInWindow(getActivity(), getTopBar().getRightButton2()));
                    listTop = com.nineoldandroids.view.ViewHelper.getY(listView);
                }

                monthGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps during an animation are dropped. Sorting happens only when the selection
                // changed since the last query, and the toggle follows either way.
                if (animating) return;
                if (changed) {
                    zeRiAdapter.sortByShowIcon();
                    zeRiAdapter.notifyDataSetChanged();
                }
                toggleAnimation();
                changed = false;
            }

        });
        queryButton.setClickable(false);
        queryButton.invalidate();
        getTopBar().getRightButton2().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MllCollectActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void toggleAnimation() {
        // The button's full width is read on the first toggle and cached. Later toggles keep that
        // value even though changesWidth alters what is drawn.
        if (buttonWidth == 0) {
            buttonWidth = queryButton.getWidth();
        }

        AnimatorSet set = new AnimatorSet();
        // On expand, the choose panel slides up by its height plus 30dp. On collapse it returns to
        // 0.
        ObjectAnimator chooseLayoutAnimator = ObjectAnimator.ofFloat(chooseLayout, "translationY", new float[]{
                (chooseLayout.getHeight() + DensityUtil.dipToPx(getActivity(), 30)) * (expanded ? 0 : -1)
        });
        // Distance is grid height plus 80dp. For a 600px grid at density 2 that is 760px, so with
        // the default factors an expand moves the list to -760.
        ObjectAnimator resultListAnimator = ObjectAnimator.ofFloat(listView, "translationY", new float[]{
                (monthGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80)) * (expanded ? openFactor : closeFactor)
        });
        // Drives RoundButton's changesWidth property through its setter: 0 to half the width on
        // expand, half the width to 0 on collapse.
        ObjectAnimator chooseButtonAnimator = ObjectAnimator.ofFloat(queryButton, "changesWidth", new float[]{
                buttonWidth / 2 * (expanded ? 1 : 0),
                buttonWidth / 2 * (expanded ? 0 : 1)
        });
        // The empty view goes to 0 on expand and back down by grid height plus 80dp on collapse.
        ObjectAnimator emptyViewAnimator = ObjectAnimator.ofFloat(emptyView, "translationY", new float[]{
                (monthGrid.getHeight() + DensityUtil.dipToPx(getActivity(), 80)) * (expanded ? 1 : 0)
        });
        ObjectAnimator dataSelectLayoutAnimator = ObjectAnimator.ofFloat(dateSelectView, "translationY", new float[]{
                DensityUtil.dipToPx(getActivity(), 40) * (!expanded ? 0 : -1)
        });
        // Reset so the debug log counts evaluator calls from zero for each toggle.
        animCounter=0;

        ValueAnimator colorAnimation = new ValueAnimator();
        // Only one object value is given. The evaluator ignores start and end values and picks its
        // own two colours from `expanded`.
        colorAnimation.setObjectValues(getResources().getColor(R.color.mll_main_hong));
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                Logger.debug("Animator", (animCounter++)+",fraction:"+fraction);
                // 按展开状态在两种颜色之间渐变
                int[] colors;
                if (!expanded) {
                    colors = new int[]{getResources().getColor(R.color.mll_main_hong),
                            getResources().getColor(R.color.mll_left_menu_xia_text)};
                } else {
                    colors = new int[]{getResources().getColor(R.color.mll_left_menu_xia_text),
                            getResources().getColor(R.color.mll_main_hong)};
                }
                // Blends along a scale of 40 steps: fraction 0.5 gives step 20, halfway between
                // the two colours. Expanding goes from main_hong to left_menu_xia_text, and
                // collapsing goes back.
                return ViewHelper.blendColor(colors, 1.0f * 40, 40 * fraction);

            }

        });
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer value = (Integer)animator.getAnimatedValue();
                queryButton.setColor(value);

            }
        });
        // All six animators run together for 500ms with linear timing, so the slides and the
        // colour change stay in step.
        set.playTogether(chooseLayoutAnimator, resultListAnimator, chooseButtonAnimator, emptyViewAnimator, dataSelectLayoutAnimator,colorAnimation);
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        // Static flag, shared by every instance of this screen. It is cleared only in
        // onAnimationEnd.
        animating = true;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The state flips only after the motion completes. Back presses and query taps in
                // between are ignored through `animating`.
                expanded = !expanded;
                animating = false;
                if (expanded) {
                    queryButton.setText(getString(R.string.mll_zeri_timecloose_again));
                    // When StringUtils.hasHoneycomb() is false, the list is laid out at 50dp from
                    // the top with the grid's measured height. The slide factors are then changed
                    // to 1 and 0, so later toggles measure from this layout.
                    if (!StringUtils.hasHoneycomb()) {
                        listView.layout(listView.getLeft(), DensityUtil.dipToPx(getActivity(), 50),
                                listView.getRight(), monthGrid.getMeasuredHeight()
                                        + DensityUtil.dipToPx(getActivity(), 50));
                        listView.clearAnimation();
                        openFactor=1;
                        closeFactor=0;
                    } else {
                        // From here on the ListView shows emptyView whenever the adapter holds no
                        // items.
                        listView.setEmptyView(emptyView);
                    }
                } else {
                    queryButton.setText(getString(R.string.mll_zeri_timecloose_start));
                    if (!StringUtils.hasHoneycomb()) {
                        // Puts the list back at the Y recorded after the first layout, again with
                        // the grid's measured height.
                        listView.layout(listView.getLeft(), (int)listTop, listView.getRight(),
                                monthGrid.getMeasuredHeight() + (int)listTop);
                        listView.clearAnimation();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a new adapter over the same item list and key, then repeats the collect offset
        // and anchor setup done in initViews and the layout pass. needReload is not reset here.
        if (needReload) {
            zeRiAdapter = new ZeRiListAdapter(zeRiAdapter.getZeRiList(), yiJiBean.getType() * 100
                    + yiJiBean.getId(), isYiType, getActivity());
            zeRiAdapter.setCollectOffset(ViewHelper.getLocationInWindow(getActivity(), getTopBar().getRightButton2()));
            zeRiAdapter.setAnchorView(collectCheckButton);
            listView.setAdapter(zeRiAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class DataLoadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Written on the background thread, then copied to timeGroups in finishLoad.
         */
        private List<List<ZeRiBean>> loadedGroups;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadData(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

        /**
         * This runs off the main thread. The loaded groups reach timeGroups, which the month click
         * listener reads, only in finishLoad on the main thread.
         */
        protected Void loadData(Void... voids) {
            zeRiManager = ZeRiManager.getInstance(getActivity());
            // Returns one group per month for the item's id string and isYiType. The grid listener
            // fetches groups by position 0 to 11.
            loadedGroups = zeRiManager.getMonthlyZeRi(yiJiBean.getIdStr(getActivity()), isYiType);
            return null;
        }

        protected void finishLoad(Void result) {
            // Calls AsyncTask's own onPostExecute, since the override above sends its work here.
            super.onPostExecute(result);
            timeGroups = loadedGroups;
        }
    }
}
