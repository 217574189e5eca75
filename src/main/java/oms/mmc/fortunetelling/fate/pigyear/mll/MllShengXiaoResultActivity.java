/*
 * Shows the result pages for one index that the caller passes in the "exras_index" extra.
 * initFragments loads four lists through the data loader and takes the entry at shengXiaoIndex
 * from each. These feed one ShengXiaoFragment and three ArticleFragments, added in the same order
 * as the four tabs. onCreate reads the index before the base class runs, then updates a
 * comment-prompt preference and logs each page selection to Umeng.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.ShengXiaoFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;

public class MllShengXiaoResultActivity extends PagerScrollerActivity {

    /**
     * Zero-based position into each loaded list. It is also the value used when the intent carries
     * no extra. The list lookups do not check it against the list sizes.
     */
    private int shengXiaoIndex = 0;

    @Override
    public void initData() {
        // The title comes from a rotated position, (index + 3) % 12. Index 0 shows entry 3 and
        // index 11 wraps to entry 2, so the array needs at least 12 entries.
        getTopBar().getTopTextView().setText(getResources().getStringArray(R.array.mll_shengxiaos)[(shengXiaoIndex + 3) % 12]);
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onRightButtonClick(ImageButton mButton) {
        ActivityNavigator.open(2, getContext());
    }

    @Override
    protected void initTabs() {
        String[] titles = getResources().getStringArray(R.array.mll_sx_result_title);
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
    }

    @Override
    protected void initFragments() {
        List<ShengChenBean> shengChenBeanList = MllDataLoader.loadShengChenBeans(this);
        List<ShengXiaoBaseBean> shengXiaoBaseBeanList = MllDataLoader.loadShengXiaoBaseBeans(this);
        List<LiuYueBean> liuYueBeanList = MllDataLoader.loadLiuYueBeans(this);
        List<ShengXiaoKaiyunBean> shengXiaoKaiyunBeanList = MllDataLoader.loadKaiyunBeans(this);

        // A null birth-hour list ends the method before any fragment or the adapter is created.
        // Only this list is checked for null.
        if (shengChenBeanList == null) {
            return;
        }

        ShengChenBean todayShengchenBean = shengChenBeanList.get(shengXiaoIndex);//得到生辰bean

        LiuYueBean liuYueBean = liuYueBeanList.get(shengXiaoIndex);
        // The split result is a map that is read with the keys "titles" and "content" for the
        // third page.
        Map<String, List<String>> liuYueDataMap = MllDataLoader.splitLiuYueData(this, liuYueBean);//得到流月数据

        fragments.add(new ShengXiaoFragment(shengXiaoKaiyunBeanList.get(shengXiaoIndex).getBiaoyu(), MllDataLoader.splitShengChenData(getContext(), todayShengchenBean), shengXiaoIndex));
        fragments.add(new ArticleFragment(MllDataLoader.getShengXiaoResultTitles(getContext()), MllDataLoader.getBaseFortuneItems(getContext(), shengXiaoBaseBeanList.get(shengXiaoIndex))));
        fragments.add(new ArticleFragment(liuYueDataMap.get("titles"), liuYueDataMap.get("content")));
        // The fourth page takes the kaiyun text with the flag true, unlike the title and content
        // pairs above.
        fragments.add(new ArticleFragment(shengXiaoKaiyunBeanList.get(shengXiaoIndex).getKaiyun(), true));

        adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    public void onPayFinished() {
        setTabBgColorRes(R.color.mll_zhuse_fenhong);
        setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPayFinished();

        // The index is read before super.onCreate, so any overridden hook the base class calls
        // from there sees the requested value rather than the field's initial 0.
        shengXiaoIndex = getIntent().getIntExtra("exras_index", 0);
        super.onCreate(savedInstanceState);

        // Each creation sets "display_comment" to true for as long as "is_mark_done" is false.
        // Once it is true, the flag is left unchanged.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            PrefsHelper.setBoolean(this, "display_comment", true);
        }

        setAnimIn(false);

        // Labels are matched to pages by position, so this array needs at least as many entries as
        // the pager has pages, which is four here.
        final String[] umengTitles = getResources().getStringArray(R.array.mll_sx_result_title_umeng);

        // viewPager is used only after super.onCreate has returned. Each page selection is logged
        // under the event id TabTitles.tabNames[2], with that page's label.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                MobclickAgent.onEvent(getContext(), TabTitles.tabNames[2], umengTitles[i]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
