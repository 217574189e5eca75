/*
 * Shows the twelve zodiac signs in a grid, and tapping one opens MllShengXiaoResultActivity for
 * that sign. onCreate only sets the layout and loads the name and icon arrays. The grid is wired
 * in onAnimFinished, so taps work only after the entry animation has ended. A tap stores the cell
 * position in selectedIndex, shrinks the cell to zero and then starts the result screen. When this
 * screen resumes with a stored position, onResume plays the reverse animation on that cell to grow
 * it back.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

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

import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAnimationAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.adapter.TitleImageGridAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllShengXiaoYunChenActivity extends MllBaseActivity {
    TitleImageGridAdapter shengXiaoAdapter;
    String[] shengXiaoNames;
    private int[] shengXiaoIcons;
    GridView gridView;
    /**
     * -1 means no cell is waiting to be restored. A tap sets the cell position, and onResume sets
     * it back to -1 after playing the grow-back animation.
     */
    private int selectedIndex = -1;

    private void loadResources() {
        shengXiaoNames = getResources().getStringArray(R.array.mll_shengxiaos);
        // Twelve icons in grid order. Position 0 uses the sel10 drawable, so this order has to
        // match the order of names in mll_shengxiaos.
        shengXiaoIcons = new int[]{
                R.drawable.mll_shengxiao_sel10,
                R.drawable.mll_shengxiao_sel11,
                R.drawable.mll_shengxiao_sel12,
                R.drawable.mll_shengxiao_sel1,
                R.drawable.mll_shengxiao_sel2,
                R.drawable.mll_shengxiao_sel3,
                R.drawable.mll_shengxiao_sel4,
                R.drawable.mll_shengxiao_sel5,
                R.drawable.mll_shengxiao_sel6,
                R.drawable.mll_shengxiao_sel7,
                R.drawable.mll_shengxiao_sel8,
                R.drawable.mll_shengxiao_sel9,
        };
    }

    private void initViews() {
        gridView = findViewById(R.id.mml_shengxiao_gv);
        shengXiaoAdapter = new TitleImageGridAdapter(shengXiaoNames, shengXiaoIcons);
        // The plain grid adapter is wrapped in GridAnimationAdapter. The wrapper is linked to the
        // grid before the grid uses it as its adapter.
        GridAnimationAdapter am = new GridAnimationAdapter(shengXiaoAdapter, 0L);
        am.setGridView(gridView);
        gridView.setAdapter(am);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View itemView, final int i, long id) {
                selectedIndex = i;
                // Nine keyframes spread evenly over 500 ms, 62.5 ms apart. The cell bounces
                // between 1.2 and 0.9, drops from 1.02 to 0 by 375 ms, and stays at 0 to the end,
                // so it is hidden while the next screen opens.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", 1, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0, 0, 0);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", 1, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0, 0, 0);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleXAnimator).with(scaleYAnimator);
                set.setDuration(500L);
                set.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The result screen starts only when the animation ends, so the shrink is
                        // seen in full before the screen changes.
                        Intent intent = new Intent(getContext(), MllShengXiaoResultActivity.class);
                        // Converts the grid position to the data index: position 0 sends 9,
                        // position 3 sends 0 and position 11 sends 8.
                        intent.putExtra("exras_index", (i + 9) % 12);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
                set.start();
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
                MobclickAgent.onEvent(getContext(), "肖猴大解说");
            }
        });
    }

    @Override
    public void initLayout() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_shengxiaoyunchen));
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onShareClick(ImageButton v) {
        ShareHelper.shareImageByIndex(2, getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mll_shengxiaoyunchen_chicken);

        // Only non-view setup happens here. gridView stays null until initViews runs in
        // onAnimFinished.
        setBackButtonVisible(false);
        loadResources();
    }

    @Override
    public void onAnimFinished() {
        super.onAnimFinished();
        // Builds the grid and click listeners only after the base class reports its animation
        // finished.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (selectedIndex != -1) {
            // getChildAt counts from the first visible row, so the absolute position is converted
            // by subtracting getFirstVisiblePosition.
            View itemView = gridView.getChildAt(selectedIndex - gridView.getFirstVisiblePosition());
            // The shrink keyframes in reverse: the cell holds at 0 for the first 125 ms, then
            // bounces back up to full size 1.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", 0, 0, 0, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", 0, 0, 0, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1);
            AnimatorSet set = new AnimatorSet();
            set.play(scaleXAnimator).with(scaleYAnimator);
            set.setDuration(500L);
            set.start();
            // Cleared so that later resumes without a new tap do not replay the animation.
            selectedIndex = -1;
        }

    }
}
