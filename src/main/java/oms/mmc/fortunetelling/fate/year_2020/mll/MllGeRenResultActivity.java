/*
 * Result screen for one day of the sixty-day cycle, chosen by the intent extra "exras_index". It
 * shows two pages: an expandable fortune list and a monthly view, both built from DataProvider for
 * that index. A pay helper is attached in onCreate and reports back through getSexagenaryDesc.
 * That call rebuilds the pages so paid content appears. After a payment, back returns to the main
 * screen.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.data.DataProvider;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.ExpandableResultFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.fragment.LiuyueFragment;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.AnalyticsEvents;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTabItem;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PaySuccessDialog;
import oms.mmc.numerology.Lunar;
import oms.mmc.payplugin.PayCallback;

public class MllGeRenResultActivity extends PagerScrollerActivity implements PayCallback {
    /**
     * The cycle day index read from the intent. The title and both pages are derived from it.
     */
    int index;

    /**
     * Set after a payment succeeds. It changes back navigation so that it goes to the main screen.
     */
    private boolean paySuccess;
    private MllLoginUtils payHelper;

    @Override
    public void setupViews() {
        MllTopBarView topBar = getTopBar();
        // The title joins the heavenly stem and earthly branch names for the index, then the day
        // character.
        topBar.getTopTextView().setText(Lunar.getTianGanString(getActivity(), Lunar.getTianGanIndex(index)) + Lunar.getDiZhiString(getActivity(), Lunar.getDiZhiIndex(index)) + "日");
        setTopBarColor(R.color.mll_main_hong);
        topBar.getRightButton2().setImageResource(R.drawable.mll_lb);
    }

    @Override
    public void setupRightButton(ImageButton rightButton) {
        ClickLogger.logClick(3, getActivity());
    }

    /**
     * Called on payment success. It shows the success dialog and adds a toast only for the key
     * "mll_payitem". It then rebuilds the pages so initTabs re-reads the paid state. Example: a
     * user paying from page 1 has the pages rebuilt and is put back on page 1.
     */
    @Override
    public void getSexagenaryDesc(String key) {
        PaySuccessDialog dialog = new PaySuccessDialog(getActivity(), R.style.MyDialog);
        dialog.show();
        if (key.equals("mll_payitem")) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
        }

        // The current page is saved before the adapter is replaced, because setting a new adapter
        // resets the pager.
        int index = viewPager.getCurrentItem();
        fragments.clear();
        initTabs();
        viewPager.setAdapter(pagerAdapter);

        paySuccess = true;

        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initTabs() {
        // Item 4 of the day's list is passed separately as a String. The last argument is 1 while
        // the user has not paid and 0 once paid, so the fragment can limit what unpaid users see.
        ExpandableResultFragment exResultFragment = new ExpandableResultFragment(
                (String) DataProvider.getRiZhuLiuNianItems(getActivity(), index).get(4),
                DataProvider.getGrZhengtiTitles(getActivity()), DataProvider.getRiZhuLiuNianItems(getActivity(), index),
                !MllLoginUtils.isPaid(getActivity(), 0) ? 1 : 0);
        fragments.add(exResultFragment);
        LiuyueFragment liuyueFragment = new LiuyueFragment(getActivity(), DataProvider.buildLiuYueHtml(getActivity(), index));
        fragments.add(liuyueFragment);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initFragments() {
        // Both tabs share the red selection colour. Their ids 0 and 1 match the two pages added in
        // initTabs.
        tabItems = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.year_2020_mll_geren_titles);
        tabItems.add(new MllTabItem(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
        tabItems.add(new MllTabItem(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void onPayCancelled() {

    }

    public MllLoginUtils getPayHelper() {
        return payHelper;
    }

    public void applyTheme() {

        setIndicatorBackgroundColor(R.color.mll_main_hong);
        setIndicatorCursors(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After a payment, back clears the stack down to the main activity rather than returning
        // to the date picker.
        if (paySuccess) {
            Intent intent = new Intent(getActivity(), MllMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setAnimEnabled(false);

        // The index is read before super.onCreate, so setupViews and initTabs, which both read it,
        // see the chosen day whenever the superclass calls them. It defaults to 0 when the extra
        // is missing.
        index = getActivity().getIntent().getIntExtra("exras_index", 0);

        MMCApplication application = (MMCApplication) getActivity().getApplication();
        // The pay helper must exist before onActivityResult can run, since that method forwards
        // every result to it without checking.
        payHelper = (MllLoginUtils) application.getPayProvider().getPayHelper(getActivity(), "mll_paykey_2020");
        payHelper.onCreate(savedInstanceState);
        payHelper.setPayCallback((PayCallback) this);

        // Turns on the comment prompt flag while "is_mark_done" has not been set.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            PrefsHelper.setBoolean(this, "display_comment", true);
        }

        applyTheme();

        super.onCreate(savedInstanceState);

        final String[] titles = getResources().getStringArray(R.array.year_2020_mll_geren_titles);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the selected page under event id 3 with its title. The titles array must
                // have at least as many entries as there are pages.
                MobclickAgent.onEvent(getActivity(), AnalyticsEvents.EVENT_IDS[3], titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
