/*
 * Shows a two-page pager result for the day index passed in the "exras_index" extra: a
 * DetailFragment and a LiuyueFragment, both built by initData. onCreate obtains a BasePayActivity
 * from the application's pay provider before super.onCreate and registers this activity as its
 * listener. Activity results are forwarded to that BasePayActivity. The getSexagenaryDesc callback
 * shows a success dialog, rebuilds both pages so they reflect the new access state, and sets paid
 * so that back navigation returns to MllMainActivity.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.MainPagerAdapter;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.PagerScrollerActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.content.ContentLoader;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment.DetailFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment.LiuyueFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.MenuTitles;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.PrefsHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.PaySuccessDialog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.TabItemView;
import oms.mmc.numerology.Lunar;
import oms.mmc.payplugin.PayCallback;

public class MllGeRenResultActivity extends PagerScrollerActivity implements PayCallback {

    int tabIndex;
    private BasePayActivity payManager;
    private boolean paid;

    @Override
    public void initView() {

        MllTopBarView topBar = getTopBar();
        // The title joins the stem and branch strings that Lunar derives from tabIndex, followed
        // by "日".
        topBar.getTopTextView().setText(
                Lunar.getTianGanString(getActivity(),
                        Lunar.getTianGanIndex(tabIndex))
                        + Lunar.getDiZhiString(getActivity(),
                        Lunar.getDiZhiIndex(tabIndex)) + "日"
        );
        setTopBarColor(R.color.mll_main_hong);

        topBar.getRightButton2().setImageResource(R.drawable.mll_lb);
    }

    @Override
    public void onShare(ImageButton button) {
        ShareHelper.shareWelcomeImage(3, getActivity());
    }

    /**
     * The pager is rebuilt in this order: remember the current page, clear the fragments, let
     * initData add fresh fragments and a new adapter, attach the adapter, and then restore the
     * page. Restoring the page after setAdapter matters because attaching an adapter resets the
     * pager's position.
     */
    @Override
    public void getSexagenaryDesc(String s) {
        PaySuccessDialog dialog = new PaySuccessDialog(getActivity(),R.style.MyDialog);
        dialog.show();
        // The toast appears only for the "mll_payitem" string; the success dialog appears for
        // every call.
        if (s.equals("mll_payitem")) {
            Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
        }
        int preIndex = viewPager.getCurrentItem();
        fragments.clear();
        initData();
        viewPager.setAdapter(pagerAdapter);
        paid = true;
        viewPager.setCurrentItem(preIndex);
    }

    @Override
    protected void initTabs() {
        tabs = new ArrayList<TabItemView>();
        String[] tags = getResources().getStringArray(R.array.mll_geren_titles);
        tabs.add(new TabItemView(0, tags[0], R.color.mll_tab_textcolor_hong_sel));
        tabs.add(new TabItemView(1, tags[1], R.color.mll_tab_textcolor_hong_sel));
    }

    @Override
    protected void initData() {
        // The last argument is 1 when hasAccessTo reports no access to item 0 and 0 otherwise.
        // Because initData runs again after payment, the rebuilt DetailFragment receives the
        // updated value.
        fragments.add(new DetailFragment(
                ContentLoader.getGrResultTitles(getActivity()),
                ContentLoader.getRiZhuLiuNianSummary(getActivity(), tabIndex),
                !BasePayActivity.hasAccessTo(getActivity(), 0) ? 1 : 0
        ));
        fragments.add(new LiuyueFragment(getActivity(), ContentLoader.getLiuYueHtml(getActivity(), tabIndex)));
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);

    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void onPayCancelled() {

    }

    public BasePayActivity getPayHelper() {
        return payManager;
    }

    public void applyTheme() {
        setIndicatorColor(R.color.mll_main_hong);
        setCursorStyle(R.drawable.mll_yuncheng_titleindicator, getResources().getColor(R.color.mll_youbiao_hong));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payManager is assigned in onCreate, so this forwarding relies on onCreate having run
        // first.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After a payment, back opens MllMainActivity with CLEAR_TOP, which drops activities above
        // an existing instance of it in the task, and finishes this activity instead of simply
        // popping it.
        if (paid) {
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
        setAnimated(false);
        // tabIndex has to be read before super.onCreate because initData uses it to pick the
        // summary and month content.
        tabIndex = getActivity().getIntent().getIntExtra("exras_index", 0);
        payManager = (BasePayActivity) ((MMCApplication) getActivity().getApplication())
                .getPayProvider().obtain(getActivity(), "MLL_PAYKEY_DOG");
        // The BasePayActivity receives the saved state and this activity as its listener before
        // the activity's own creation continues.
        payManager.onPreCreate(savedInstanceState);
        payManager.setPayListener(this);
        // Marks "display_comment" as true only while "is_mark_done" has not been stored as true.
        if (!PrefsHelper.getBoolean2(this, "is_mark_done")) {
            PrefsHelper.setBoolean(this, "display_comment", true);
        }
        applyTheme();
        super.onCreate(savedInstanceState);

        final String[] umengTitles = getResources().getStringArray(
                R.array.mll_geren_titles_umeng);
        // Registered after super.onCreate, which leaves viewPager in place. The selected
        // position indexes umengTitles, so that array needs an entry for every page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The event id is the fourth entry of MenuTitles.menuTitles, and the label is the
                // umeng title for the selected page.
                MobclickAgent.onEvent(getActivity(),
                        MenuTitles.menuTitles[3], umengTitles[position]);
            }
        });

    }
}
