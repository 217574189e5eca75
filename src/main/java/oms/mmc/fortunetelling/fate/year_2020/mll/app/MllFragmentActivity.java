/*
 * Fragment-based counterpart of the sweep activity: it installs the same base layout with a top
 * bar and a content frame. With the isamin extra it plays a RectsAnimView sweep on resume, and a
 * reversed sweep on back that ends by calling finish. The top bar fades by alpha rather than being
 * hidden, and the left area pops the fragment back stack before leaving. When animation is off,
 * onStart calls the onAnimationEnd hook directly, so subclasses get that hook whether or not a
 * sweep runs.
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

import com.nineoldandroids.animation.ObjectAnimator;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RectsAnimView;

public abstract class MllFragmentActivity extends BaseMMCFragmentActivity {

    public RectsAnimView animView;

    private int topBarColor;
    private boolean animEnabled = true;
    private boolean animSwitchEnabled = true;
    public int animOffset;
    public ImageButton rightButton;

    private boolean pendingAnimation = false;

    /**
     * Does nothing unless the intent has isamin set to true. animOffset is used as pixels as it
     * stands, with no dp conversion: a forward sweep runs from it to the screen height, and a
     * reverse sweep runs from the screen height to 0.
     */
    private void playRectsAnimation(final boolean reverse) {
        if (getIntent().getBooleanExtra("isamin", false)) {
            animView = findViewById(R.id.animview);
            // topBarColor is read as a color resource id, so setTopBarColor needs to have been
            // called before the sweep.
            animView.setColorAndAlpha(getResources().getColor(topBarColor), 1.0f);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int maxWidth = displayMetrics.widthPixels;
            int maxHeight = displayMetrics.heightPixels;

            int startY = reverse ? maxHeight : animOffset;
            int endY = reverse ? 0 : maxHeight;

            animView.animateRects(endY, startY, maxWidth, new RectsAnimView.AnimCallback() {
                @Override
                public void onAnimationStart() {
                    if (getTopBar() != null) {
                        // The bar is made fully transparent rather than hidden, so it keeps its
                        // layout space.
                        com.nineoldandroids.view.ViewHelper.setAlpha(getTopBar(), 0.0F);
                    }
                }

                @Override
                public void onAnimationEnd() {
                    pendingAnimation = false;
                    if (getTopBar() != null) {
                        if (!reverse) {
                            // After a forward sweep the bar fades back in, from alpha 0 to 1.
                            ObjectAnimator.ofFloat(getTopBar(), "alpha", new float[]{0f, 1f}).start();
                        }
                    }
                    if (reverse) {
                        // The end of a reverse sweep closes the activity with finish rather than
                        // the default back handling.
                        finish();
                    } else {
                        // After the entry sweep the rects are reset to 0 before the subclass hook
                        // runs.
                        animView.setRects(0);
                        MllFragmentActivity.this.onAnimationEnd();
                    }
                }
            });
        }
    }

    public void onAnimationEnd() {
    };


    public abstract void setupViews();

    public void setTopBarColor(int topBarColor) {
        this.topBarColor = topBarColor;
        getTopBarLayout().setBackgroundColor(getResources().getColor(topBarColor));
    }

    public abstract void setupRightButton(ImageButton mRightButton);

    protected void setupLeftLayout(LinearLayout leftLayout) {
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fragment on the back stack is popped first; only when there is nothing to pop
                // does the tap fall through to onBackPressed and its sweep.
                boolean isPopStack =  getSupportFragmentManager().popBackStackImmediate();
                if(!isPopStack){
                    onBackPressed();
                }
            }
        });
    }

    /**
     * 设置是否启用动画效果
     *
     */
    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    public void setRightButtonVisible(boolean visible) {
        // rightButton is assigned in onCreate after setupViews, so calling this before then fails.
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public MllTopBarView getTopBar() {
        return findViewById(R.id.mml_topbar);
    }

    public RelativeLayout getTopBarLayout() {
        return findViewById(R.id.mml_topbar_layout);
    }

    protected void setupRightButtonClick() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupRightButton(rightButton);
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
                // Each click runs the subclass handler, then stores isShare as true in the share
                // preferences synchronously.
                sharedPreferences.edit().putBoolean("isShare", true).commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (animEnabled) {
            playRectsAnimation(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout goes in through the Activity implementation, so later setContentView
        // calls land inside its content frame.
        super.setContentView(R.layout.year_2020_activity_mll_base);
        requestTopView(false);
        requestAds(false);
        animEnabled = getIntent().getBooleanExtra("isamin", false);
        animSwitchEnabled = getIntent().getBooleanExtra("mll_anim_activity_switch", true);
        // setupViews runs before rightButton is assigned and before the left-area listener is set.
        setupViews();
        rightButton = getTopBar().getRightButton();
        setupRightButtonClick();
        setupLeftLayout(getTopBar().getLeftLayout());
        if (animEnabled) {
            pendingAnimation = true;
        }
    }

    @Override
    protected void onResume() {
        // Starts the entry sweep while one is pending. Otherwise, a switch extra of false
        // suppresses the transition once and resets the flags.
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
        // With animation off, the hook that would follow the entry sweep is called on every start.
        if (!animEnabled) {
            onAnimationEnd();
        }
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Requires the base layout from onCreate; the inflated layout fills the content frame.
        RelativeLayout contentLayout = findViewById(R.id.mll_content_layout);
        contentLayout.addView(getLayoutInflater().inflate(layoutResId, null),
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
