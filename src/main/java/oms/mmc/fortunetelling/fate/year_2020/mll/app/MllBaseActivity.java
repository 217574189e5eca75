/*
 * Installs a shared layout with a top bar and a content frame, and subclasses fill the frame
 * through setContentView and setupViews. When the activity is launched with the isamin extra set
 * to true, it plays a RectsAnimView sweep on resume and a reversed sweep on back. The end callback
 * of the reversed sweep performs the actual back navigation. pendingAnimation is set in onCreate
 * and cleared only when a sweep ends, so onResume keeps starting the entry sweep until one has
 * finished.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RectsAnimView;
import oms.mmc.util.DensityUtil;

public abstract class MllBaseActivity extends BaseMMCActivity {

    private int topBarColor;
    private boolean animEnabled = true;
    private boolean animSwitchEnabled = true;
    public int animOffset;
    public ImageButton rightButton;

    private boolean pendingAnimation = false;

    /**
     * Does nothing unless the launching intent has isamin set to true, whatever animEnabled holds.
     * A forward sweep runs from animOffset (converted from dp) to the screen height; a reverse
     * sweep runs from the screen height to 0, for example 1920 to 0 on a screen 1920 pixels high.
     */
    private void playRectsAnimation(final boolean reverse) {
        if (getIntent().getBooleanExtra("isamin", false)) {
            RectsAnimView animView = findViewById(R.id.animview);
            // Zero means setTopBarColor was never called, so the view keeps its own color.
            if (topBarColor != 0) {
                animView.setColorAndAlpha(getResources().getColor(topBarColor), 1.0f);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int maxWidth = displayMetrics.widthPixels;
            int maxHeight = displayMetrics.heightPixels;

            int startY = reverse ? maxHeight : DensityUtil.dp2px(getActivity(), animOffset);
            int endY = reverse ? 0 : maxHeight;

            animView.animateRects(endY, startY, maxWidth, new RectsAnimView.AnimCallback() {
                @Override
                public void onAnimationStart() {
                    // The top bar is hidden during the sweep and shown again only after a forward
                    // sweep.
                    if (getTopBar() != null) {
                        getTopBar().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd() {
                    pendingAnimation = false;
                    if (getTopBar() != null) {
                        if (!reverse) {
                            getTopBar().setVisibility(View.VISIBLE);
                        }
                    }
                    if (reverse) {
                        try {
                            // 做一下防护
                            MllBaseActivity.super.onBackPressed();
                        } catch (Exception e) {
                        }
                    } else {
                        MllBaseActivity.this.onAnimationEnd();
                    }
                }
            });
        }
    }

    /**
     * Hook that runs after the entry sweep finishes; it is empty by default.
     */
    public void onAnimationEnd() {

    }

    ;


    public abstract void setupViews();

    public abstract void setupRightButton(ImageButton mRightButton);

    protected void setupLeftLayout(LinearLayout leftLayout) {
        // Taps on the left area go through onBackPressed, so they get the same reverse sweep as
        // the back key.
        leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    /**
     * Takes a color resource id, not a color value; the id is kept so the sweep can use the same
     * color.
     */
    public void setTopBarColor(int topBarColor) {
        this.topBarColor = topBarColor;
        getTopBarLayout().setBackgroundColor(getResources().getColor(topBarColor));
    }

    public MllTopBarView getTopBar() {
        return findViewById(R.id.mml_topbar);
    }

    public RelativeLayout getTopBarLayout() {
        return findViewById(R.id.mml_topbar_layout);
    }

    /**
     * 设置是否启用动画效果
     *
     */
    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    protected void setupRightButtonClick() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass handler runs first; then isShare is stored as true in the share
                // preferences, and commit writes it synchronously.
                setupRightButton(rightButton);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("isShare", true).commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (animEnabled) {
            // Passing zero resources turns off the window transition, so only the sweep is
            // visible.
            getActivity().overridePendingTransition(0, 0);
            playRectsAnimation(true);
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestTopView(false);
        requestAds(false);
        super.onCreate(savedInstanceState);
        // Calls the Activity implementation to install the base layout, because this class's own
        // setContentView instead adds views into the content frame.
        super.setContentView(R.layout.year_2020_activity_mll_base);
        setupLeftLayout(getTopBar().getLeftLayout());
        // The intent extras replace the field defaults here, so setAnimEnabled only takes effect
        // after onCreate.
        animEnabled = getIntent().getBooleanExtra("isamin", false);
        animSwitchEnabled = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        // setupViews runs before rightButton is assigned, so the field is still null inside it.
        setupViews();
        rightButton = getTopBar().getRightButton();
        setupRightButtonClick();
        if (animEnabled) {
            pendingAnimation = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The entry sweep starts here while one is pending. Otherwise, a switch extra of false
        // suppresses the transition once and then resets both flags.
        if (animEnabled && pendingAnimation) {
            getActivity().overridePendingTransition(0, 0);
            playRectsAnimation(false);
        } else if (!animSwitchEnabled) {
            getActivity().overridePendingTransition(0, 0);
            animSwitchEnabled = true;
            pendingAnimation = false;
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Needs the base layout to be installed first; the inflated view fills the frame with
        // MATCH_PARENT in both directions.
        RelativeLayout contentLayout = findViewById(R.id.mll_content_layout);
        contentLayout.addView(getLayoutInflater().inflate(layoutResId, null),
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
