/*
 * Good-luck feng shui screen with four article tabs in a blue theme. initFragments builds the four
 * tab headers and initTabs builds the four matching ArticleFragments from DataProvider. Page
 * selection is logged to analytics.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.AnalyticsEvents;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;

public class MllHaoYunActivity extends PagerScrollerActivity {
    @Override
    public void setupViews() {
        getTopBar().getTopTextView().setText(getString(R.string.year_2020_mll_haoyunfengshuizhen));
        setTopBarColor(R.color.mll_zhuse_lan);
    }

    @Override
    public void setupRightButton(ImageButton rightButton) {
        ClickLogger.logClick(1, getActivity());
    }

    @Override
    protected void initTabs() {
        String jianyiArticle = DataProvider.getJianyiArticle(getActivity());

        List<String> jianyiTitles = DataProvider.getHaoyunJianyiTitles(getActivity());
        List<String> jianyiTexts = DataProvider.getHaoyunJianyiTexts(getActivity());

        // The first two pages take only titles and texts. The third and fourth also take a leading
        // article string.
        ArticleFragment xuanzhongFragment = new ArticleFragment(DataProvider.getHaoyunBujuTitles(getActivity()), DataProvider.getHaoyunLayoutTexts(getActivity()));
        ArticleFragment hongbaoFragment = new ArticleFragment(DataProvider.getHaoyunJiajuTitles(getActivity()), DataProvider.getHaoyunJiajuTexts(getActivity()));
        ArticleFragment baiguFragment = new ArticleFragment(DataProvider.getBangonshiArticle(getActivity()), DataProvider.getHaoyunBgsfsTitles(getActivity()),
                DataProvider.getBangonshiTexts(getActivity()));
        ArticleFragment jianyiFragment = new ArticleFragment(jianyiArticle, jianyiTitles, jianyiTexts);

        // The order here must match the tab ids 0 to 3 and the titles array used in initFragments
        // and onPageSelected.
        fragments.add(xuanzhongFragment);
        fragments.add(hongbaoFragment);
        fragments.add(baiguFragment);
        fragments.add(jianyiFragment);

        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initFragments() {
        tabItems = new ArrayList<>();

        // Titles are indexed 0 to 3, so the array needs at least four entries.
        String[] titles = getResources().getStringArray(R.array.year_2020_mll_haoyun_titles);
        tabItems.add(new MllTabItem(0, titles[0], R.color.mll_tab_textcolor_lan_sel));
        tabItems.add(new MllTabItem(1, titles[1], R.color.mll_tab_textcolor_lan_sel));
        tabItems.add(new MllTabItem(2, titles[2], R.color.mll_tab_textcolor_lan_sel));
        tabItems.add(new MllTabItem(3, titles[3], R.color.mll_tab_textcolor_lan_sel));
    }

    public void applyTheme() {
        setIndicatorBackgroundColor(R.color.mll_zhuse_lan);
        setIndicatorCursors(R.drawable.mll_haoyun_titleindicator, getResources().getColor(R.color.mll_youbiao_lan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, the same order the result screen uses.
        applyTheme();

        super.onCreate(savedInstanceState);

        final String[] titles = getResources().getStringArray(R.array.year_2020_mll_haoyun_titles);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the page under event id 1 with its title. Example: selecting page 2 sends
                // titles[2].
                MobclickAgent.onEvent(getActivity(), AnalyticsEvents.EVENT_IDS[1], titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
