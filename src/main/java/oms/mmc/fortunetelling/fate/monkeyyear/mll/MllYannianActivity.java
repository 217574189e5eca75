/*
 * Shows the year guide as four swipeable article pages with matching tabs. onCreate first applies
 * the red indicator and cursor styles through onPayFinished, then runs the superclass setup, then
 * attaches a listener that logs each selected page as an analytics event. initTabs and initData
 * each produce four entries in the same order, so tab n labels page n. Each page takes its content
 * from ContentLoader.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;

/**
 * <p>猴年大事指南<p>
 */

public class MllYannianActivity extends PagerScrollerActivity {

    @SuppressWarnings("ResourceType")
    @Override
    public void initView() {
        // 标题设置
        getTopBar().getTopTextView().setText(getString(R.string.mll_yanniandashizhinan));
        setTopBarColor(R.color.mll_zhuse_hong);
    }

    @Override
    public void onShare(ImageButton btn) {
        ShareHelper.shareWelcomeImage(0, getContext());
    }

    @Override
    protected void initTabs() {

        // 读取标签标题
        String[] titles = getResources().getStringArray(R.array.mll_yannian_titles);

        // Four tabs, paired by position with the four fragments from initData and with the entries
        // of the analytics description array.
        tabs = new ArrayList<>();
        tabs.add(new TabItemView(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItemView(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItemView(2, titles[2], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItemView(3, titles[3], R.color.mll_tab_textcolor_hong_sel));
    }

    @Override
    protected void initData() {
        // 数据源
        fragments.add(new ArticleFragment(ContentLoader.getYannianLichunTitle(getContext()), ContentLoader.getYannianLichunText(getContext())));
        fragments.add(new ArticleFragment(ContentLoader.getYannianDashiArticle(getContext())));
        fragments.add(new ArticleFragment(ContentLoader.getYannianXishuTitle(getContext()), ContentLoader.getYannianXishuText(getContext())));
        fragments.add(new ArticleFragment("banner", ContentLoader.getYannianTaisuiTitle(getContext()), ContentLoader.getYannianTaisuiText(getContext())));

        // Built after all four fragments are added, since the adapter is given the filled list.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    // 改变标题栏颜色和游标样式
    @SuppressWarnings("ResourceType")
    public void onPayFinished() {
        // 替换标题栏背景
        setIndicatorColor(R.color.mll_zhuse_hong);
        // 改变游标样式
        setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(
                R.color.mll_youbiao_hong));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the colours and cursor are set before the superclass
        // setup runs.
        onPayFinished();
        super.onCreate(savedInstanceState);

        // umeng
        final String[] umengDesc_resultTabs = getResources().getStringArray(R.array.mll_yannian_titles_umeng);
        // position indexes umengDesc_resultTabs, which therefore needs one entry per page; the
        // event id is menuTitles[0], while the zodiac result screen uses menuTitles[2].
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MobclickAgent.onEvent(getContext(), MenuTitles.menuTitles[0], umengDesc_resultTabs[position]);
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
