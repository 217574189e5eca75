/*
 * Shows four article tabs filled from MllDataLoader. Two tabs take titles and texts; the other two
 * also take a lead article. The tab style is applied before super.onCreate, and after it a page
 * listener reports each selected tab to Umeng analytics under tabNames[1]. The right button opens
 * ActivityNavigator target 1.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;

public class MllHaoYunActivity extends PagerScrollerActivity {

    @Override
    public void initData() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_haoyunfengshuizhen));
        setTopBarColor(R.color.mll_zhuse_lan);
    }

    @Override
    public void onRightButtonClick(ImageButton rightButton) {
        ActivityNavigator.open(1, getActivity());
    }

    @Override
    protected void initTabs() {
        // The array needs at least four titles; with fewer, the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] mll_haoyun_titles = getResources().getStringArray(R.array.mll_haoyun_titles);
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(0, mll_haoyun_titles[0], R.color.mll_tab_textcolor_lan_sel));
        tabs.add(new TabItem(1, mll_haoyun_titles[1], R.color.mll_tab_textcolor_lan_sel));
        tabs.add(new TabItem(2, mll_haoyun_titles[2], R.color.mll_tab_textcolor_lan_sel));
        tabs.add(new TabItem(3, mll_haoyun_titles[3], R.color.mll_tab_textcolor_lan_sel));

    }

    @Override
    protected void initFragments() {
        // These three values are loaded up front but used only by the fourth fragment.
        String jianYiArticle = MllDataLoader.getJianYiArticle(getActivity());
        List<String> jianFeiFengShuiTitles = MllDataLoader.getJianYiFengShuiTitles(getActivity());
        List<String> jianYiFengShuiTexts = MllDataLoader.getJianYiFengShuiTexts(getActivity());
        ArticleFragment buJuFragment = new ArticleFragment(MllDataLoader.getBuJuTitles(getActivity()),
                MllDataLoader.getHaoyunBuJuTexts(getActivity()));
        fragments.add(buJuFragment);
        ArticleFragment jiaJuFragment = new ArticleFragment(MllDataLoader.getJiaJuTitles(getActivity()),
                MllDataLoader.getJiaJuTexts(getActivity()));
        fragments.add(jiaJuFragment);
        // This three-argument form puts an article ahead of the titled texts, like the fourth tab.
        ArticleFragment galFragment = new ArticleFragment(MllDataLoader.getBanGongShiArticle(getActivity()),
                MllDataLoader.getBgsFengShuiTitles(getActivity()), MllDataLoader.getBanGongShiTexts(getActivity()));
        fragments.add(galFragment);
        ArticleFragment others = new ArticleFragment(jianYiArticle, jianFeiFengShuiTitles, jianYiFengShuiTexts);
        fragments.add(others);

        // The adapter wraps the same fragments list that the four adds filled.
        adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    public void applyTabStyle() {
        setTabBgColorRes(R.color.mll_zhuse_lan);
        setCursorStyle(R.drawable.mll_haoyun_titleindicator, getResources().getColor(R.color.mll_youbiao_lan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab style is set before super.onCreate runs.
        applyTabStyle();
        super.onCreate(savedInstanceState);
        final String[] tabTitles = getResources().getStringArray(R.array.mll_haoyun_titles_umeng);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes the umeng title array, which needs an entry for each of the
                // four tabs. tabNames[1] names this screen's event.
                MobclickAgent.onEvent(getActivity(), TabTitles.tabNames[1], tabTitles[position]);
            }
            
            
        });
    }

}
