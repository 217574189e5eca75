/*
 * Shows one zodiac sign's result as four swipeable tabs, with the sign chosen by the "exras_index"
 * extra. initTabs builds the tab labels, and prepareData pulls the entry at the same index from
 * four data lists and builds four fragments in the same order as the tabs. onCreate sets the tab
 * styling, then stores the index, and only then calls super.onCreate, so the index is already set
 * if the base class runs initLayout or prepareData during its own onCreate. After that it attaches
 * an analytics listener to the pager, which fires on each page change.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.ZodiacHeaderFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.Logger;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.PrefsUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;

public class MllShengXiaoResultActivity extends PagerScrollerActivity {

    /**
     * Zero-based position in the data lists, taken from the "exras_index" extra and defaulting to
     * 0; it is reused for the title, all four data lookups and the log line.
     */
    private int index = 0;

    @Override
    public void initLayout() {
        // The title is shifted by 3 against the data index. The grid screen sends (i + 9) % 12, so
        // tapping grid cell 4 sends 1, and (1 + 3) % 12 = 4 picks the same name the grid cell
        // showed.
        getTopBar().getTopTextView().setText(getResources().getStringArray(R.array.mll_shengxiaos)[(index + 3) % 12]);
        setTopBarColor(R.color.mll_zhuse_fenhong);
    }

    @Override
    public void onShareClick(ImageButton v) {
        ShareHelper.shareImageByIndex(2, getContext());
    }

    @Override
    protected void initTabs() {
        // The titles array needs at least four entries. Tab ids 0 to 3 follow the order in which
        // prepareData adds its fragments.
        String[] titles = getResources().getStringArray(R.array.mll_sx_result_title_chicken);
        tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
        tabs.add(new TabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
    }

    @Override
    protected void prepareData() {
        List<ShengChenBean> scBeanList = DataLoader.getShengChenList(this);
        List<ShengXiaoBaseBean> xiaoBeanList = DataLoader.getShengXiaoBaseList(this);
        List<LiuYueBean> liuyueBeanList = DataLoader.getLiuYueList(this);
        List<ShengXiaoKaiyunBean> kaiyunBeanList = DataLoader.getShengXiaoKaiyunList(this);

        // All four lists are read at the same index, so each must have more than index entries, or
        // get throws IndexOutOfBoundsException.
        ShengChenBean scBean = scBeanList.get(index);
        ShengXiaoBaseBean xiaoBaseBean = xiaoBeanList.get(index);
        LiuYueBean liuYueBean = liuyueBeanList.get(index);
        ShengXiaoKaiyunBean kaiyunBean = kaiyunBeanList.get(index);

        // The split result is read later through its "titles" and "content" keys to build the
        // third page.
        Map<String, List<String>> liuyueYunshis = DataLoader.splitLiuYueData(this, liuYueBean);

        Logger.log("shengxiaoIndex", index + "");

        // The pages are added in tab order: header, summary article, monthly article, then the
        // kaiyun article.
        fragments.add(new ZodiacHeaderFragment(kaiyunBean.getBiaoyu(), DataLoader.splitShengChenData(getContext(), scBean), index));
        fragments.add(new ArticleFragment(DataLoader.getShengXiaoResultTitles(getContext()), DataLoader.getShengXiaoSummary(getContext(), xiaoBaseBean)));
        fragments.add(new ArticleFragment(liuyueYunshis.get("titles"), liuyueYunshis.get("content")));
        ArticleFragment kaiyunFragment = new ArticleFragment(kaiyunBean.getKaiyun());
        fragments.add(kaiyunFragment);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    /**
     * Sets the tab background and cursor indicator colours. onCreate calls it before
     * super.onCreate.
     */
    public void onPayFinished() {
        setTabBgColor(R.color.mll_zhuse_fenhong);
        setCursorStyle(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPayFinished();
        this.index = getIntent().getIntExtra("exras_index", 0);
        super.onCreate(savedInstanceState);
        // Until "is_mark_done" is stored as true, every opening of this screen sets
        // "display_comment" to true again.
        if (!PrefsUtil.getPrefBoolean(this, "is_mark_done")) {
            PrefsUtil.putPrefBoolean(this, "display_comment", true);
        }
        setAnimActivity(false);
        final String[] umengTitles = getResources().getStringArray(R.array.mll_sx_result_title_umeng);
        // The listener is attached after super.onCreate, where the pager is used. The analytics
        // titles array must have an entry for every page position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Logs the event under the third menu title, with the selected page's analytics
                // label as its value.
                MobclickAgent.onEvent(getContext(), MenuTitles.titles[2], umengTitles[position]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
