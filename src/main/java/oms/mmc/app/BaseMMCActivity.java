package oms.mmc.app;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.widget.MMCTopBarView;

/**
 * Screen base of the maker's library. setContentView puts an MMCTopBarView above the content and
 * hands its parts to the hooks below, which subclasses override; the bar shows the activity's
 * title, its back button goes back, and it is shown only while the top view is enabled.
 */
public class BaseMMCActivity extends BaseActivity {

    private MMCTopBarView topBarView;
    private boolean topViewEnabled = true;
    private boolean adsEnabled = false;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBarView = new MMCTopBarView(this);
        root.addView(topBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.oms_mmc_top_bar_height)));
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        topBarView.setVisibility(topViewEnabled ? View.VISIBLE : View.GONE);
        setupTopBar(topBarView);
    }

    private void setupTopBar(MMCTopBarView topBar) {
        setupTopBarView(topBar);
        configureTopBar(topBar);

        TextView title = topBar.getTopTextView();
        title.setText(getTitle());
        setupTopTitle(title);
        setTitleView(title);
        setTitleText(title);
        setupTitle(title);
        applyTitle(title);
        initTopTitle(title);
        initTitleView(title);

        Button back = topBar.getLeftButton();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupBackButton(back);

        Button right = topBar.getRightButton();
        setupTopButton(right);
        setupTopBarButton(right);
        setupTopRightButton(right);
        initAddButton(right);
        initTopButton(right);
        hideButton(right);
    }

    public MMCTopBarView getTitleBar() {
        return topBarView;
    }

    public MMCTopBarView getTopBarView() { return getTitleBar(); }

    // Hooks for the whole top bar; configureTopBar may replace its layout with setLayout.
    protected void setupTopBarView(MMCTopBarView topBar) {
    }

    protected void configureTopBar(MMCTopBarView topBar) {
    }

    // Hooks for the title, which already shows the activity's title.
    protected void setupTopTitle(TextView title) {
    }

    protected void setTitleView(TextView title) {
    }

    protected void setTitleText(TextView title) {
    }

    protected void setupTitle(TextView title) {
    }

    protected void applyTitle(TextView title) {
    }

    protected void initTopTitle(TextView title) {
    }

    protected void initTitleView(TextView title) {
    }

    // Hook for the back button, which already calls onBackPressed.
    protected void setupBackButton(Button back) {
    }

    // Hooks for the right button, which is blank until a subclass sets it up.
    protected void setupTopButton(Button button) {
    }

    protected void setupTopBarButton(Button button) {
    }

    protected void setupTopRightButton(Button button) {
    }

    protected void initAddButton(Button button) {
    }

    protected void initTopButton(Button button) {
    }

    protected void hideButton(Button button) {
    }

    /**
     * Shows or hides the top bar; before setContentView it sets whether the bar starts shown.
     */
    public void requestTopView(boolean enabled) {
        topViewEnabled = enabled;
        if (topBarView != null) {
            topBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    // Other names callers use for requestTopView.
    public void requestTopBar(boolean enabled) { requestTopView(enabled); }
    public void setTopViewEnabled(boolean enabled) { requestTopView(enabled); }
    public void setTitleBarEnabled(boolean enabled) { requestTopView(enabled); }
    public void setTitleEnabled(boolean enabled) { requestTopView(enabled); }
    public void setTopBarEnabled(boolean enabled) { requestTopView(enabled); }
    public void setActionBarVisible(boolean enabled) { requestTopView(enabled); }
    public void setPreCreateFlag(boolean enabled) { requestTopView(enabled); }
    public void setTouchLevelEnable(boolean enabled) { requestTopView(enabled); }
    public void setTitleBarVisible(boolean enabled) { requestTopView(enabled); }
    public void requestWindowFlag(boolean enabled) { requestTopView(enabled); }
    public void setWindowAnimClose(boolean enabled) { requestTopView(enabled); }
    public void showTopView(boolean enabled) { requestTopView(enabled); }
    public void setTopViewVisible(boolean enabled) { requestTopView(enabled); }
    public void setTitleVisible(boolean enabled) { requestTopView(enabled); }
    public void setBannerEnabled(boolean enabled) { requestTopView(enabled); }
    public void applyLayoutFlag(boolean enabled) { requestTopView(enabled); }
    public void setExitConfirmEnabled(boolean enabled) { requestTopView(enabled); }
    public void requestFloatView(boolean enabled) { requestTopView(enabled); }
    public void setOptionEnabled(boolean enabled) { requestTopView(enabled); }
    public void setActionEnabled(boolean enabled) { requestTopView(enabled); }
    public void setBackButtonVisible(boolean enabled) { requestTopView(enabled); }
    public void setRectsAnimation(boolean enabled) { requestTopView(enabled); }
    public void setFragmentOptionEnabled(boolean enabled) { requestTopView(enabled); }
    public void setAnimationEnabled(boolean enabled) { requestTopView(enabled); }

    /**
     * Whether the screen asks for ads; the library shows none, so this is only kept.
     */
    public void requestAds(boolean enabled) {
        adsEnabled = enabled;
    }

    // Other names callers use for requestAds.
    public void setAdEnabled(boolean enabled) { requestAds(enabled); }
    public void setAdsEnabled(boolean enabled) { requestAds(enabled); }
    public void requestAdView(boolean enabled) { requestAds(enabled); }
    public void requestBottomView(boolean enabled) { requestAds(enabled); }
    public void setStatusBarEnabled(boolean enabled) { requestAds(enabled); }
    public void setBottomBarEnabled(boolean enabled) { requestAds(enabled); }
    public void requestExtraFlag(boolean enabled) { requestAds(enabled); }
    public void enableExtraFeatures(boolean enabled) { requestAds(enabled); }
    public void setWindowAnimOpen(boolean enabled) { requestAds(enabled); }
    public void setFeatureEnabled(boolean enabled) { requestAds(enabled); }
}
