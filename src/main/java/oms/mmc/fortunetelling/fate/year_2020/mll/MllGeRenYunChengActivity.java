/*
 * Free personal-fortune screen. The user picks a date, and the date is turned into a cycle day
 * index and saved in the "freeMain" preferences. The next button then opens the result screen with
 * that index. An unpaid user gets one confirmed free choice; after that the date chooser is
 * disabled. The jump runs behind an expanding circle animation. When the user returns, onResume
 * shrinks the circle and restores the button. During the shrink, back is ignored.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.year_2020.mll.callback.ClickCallback;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.util.ClickLogger;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllTopBarView;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.MllWarnDialog;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.RoundButton;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class MllGeRenYunChengActivity extends MllBaseActivity {

    private SharedPreferences prefs;

    private LunarDatePopup datePicker;

    private LinearLayout timeChooser;
    private TextView dateText;

    private RoundButton nextButton;

    private Lunar lunar;
    /**
     * Cycle day index sent to the result screen. It is taken from the saved free date, or from
     * today when none is saved.
     */
    private int cyclicalDay;
    private boolean hasPaid;//是否已经付费

    CircleAnimView circleAnim;

    /**
     * True while the return shrink animation runs. onBackPressed does nothing while it is set.
     */
    private boolean animating;

    /**
     * Static, so the button height kept by jumpToResult is still available when onResume runs
     * later. The shrink starts from half of that height.
     */
    private static int lastButtonHeight;

    private void initViews() {
        circleAnim = findViewById(R.id.mll_circle_animView);

        timeChooser = findViewById(R.id.mll_geren_time_xuanze);
        nextButton = findViewById(R.id.mll_geren_time_next);

        datePicker = new LunarDatePopup(getActivityContext(), new LunarDateTimeView.DateSetListener() {

            @Override
            public void onDateSet(LunarDateTimeView lunarDateTimeView, int code, int year, int month, int day, int hour, final String dateString) {
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, so a picked month of 3 becomes index 2. Minutes
                // and seconds are zeroed, so only the date and hour feed the lunar conversion.
                cal.set(year, month - 1, day, hour, 0, 0);

                dateText.setText(dateString);

                final Lunar lunar = LunarConverter.solarToLunar(cal);
                cyclicalDay = lunar.getCyclicalDay();
                DebugLog.log("lunar", lunar.toString());
                DebugLog.log("rizhuindex", cyclicalDay + "");

                // An unpaid user is warned before the choice is confirmed. Cancel reopens the
                // picker. Confirm saves the date and index, enables the next button, and plays the
                // button animation straight into the result jump.
                if (!hasPaid) {
                    final MllWarnDialog dialog = new MllWarnDialog(getActivityContext());
                    dialog.setTitleText(getString(R.string.year_2020_mll_free_warn1)).setMessageText(dateString)
                            .setCancelText(getString(R.string.year_2020_mll_free_cancel)).setConfirmText(getString(R.string.year_2020_mll_free_confim)).
                            setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    datePicker.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                }
                            }).setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            prefs.edit().putString("free_date_string", dateString).commit();
                            prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();

                            //若时间从没选择到选择上后，开启点击触发跳转功能
                            if (!nextButton.isClickable()) {
                                nextButton.setClickable(true);
                                nextButton.invalidate();
                            }

                            nextButton.animateChange(false, new ClickCallback() {

                                @Override
                                public void onEnd() {
                                    jumpToResult(nextButton, R.color.mll_main_hong);
                                }

                                @Override
                                public void onStart() {
                                }
                            });
                        }
                    })
                            .show();
                }
                // This save and enabling of the next button happen whether or not the user has
                // paid.
                prefs.edit().putString("free_date_string", dateString).commit();
                prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();
                //若时间从没选择到选择上后，开启点击触发跳转功能
                nextButton.setClickable(true);
                nextButton.invalidate();
            }
        });

        //选择日期
        timeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });

        /**
         * 跳转结果界面
         */
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button animation runs first, and the jump starts only in its onEnd callback.
                nextButton.animateChange(false, new ClickCallback() {

                    @Override
                    public void onEnd() {
                        jumpToResult(nextButton, R.color.mll_main_hong);
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
        });

        //默认点击触发跳转不可用
        nextButton.setClickable(false);

        dateText = findViewById(R.id.mll_geren_time_text);
        String lastdateString = prefs.getString("free_date_string", null);

        if (lastdateString != null) {
            dateText.setText(lastdateString);
            //若有上次输入数据
            nextButton.setClickable(true);
            nextButton.invalidate();
        }
        //未付费且已选择过日期时不可再选择
        if (!hasPaid && (lastdateString != null)) {
            timeChooser.setEnabled(false);
        } else {
            timeChooser.setEnabled(true);
        }
    }

    @Override
    public void setupViews() {
        MllTopBarView topBar = getTopBar();
        topBar.getTopTextView().setText(getString(R.string.year_2020_mll_gerenyunchen));
        setTopBarColor(R.color.mll_main_hong);
    }

    /**
     * Expands a circle from the centre of v in the given colour. When the expansion ends, it opens
     * the result screen with the "exras_index" key that the result screen reads. The circle is
     * made unfocusable while it expands, and focusable again at the end.
     */
    public void jumpToResult(View v, int colorId) {
        int[] pos = ViewUtils.getViewCenter(getActivityContext(), v);
        circleAnim.setCenter(pos[0], pos[1]);
        circleAnim.setPaintColor(getResources().getColor(colorId), 1f);
        // Stored for onResume, which shrinks the circle back starting from half this height.
        lastButtonHeight = v.getHeight();
        circleAnim.startExpand(lastButtonHeight, new CircleAnimView.AnimListener() {
            @Override
            public void onAnimEnd() {
                circleAnim.setViewFocusable(true);
                Intent intent = new Intent(getActivityContext(), MllGeRenResultActivity.class);
                intent.putExtra("exras_index", cyclicalDay);
                intent.putExtra("isamin", true);
                getActivityContext().startActivity(intent);
            }

            @Override
            public void onAnimStart() {
                circleAnim.setViewFocusable(false);
            }
        });
    }

    @Override
    public void setupRightButton(ImageButton rightButton) {
        ClickLogger.logClick(3, getActivityContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_2020_activity_mll_gerenyuncheng);

        // prefs must be set before initViews, which reads the saved date from it.
        prefs = getSharedPreferences("freeMain", Context.MODE_PRIVATE);

        lunar = Lunar.getInstance();
        //查看用户免费界面有没有被选择过日期，若有使用上次选择的，若无用今天的;
        cyclicalDay = prefs.getInt("free_date_rizhu", -1) == -1 ? lunar.getCyclicalDay()
                : prefs.getInt("free_date_rizhu", -1);

        // Read before initViews, which uses it to decide whether the date chooser stays enabled.
        hasPaid = MllLoginUtils.isPaid(this, 0);
        initViews();
    }

    @Override
    public void onBackPressed() {
        if (animating) {
            return;
        }

        super.onBackPressed();
        // The circle status is set to 1 after the superclass handles back.
        circleAnim.setStatus(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the circle reports status 1 is it shrunk. The window transition is switched
        // off so the shrink is the only animation seen. When the shrink ends, the circle and the
        // stored height are reset and the button is animated back.
        if (circleAnim != null && circleAnim.getStatus() == 1) {
            getActivityContext().overridePendingTransition(0, 0);
            circleAnim.startShrink(lastButtonHeight / 2, new CircleAnimView.AnimListener() {

                @Override
                public void onAnimEnd() {
                    circleAnim.reset();

                    lastButtonHeight = 0;
                    animating = false;

                    nextButton.animateChange(true, null);
                }

                @Override
                public void onAnimStart() {
                    animating = true;
                }
            });
        } else {
            Logger.log("onStart:", "onStart.not anim");
        }
    }
}
