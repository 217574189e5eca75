/*
 * Lets the user pick one of twelve grid cells and opens the result screen for it, and also wires
 * three buttons that open other screens or a web page. onCreate sets the layout and loads the
 * names and icons, and onReady wires the grid and the buttons. A tap plays a shrink animation that
 * ends by starting MllShengXiaoResultActivity. When the user comes back, onResume grows the same
 * cell again, using selectedPosition to remember which cell it was.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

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
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.GridAnimationAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.adapter.ImageGridAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllDaShiJieShaoActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;

/*
 * 十二生肖运程 Activity
 *
 */
public class MllShengXiaoYunChenActivity extends MllBaseActivity {

    /**
     * Loaded from a string array resource and paired by position with iconIds inside the grid
     * adapter.
     */
    String shengXiaoNames[];
    private int[] iconIds;
    ImageGridAdapter gridAdapter;
    GridView gridView;
    /**
     * Grid position of the last tapped cell, or -1 when no cell is waiting to be restored. It is
     * set on a tap and cleared in onResume after one restore.
     */
    private int selectedPosition = -1;

    private void initZodiacArrays() {
        shengXiaoNames = getResources().getStringArray(R.array.mll_shengxiaos_pig);
        // The order matters. Grid position 0 shows sel12 and positions 1 to 11 show sel1 to sel11,
        // so the icons must stay aligned with the name array and with the index shift applied on a
        // tap.
        iconIds = new int[]{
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
                R.drawable.mll_shengxiao_sel10,
                R.drawable.mll_shengxiao_sel11
        };
    }

    private void initViews() {

        gridView = findViewById(R.id.mml_shengxiao_gv);
        gridAdapter = new ImageGridAdapter(shengXiaoNames, iconIds);

        // The image adapter is wrapped in GridAnimationAdapter, and the wrapper is bound to the
        // grid before it becomes the grid's adapter.
        GridAnimationAdapter wrapper = new GridAnimationAdapter(gridAdapter, 0L);
        wrapper.setGridView(gridView);
        gridView.setAdapter(wrapper);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int position,
                                    long arg3) {
                selectedPosition = position;
                // The nine keyframes are spread evenly over 500 ms, about 62.5 ms apart. The cell
                // bounces, reaches scale 0 at the seventh value (375 ms), and stays hidden for the
                // last 125 ms.
                ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0f, 0f, 0f);
                ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 0.9f, 1.1f, 0.95f, 1.02f, 0f, 0f, 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(a1).with(a2);
                animatorSet.setDuration(500);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next screen starts only when the animation ends, so the bounce is
                        // seen before the screen changes. The cell is left at scale 0 here, and
                        // onResume resets it.
                        Intent intent = new Intent(getActivityContext(), MllShengXiaoResultActivity.class);
                        // The grid position is shifted back by one with wrap-around: position 0
                        // sends 11, position 1 sends 0 and position 5 sends 4. The result screen
                        // then adds 3 to this value to pick its title.
                        intent.putExtra("exras_index", (position + 11) % 12);
                        getActivityContext().startActivity(intent);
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
                MllDaShiJieShaoActivity.launch(getActivityContext());
            }
        });

        findViewById(R.id.mll_sxyc_dajieshuo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), MllShengXiaoDaJieShuoActivity.class);
                getActivityContext().startActivity(intent);
                // The event id is the text of the same string resource that the target screen uses
                // as its title.
                MobclickAgent.onEvent(getActivityContext(), getString(R.string.mll_sxyc_dajiesuo_pig));
            }
        });

        findViewById(R.id.mll_sxyc_mllkaiyun).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "https://shop.example/specialtemplate/speical/3438.html?channel=app";
                // The page is opened in WebBrowserActivity, with the app's package name passed as
                // the third argument.
                WebBrowserActivity.openUrl(getActivityContext(), url, getBaseContext().getPackageName());
            }
        });
    }

    @Override
    public void initData() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_shengxiaoyunchen));
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onRightButtonClick(ImageButton mButton) {
        ActivityNavigator.open(2, getActivityContext());
    }

    @Override
    public void onReady() {
        super.onReady();
        // The views are wired here rather than in onCreate. initViews passes shengXiaoNames and
        // iconIds, which initZodiacArrays fills, to the adapter.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_activity_mll_shengxiaoyunchen);
        setOptionEnabled(false);
        initZodiacArrays();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This restores the cell that the click animation left at scale 0, using the click
        // keyframes in reverse. getChildAt is given the clicked position less the first visible one.
        if (selectedPosition != -1) {
            View v = gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
            ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "scaleX", 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "scaleY", 0f, 0f, 0f, 1.01f, 0.95f, 1.1f, 0.9f, 1.2f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(a1).with(a2);
            animatorSet.setDuration(500);
            animatorSet.start();
            // Clearing the position means that a later resume without a new tap animates nothing.
            selectedPosition = -1;
        }
    }
}
