/*
 * Shows a two-tab result pager for one day index taken from the launching intent: a motto tab
 * built from that day's item list and a month tab built from generated HTML. onCreate reads the
 * index, gets the pay service from the application's pay manager, registers this activity as its
 * listener and applies the tab style, all before super.onCreate. getSexagenaryDesc is the purchase
 * success path: it shows a dialog, rebuilds both fragments so they pick up the new product state,
 * and sets paid. Once paid, back returns to MllMainActivity with the stack cleared. Activity
 * results are passed on to the pay service.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.b.MllDataLoader;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.LiuYueFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.fragment.MottoFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.TabTitles;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PaySuccessDialog;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.TabItem;
import oms.mmc.numerology.Lunar;
import oms.mmc.payplugin.PayCallback;

public class MllGeRenResultActivity extends PagerScrollerActivity implements PayCallback {
    /**
     * Looked up under its key in onCreate; onActivityResult calls it without a check, so it must
     * be set before any result arrives.
     */
    private PayServiceBase payHelper;
    /**
     * Day index from the "exras_index" extra, 0 when absent; onCreate assigns it before calling
     * super.onCreate, and the title and both fragments read it.
     */
    int selectedIndex;
    /**
     * Set by the purchase callback; it switches back navigation to the main screen.
     */
    private boolean paid;

    @Override
    public void initData() {
        MllTopBarView topBar = getTopBar();
        // Title is the two strings returned for the indices derived from selectedIndex, followed
        // by a day suffix.
        topBar.getTopTextView().setText(Lunar.getTianGanString(getActivity(), Lunar.getTianGanIndex(selectedIndex))
                + Lunar.getDiZhiString(getActivity(), Lunar.getDiZhiIndex(selectedIndex)) + "日");
        setTopBarColor(R.color.mll_main_hong);
        topBar.getRightButton2().setImageResource(R.drawable.mll_lb);
    }

    @Override
    public void onRightButtonClick(ImageButton rightButton) {
        ActivityNavigator.open(3, getActivity());
    }

    @Override
    public void getSexagenaryDesc(String sexagenary_str) {
        PaySuccessDialog dialog = new PaySuccessDialog(getActivity(), R.style.MyDialog);
        dialog.show();
        PayServiceBase helper = payHelper;

        // Only the mll_payitem key adds the toast; the dialog, the rebuild and paid happen for any
        // key.
        if (sexagenary_str.equals("mll_payitem")) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();

        }
        // The page is saved because setting an adapter again resets the ViewPager to page 0; it is
        // restored at the end.
        int selectedIndex = viewPager.getCurrentItem();
        // Cleared first because initFragments appends; without it the list would hold four
        // fragments. initFragments also replaces adapter, so setAdapter below gets the new one.
        fragments.clear();
        initFragments();
        viewPager.setAdapter(adapter);
        paid = true;
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    protected void initTabs() {
        tabs = new ArrayList<TabItem>();
        String[] titles = getResources().getStringArray(R.array.mll_geren_titles);
        tabs.add(new TabItem(0, titles[0], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItem(1, titles[1], R.color.mll_tab_textcolor_hong_sel));
    }

    @Override
    protected void initFragments() {

        // The motto text is item 4 of the day's list. The last argument, the group readable
        // unpaid, is 1 while month product 0 is not owned and 0 once it is.
        MottoFragment mottoFragment = new MottoFragment((String) MllDataLoader.getRiZhuLiuNianItems(getActivity(), selectedIndex).get(4),
                MllDataLoader.getGeRenResultTitles(getActivity()), MllDataLoader.getRiZhuLiuNianItems(getActivity(), selectedIndex),
                !PayServiceBase.hasMonthProduct(getActivity(), 0) ? 1 : 0);
        fragments.add(mottoFragment);
        fragments.add(new LiuYueFragment(getActivity(), MllDataLoader.buildLiuYueHtml(getActivity(), selectedIndex)));
        adapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
    }

    @Override
    public void onPayFinished() {
    }
    
    @Override
    public void onPayCancelled() {
    }

    public PayServiceBase getPayHelper() {
        return payHelper;
    }

    public void initTabStyle() {
        setTabBgColorRes(R.color.mll_main_hong);
        setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super so the pay service sees every result; payHelper is always set in
        // onCreate before any result can come back.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (paid) {
            Intent intent = new Intent(getActivity(), MllMainActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP an existing MllMainActivity in the task is brought
            // forward and the activities above it are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	setAnimIn(false);
        // The key spelling must match the sender; MllGeRenYunChengActivity puts the index under
        // the same "exras_index".
        selectedIndex = getActivity().getIntent().getIntExtra("exras_index", 0);
        payHelper = (PayServiceBase) ((MMCApplication) getActivity().getApplication()).getPayManager()
                .getPayService(getActivity(), "MLL_PAYKEY_PIG");
        // The pay service gets the saved state before super.onCreate restores the activity.
        payHelper.onPreCreate(savedInstanceState);
        payHelper.setPayListener(this);
        // display_comment is set only while is_mark_done is false; once it is true the flag is
        // left as it is.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            PrefsHelper.setBoolean(this, "display_comment", true);
        }
        initTabStyle();
        // viewPager is touched only after this call, which must have created it.
        super.onCreate(savedInstanceState);
        final String[] tabTitles = getResources().getStringArray(R.array.mll_geren_titles_umeng);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes tabTitles, so the umeng title array needs an entry for each of
                // the two tabs.
                MobclickAgent.onEvent(getActivity(), TabTitles.tabNames[3], tabTitles[position]);
            }
        });
    }
}
