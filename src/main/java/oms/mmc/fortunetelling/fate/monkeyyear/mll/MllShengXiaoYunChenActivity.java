/*
 * Presents the twelve zodiac entries in an animated grid and opens MllShengXiaoResultActivity for
 * the tapped one. onCreate loads the name array and image ids, but the grid and buttons are wired
 * only in initViews, which runs from onEnterAnimEnd. A tap records selectedPosition and plays a
 * bounce that shrinks the cell to zero scale. The result screen starts when that animation ends.
 * On return, onResume plays the reverse animation on the same cell and clears the selection. Three
 * further buttons open a related entry point, the explanation screen and a web page.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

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

import entry.GydsEntry;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAnimationAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.adapter.GridItemAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;

/**
 * <p>生肖运程<p>
 */
public class MllShengXiaoYunChenActivity extends MllBaseActivity {

    @SuppressWarnings("ResourceType")
    @Override
    public void initView() {
        // 标题设置
        getTopBar().getTopTextView().setText(getString(R.string.mll_shengxiaoyunchen));
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onShare(ImageButton btn) {
        ShareHelper.shareWelcomeImage(2, getContext());
    }


    // 生肖数据
    String[] shengXiaoNames;
    /**
     * Twelve drawables in grid order, paired by position with shengXiaoNames; the list starts with
     * sel11 and sel12 before sel1.
     */
    private int[] shengXiaoImageIds;
    /**
     * -1 means no return animation is pending; otherwise it holds the adapter position of the last
     * tapped cell.
     */
    private int selectedPosition = -1;
    GridItemAdapter imageData;

    /**
     * Must run before initViews, since the grid adapter is built from these two arrays; onCreate
     * calls it, while initViews waits for onEnterAnimEnd.
     */
    private void initShengXiaoData() {
        shengXiaoNames = getResources().getStringArray(R.array.mll_shengxiaos_dog);

        shengXiaoImageIds = new int[]{
                R.drawable.mll_shengxiao_sel11,
                R.drawable.mll_shengxiao_sel12, R.drawable.mll_shengxiao_sel1,
                R.drawable.mll_shengxiao_sel2, R.drawable.mll_shengxiao_sel3,
                R.drawable.mll_shengxiao_sel4, R.drawable.mll_shengxiao_sel5,
                R.drawable.mll_shengxiao_sel6, R.drawable.mll_shengxiao_sel7,
                R.drawable.mll_shengxiao_sel8, R.drawable.mll_shengxiao_sel9,
                R.drawable.mll_shengxiao_sel10};
    }

    GridView gridView;

    @Override
    public void onEnterAnimEnd() {
        super.onEnterAnimEnd();

        // The grid is built only once the entry animation has finished, so gridView stays null
        // until then.
        initViews();
    }

    private void initViews() {
        gridView = findViewById(R.id.mml_shengxiao_gv);
        imageData = new GridItemAdapter(shengXiaoNames, shengXiaoImageIds);
        // The animating adapter wraps the plain item adapter and is attached to the grid before it
        // is set as the grid's adapter.
        GridAnimationAdapter animatedGridAdapter = new GridAnimationAdapter(imageData, 0L);
        animatedGridAdapter.attachTo(gridView);
        gridView.setAdapter(animatedGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Saved so onResume knows which cell to grow back after the result screen closes.
                selectedPosition = position;

                // The keyframes bounce between 1.2 and 0.9 and then drop to 0, so the cell has
                // vanished when the 500 ms set ends and the next screen opens.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0.0f, 0.0f, 0.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0.0f, 0.0f, 0.0f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.setDuration(500);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intent intent = new Intent(getContext(), MllShengXiaoResultActivity.class);
                        // 网格位置换算为生肖数据下标
                        intent.putExtra("exras_index", (position + 10) % 12);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // 动画启动
                animatorSet.start();

            }
        });

        findViewById(R.id.mll_sxyc_dsjj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GydsEntry.open(getContext());
            }
        });

        findViewById(R.id.mll_sxyc_dajieshuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jieshuoIntent = new Intent(getContext(), MllShengXiaoDaJieShuoActivity.class);
                getContext().startActivity(jieshuoIntent);
                // Records an analytics event each time this button opens the explanation screen.
                MobclickAgent.onEvent(getContext(), "肖猴大解说");
            }
        });

        findViewById(R.id.mll_sxyc_mllkaiyun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed page in the in-app browser, passing this app's package name.
                WebBrowserActivity.open(getContext(), "https://shop.example/special/zhuanti/3248.html?channel=app", getBaseContext().getPackageName());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_shengxiaoyunchen);

        setActionEnabled(false);
        initShengXiaoData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // selectedPosition is set only by a grid tap, which needs initViews to have run, so
        // gridView is non-null whenever this branch is taken.
        if (selectedPosition != -1) {
            // getChildAt counts only the views currently shown, so the adapter position is made
            // relative to the first visible one: position 7 with first visible 4 gives child 3.
            final View view = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());

            // Mirrors the tap keyframes: it holds at 0, then bounces back up to 1.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.0f, 0.0f, 1.01f, 0.95f, 1.10f, 0.90f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.0f, 0.0f, 1.01f, 0.95f, 1.10f, 0.90f, 1.2f, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();

            // Cleared so later resumes do not replay the animation.
            selectedPosition = -1;
        }
    }
}
