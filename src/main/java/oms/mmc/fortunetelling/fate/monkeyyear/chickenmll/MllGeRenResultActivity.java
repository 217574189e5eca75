/*
 * Shows two tabs of results for one sexagenary index, which arrives in the intent under
 * "exras_index". One tab is an expandable summary and the other is a monthly HTML page. onCreate
 * sets the index, the pay helper and the tab theme before super.onCreate. prepareData reads the
 * index and the unlock state of item 0 to build the fragments. When the pay helper reports a
 * purchase through getSexagenaryDesc, the fragments are rebuilt so the newly unlocked content
 * appears. The paid flag is also set, which changes where back navigation leads.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.data.DataLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.ExpandableResultFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment.LiuYueFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.PrefsUtil;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PaySuccessDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.TabItem;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.payplugin.PayCallback;

public class MllGeRenResultActivity extends PagerScrollerActivity implements PayCallback {
	
	/**
	 * Becomes true only in getSexagenaryDesc and is never reset, so after a purchase every back
	 * press goes to the main screen.
	 */
	private boolean paid;
	/**
	 * Defaults to 0 when the intent has no "exras_index" extra.
	 */
	int cyclicalIndex;
	
	@Override
	public void initLayout() {
		MllTopBarView topBar = getTopBar();
		
		// The title is the stem string and the branch string derived from cyclicalIndex, followed
		// by the character 日.
		topBar.getTopTextView().setText(Lunar.getTianGanString(getActivity(), Lunar.getTianGanIndex(cyclicalIndex)) +  Lunar.getDiZhiString(getActivity(), Lunar.getDiZhiIndex(cyclicalIndex)) + "日");
		setTopBarColor(R.color.mll_main_hong);
		topBar.getRightButton2().setImageResource(R.drawable.mll_lb);
	}
	
	public void applyTheme() {
		setTabBgColor(R.color.mll_main_hong);
		setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded so the pay helper can handle returns from the payment
		// screens it launched.
		payHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onShareClick(ImageButton shareButton) {
		ShareHelper.shareImageByIndex(3, getActivity());
	}
	
	@Override
	public void onBackPressed() {
		if (paid) {
			// CLEAR_TOP finishes any activities above an existing MllMainActivity, so after paying
			// the user skips the date chooser instead of stepping back to it.
			Intent intent = new Intent(getActivity(), MllMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setAnimActivity(false);
		// The key is spelled "exras_index" and must match what MllGeRenYunChengActivity puts into
		// the intent.
		cyclicalIndex = getActivity().getIntent().getIntExtra("exras_index", 0);
		
		payHelper = (PayBase) ((MMCApplication) getActivity().getApplication()).getPayManager().getPayHelper(getActivity(),
				"MLL_PAYKEY_CHICKEN");
		payHelper.onPreCreate(savedInstanceState);
		// Registering this activity as the listener is what routes payment outcomes to
		// getSexagenaryDesc, onPayFinished and onPayCancelled.
		payHelper.setPayListener(this);
		// display_comment is set on every create for as long as is_mark_done stays false.
		if (!PrefsUtil.getPrefBoolean(this, "is_mark_done")) {
			PrefsUtil.putPrefBoolean(this, "display_comment", true);
		}
		applyTheme();
		super.onCreate(savedInstanceState);
		final String[] titles = getResources().getStringArray(R.array.mll_geren_titles_umeng);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each selected page is reported to analytics with MenuTitles.titles[3] as the
				// event and the umeng title at that position, so the umeng array needs one entry
				// per tab.
				MobclickAgent.onEvent(getActivity(), MenuTitles.titles[3], titles[position]);
			}});
	}

	@Override
	protected void initTabs() {
		tabs = new ArrayList<TabItem>();
		String[] tabTexts = getResources().getStringArray(R.array.mll_geren_titles_chicken);
		// The two tabs must line up with the two fragments added in prepareData, in the same
		// order.
		tabs.add(new TabItem(0, tabTexts[0], R.color.mll_tab_textcolor_hong_sel));
		tabs.add(new TabItem(1, tabTexts[1], R.color.mll_tab_textcolor_hong_sel));
	}

	@Override
	protected void prepareData() {
		fragments.add(new ExpandableResultFragment(DataLoader.getShengXiaoZhengtiTitles(getActivity()),
				DataLoader.getRiZhuLiuNianSummary(getActivity(),cyclicalIndex),
				!PayBase.isItemUnlocked(getActivity(), 0) ? 1 : 0));
		fragments.add(new LiuYueFragment(getActivity(), DataLoader.buildLiuYueHtml(getActivity(),cyclicalIndex)));
		// A new adapter is built on every call, which lets getSexagenaryDesc install a fresh one
		// after rebuilding.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
	}
	
	private PayBase payHelper;

	@Override
	public void onPayFinished() {
	}

	public PayBase getPayHelper() {
		return payHelper;
	}
	
	@Override
	public void onPayCancelled() {
	}
	
	@Override
	public void getSexagenaryDesc(String payItem) {
		PaySuccessDialog paySuccessDiglog = new PaySuccessDialog(getActivity(), R.style.MyDialog);

		paySuccessDiglog.show();
		
		PayBase payHelper = this.payHelper;
		// The toast appears only for the "mll_payitem" item, while the success dialog is shown for
		// every item.
		if (payItem.equals("mll_payitem")) {
			Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
		}
		// The current page is saved first because setting a new adapter sends the pager back to
		// its first page; setCurrentItem restores it afterwards.
		int item = viewPager.getCurrentItem();
		fragments.clear();
		// prepareData re-reads isItemUnlocked here, so the rebuilt fragments reflect the purchase
		// just made.
		prepareData();
		viewPager.setAdapter(pagerAdapter);
		paid = true;
		viewPager.setCurrentItem(item);
	}
	

}
