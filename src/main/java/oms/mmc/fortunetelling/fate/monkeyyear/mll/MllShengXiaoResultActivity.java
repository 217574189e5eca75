/*
 * Shows the fortune result for one zodiac entry as a four-page swipeable pager. The entry index
 * arrives as the "exras_index" intent extra and is stored in shengXiaoIndex before the superclass
 * onCreate runs. initView then uses it to pick the title, and initData uses it to pick one row
 * from each ContentLoader list. initTabs builds four tabs and initData adds four fragments in the
 * same order, so tab n labels page n. After setup, a page-change listener logs each selected page
 * as an analytics event.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment.ShengxiaoFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;

/**
 * <p>生肖运程页面<p>
 */

public class MllShengXiaoResultActivity extends PagerScrollerActivity {

    /**
     * Index into the ContentLoader lists; it stays 0 when the launching intent carries no extra.
     */
    private int shengXiaoIndex = 0;

    @SuppressWarnings("ResourceType")
    @Override
    public void initView() {
        // 标题设置
        getTopBar().getTopTextView().setText(getResources().getStringArray(R.array.mll_shengxiaos)[(shengXiaoIndex + 3) % 12]);
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onShare(ImageButton btn) {
        ShareHelper.shareWelcomeImage(2, getContext());
    }

    @Override
    protected void initTabs() {

        // 读取标签标题
        String[] titles = getResources().getStringArray(R.array.mll_sx_result_title);

        // Four tabs, matching the four fragments added in initData; changing one count without the
        // other leaves labels and pages out of step.
        tabs = new ArrayList<>();

        tabs.add(new TabItemView(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItemView(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItemView(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItemView(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));

    }

    @Override
    protected void initData() {

        List<ShengChenBean> shengchenList = ContentLoader.getShengChenList(this);
        List<ShengXiaoBaseBean> xiaoBases = ContentLoader.getShengXiaoBaseList(this);
        List<LiuYueBean> liuyueBeen = ContentLoader.getLiuYueList(this);
        List<ShengXiaoKaiyunBean> kaiyunBeen = ContentLoader.getKaiYunJinnangList(this);
        // Every list read here must hold an entry at shengXiaoIndex, or get throws
        // IndexOutOfBoundsException.
        ShengChenBean bean = shengchenList.get(shengXiaoIndex);

        // The split map is read by the keys "titles" and "content"; a missing key hands null to
        // that page's fragment.
        Map<String, List<String>> liuYueContent = ContentLoader.splitLiuYueContent(this, liuyueBeen.get(shengXiaoIndex));

        DebugLog.log("shengxiaoIndex", shengXiaoIndex + "");
        // 数据源
        fragments.add(new ShengxiaoFragment(kaiyunBeen.get(shengXiaoIndex).getBiaoyu(),
                ContentLoader.splitShengChenContent(getContext(), bean), shengXiaoIndex));
        // Pages are added in tab order: the ShengxiaoFragment above is page 0, then base fortune,
        // then the monthly content, then the kaiyun text, which is passed with a second argument
        // of true.
        fragments.add(new ArticleFragment(
                ContentLoader.getShengXiaoResultTitles(getContext()),
                ContentLoader.getBaseFortuneList(getContext(), xiaoBases.get(shengXiaoIndex))));
        fragments.add(new ArticleFragment(
                liuYueContent.get("titles"),
                liuYueContent.get("content")));
        fragments.add(new ArticleFragment(
                kaiyunBeen.get(shengXiaoIndex).getKaiyun(), true));

        // The adapter is given the fragments list as filled above, so it is created only after all
        // four pages are added.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    /**
     * Applies the pink indicator colour and cursor drawable; onCreate calls it before
     * super.onCreate, so these styles are in place before the superclass setup runs.
     */
    @SuppressWarnings("ResourceType")
    public void onPayFinished() {
        // 替换标题栏背景
        setIndicatorColor(R.color.mll_zhuse_fenhong);
        // 改变tab游标
        setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(
                R.color.mll_youbiao_fenhong));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPayFinished();
        // Read before super.onCreate so the passed index, rather than the default 0, is already
        // set when the superclass setup runs.
        shengXiaoIndex = getIntent().getIntExtra("exras_index", 0);
        super.onCreate(savedInstanceState);
        // Turns "display_comment" on only while the "is_mark_done" flag is not set; once that flag
        // is true this step does nothing.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            PrefsHelper.setBoolean(this, "display_comment", true);
        }
        setAnimated(false);

        // umeng
        final String[] umengDesc_resultTabs = getResources().getStringArray(R.array.mll_sx_result_title_umeng);
        // viewPager is used only after super.onCreate. The selected position indexes
        // umengDesc_resultTabs, so that array needs at least four entries, one per page; the event
        // id is menuTitles[2].
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MobclickAgent.onEvent(getContext(), MenuTitles.menuTitles[2], umengDesc_resultTabs[position]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
