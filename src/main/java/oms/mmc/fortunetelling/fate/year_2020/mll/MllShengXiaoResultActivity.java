package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.ArticleFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.LiuYueBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengChenBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoBaseBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.bean.ShengXiaoKaiyunBean;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.ShengxiaoFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.AnalyticsEvents;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;

public class MllShengXiaoResultActivity extends PagerScrollerActivity {
	private int selectedIndex = 0;

	@Override
	public void setupViews() {
		// The title array is read three places ahead: index 0 shows entry 3, and index 9 wraps to
		// entry 0. For selectedIndex 0 to 11 this stays within entries 0 to 11.
		getTopBar().getTopTextView().setText(getResources().getStringArray(R.array.year_2020_mll_shengxiaos)[(selectedIndex + 3) % 12] );
		setTopBarColor(R.color.mll_zhuse_fenhong);
	}

	@Override
	public void setupRightButton(ImageButton button) { 
		ClickLogger.log(2, getActivityContext());
	}
 
	@Override
	protected void initTabs() {
		List<ShengChenBean> dataList = DataProvider.getShengChenData(this);
		List<ShengXiaoBaseBean> baseList = DataProvider.getShengXiaoBaseData(this);
		List<LiuYueBean> liuYueList = DataProvider.getLiuYueData(this);
		List<ShengXiaoKaiyunBean> kaiyunList = DataProvider.getKaiyunJinnangData(this);
		// Only a null ShengChen list stops tab creation. The other three lists must then be
		// non-null and hold an entry at selectedIndex.
		if(null == dataList) {
			return;
		}
		ShengChenBean shengChenBean = dataList.get(selectedIndex); 
		LiuYueBean liuyueBean = liuYueList.get(selectedIndex); 
		Map<String, List<String>> liuYueMap = DataProvider.splitLiuYueData(this, liuyueBean);
		// Fragment order must match the four titles in initFragments and the page titles used for
		// analytics in onCreate.
		fragments.add(new ShengxiaoFragment(kaiyunList.get(selectedIndex).getBiaoyu(),  DataProvider.splitShengChenData(getActivityContext(), shengChenBean), selectedIndex));  
		fragments.add(new ArticleFragment(DataProvider.getSxZhengtiTitles(getActivityContext()), DataProvider.getZodiacSummaries(getActivityContext(),  baseList.get(selectedIndex))));
		fragments.add(new ArticleFragment(liuYueMap.get("titles"), liuYueMap.get("content")));
		fragments.add(new ArticleFragment(kaiyunList.get(selectedIndex).getKaiyun(), true, selectedIndex));
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	} 
	@Override
	protected void initFragments() {
		String[] titles = getResources().getStringArray(R.array.year_2020_mll_sx_result_title);  
		tabItems = new ArrayList<MllTabItem>();
		tabItems.add(new MllTabItem(0, titles[0], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(1, titles[1], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(2, titles[2], R.color.mll_tab_textcolor_fenghong_sel));
		tabItems.add(new MllTabItem(3, titles[3], R.color.mll_tab_textcolor_fenghong_sel));
	}
	
	public void onPayFinished() {
		setIndicatorBackgroundColor(R.color.mll_zhuse_fenhong);
		setIndicatorCursors(R.drawable.mll_shengxiao_titleindicator, getResources().getColor(R.color.mll_youbiao_fenhong));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onPayFinished();
		// Read before super.onCreate so the index is in place for whatever the base onCreate runs.
		// A missing extra falls back to 0.
		selectedIndex = getIntent().getIntExtra("exras_index", 0); 
		super.onCreate(savedInstanceState);
		// Until "is_mark_done" is set, every opening of this screen sets "display_comment" to true
		// again.
		if(!PrefsHelper.getBoolean2(this, "is_mark_done")) {
			PrefsHelper.setBoolean(this, "display_comment", true);
		}
		
		setAnimEnabled(false);
		final String[] titles = getResources().getStringArray(R.array.year_2020_mll_sx_result_title);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			
			@Override
			public void onPageSelected(int position) {
				// titles[position] needs a title entry for every page.
				MobclickAgent.onEvent(getActivityContext(), AnalyticsEvents.EVENT_IDS[2], titles[position]); 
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
