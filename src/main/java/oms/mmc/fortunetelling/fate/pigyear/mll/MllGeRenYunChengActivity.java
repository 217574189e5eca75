/*
 * Lets the user pick a date and hour, turns it into a cyclical day index, and opens
 * MllGeRenResultActivity for that index after a circular reveal animation grows from the next
 * button. The chosen date text and index persist in the "freeMain" preferences, so a later launch
 * restores them. isFree, true when month product 0 is owned, decides whether a date pick asks for
 * confirmation and whether a saved date stays editable. onResume plays the reveal in reverse when
 * the anim view reports status 1, and animating blocks back presses while that runs.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll;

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

import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.callback.PayResultCallback;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ActivityNavigator;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.RoundButton;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.WarnDialog;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class MllGeRenYunChengActivity extends MllBaseActivity {
    CircleAnimView circleAnimView;
    private LinearLayout timeChooseLayout;
    private TextView timeTextView;
    private RoundButton nextButton;
    private LunarDatePopup datePicker;
    /**
     * Static, so the value outlives this instance; it is set to the button height when the reveal
     * starts, halved for the reverse in onResume, and zeroed once the reverse ends.
     */
    private static int barHeight;
    /**
     * Starts from the saved "free_date_rizhu" or, when none is saved, from the Lunar instance;
     * each date pick overwrites it.
     */
    private int dayIndex;
    /**
     * True only between the start and end of the reverse animation in onResume.
     */
    private boolean animating;
    private Lunar lunar;

    // 免费生成
    private SharedPreferences prefs;
    /**
     * When false, a date pick opens the confirmation dialog and a saved date locks the chooser.
     */
    private boolean isFree;

    private void initViews() {
        circleAnimView = findViewById(R.id.mll_circle_animView);
        timeChooseLayout = findViewById(R.id.mll_geren_time_xuanze);
        nextButton = findViewById(R.id.mll_geren_time_next);
        datePicker = new LunarDatePopup(getCurrentActivity(), new LunarDateTimeView.DateSetListener() {

            @Override
            public void onDateSet(LunarDateTimeView view, int type, int year, int monthOfYear, int dayOfMonth,
                    int hour, final String dateStr) {

                Calendar calendar = Calendar.getInstance();
                // monthOfYear - 1 maps the one-based month to Calendar's zero-based one, e.g. 3
                // becomes 2; minutes and seconds are zeroed so only the hour counts.
                calendar.set(year, monthOfYear - 1, dayOfMonth, hour, 0, 0);
                timeTextView.setText(dateStr);
                Lunar lunar = LunarConverter.toLunar(calendar);
                // Taken from the local lunar, which shadows the field of the same name.
                dayIndex = lunar.getCyclicalDay();
                DebugLog.log("lunar", lunar.toString());
                DebugLog.log("rizhuindex", dayIndex + "");

                // show() does not block, so the writes and enabling below run straight away
                // whether or not the dialog is confirmed.
                if (!isFree) {
                    new WarnDialog(MllGeRenYunChengActivity.this.getCurrentActivity())
                            .setTitle(getString(R.string.mll_free_warn1)).setMessage(dateStr)
                            .setCancelText(getString(R.string.mll_free_cancel))
                            .setConfirmText(getString(R.string.mll_free_confim))
                            .setCancelListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancel reopens the picker so another date can be chosen.
                                    datePicker.showAtLocation(getWindow().getDecorView(),
                                            Gravity.BOTTOM, 0, 0);
                                }
                            }).setConfirmListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    prefs.edit().putString("free_date_string", dateStr).commit();
                                    prefs.edit().putInt("free_date_rizhu", dayIndex).commit();

                                    // The button is re-enabled and redrawn only if it was
                                    // disabled.
                                    if (!nextButton.isClickable()) {
                                        nextButton.setClickable(true);
                                        nextButton.invalidate();
                                    }

                                    // animateToggle(false, ...) plays the button's collapse; only
                                    // onFailure goes on, starting the reveal whose end opens the
                                    // result screen, while onSuccess does nothing.
                                    nextButton.animateToggle(false, new PayResultCallback() {

                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailure() {
                                            animateFromView(nextButton, R.color.mll_main_hong);
                                        }
                                    });
                                }
                            }).show();
                }

                // Saved under the same keys that onCreate and initViews read back on the next
                // launch.
                prefs.edit().putString("free_date_string", dateStr).commit();
                prefs.edit().putInt("free_date_rizhu", dayIndex).commit();

                nextButton.setClickable(true);
                nextButton.invalidate();

            }
        });

        timeChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                nextButton.animateToggle(false, new PayResultCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {

                        animateFromView(nextButton, R.color.mll_main_hong);
                    }
                });
            }
        });
        // Next starts disabled and is enabled once a date exists, either restored below or picked.
        nextButton.setClickable(false);
        timeTextView = findViewById(R.id.mll_geren_time_text);
        // A null default means no date has been saved.
        String freeDateString = prefs.getString("free_date_string", null);
        if (freeDateString != null) {

            timeTextView.setText(freeDateString);
            nextButton.setClickable(true);
            nextButton.invalidate();
        }
        // With isFree false and a saved date, the chooser is disabled so the date can't change; in
        // every other case it stays enabled.
        if (!isFree && freeDateString != null) {
            timeChooseLayout.setEnabled(false);
        } else {
            timeChooseLayout.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        getTopBar().getTopTextView().setText(getString(R.string.mll_gerenyunchen));
        setTopBarColor(R.color.mll_main_hong);
    }

    public void animateFromView(View view, int colorResource) {
        // The returned pair is the x and y center the circle grows from.
        int[] centerInView = ViewUtils.getViewCenter(getCurrentActivity(), view);
        circleAnimView.setCenter(centerInView[0], centerInView[1]);
        circleAnimView.setColor(getResources().getColor(colorResource), 1.0f);
        barHeight = view.getHeight();
        circleAnimView.startAnim(barHeight, new CircleAnimView.AnimCallback() {

            @Override
            public void onAnimStart() {

                circleAnimView.setViewFocusable(false);
            }

            @Override
            public void onAnimEnd() {

                circleAnimView.setViewFocusable(true);
                // The result screen reads the index under "exras_index"; "isamin" is sent as true
                // as well.
                Intent intent = new Intent(getCurrentActivity(), MllGeRenResultActivity.class);
                intent.putExtra("exras_index", dayIndex);
                intent.putExtra("isamin", true);
                getCurrentActivity().startActivity(intent);

            }
        });
    }

    @Override
    public void onRightButtonClick(ImageButton rightButton) {
        ActivityNavigator.open(3, getCurrentActivity());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the reverse animation runs.
        if (animating) {
            return;
        } else {
            super.onBackPressed();
            // The status is set after super.onBackPressed.
            this.circleAnimView.setStatus(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_activity_mll_gerenyuncheng);

        prefs = getSharedPreferences("freeMain", Context.MODE_PRIVATE);
        lunar = Lunar.getInstance();
        // -1 marks that no day was saved, so the index from the Lunar instance is used instead.
        int readedRizhu = prefs.getInt("free_date_rizhu", -1);

        dayIndex = readedRizhu == -1 ? lunar.getCyclicalDay() : readedRizhu;
        // Set before initViews, which reads both prefs and isFree.
        isFree = PayServiceBase.hasMonthProduct(this, 0);
        initViews();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Status 1 means the view was left covering the screen; the window transition is
        // suppressed and the circle shrinks back, starting from half of barHeight.
        if (circleAnimView != null && circleAnimView.getStatus() == 1) {
            this.getCurrentActivity().overridePendingTransition(0, 0);
            circleAnimView.reverseAnim(barHeight / 2, new CircleAnimView.AnimCallback() {
                
                @Override
                public void onAnimStart() {
                    animating = true;
                }
                
                @Override
                public void onAnimEnd() {
                    // After the reverse, the view is reset and the button is expanded again with
                    // no callback.
                    circleAnimView.reset();
                    barHeight = 0;
                    nextButton.animateToggle(true, null);
                    animating = false;
                }
            });
        } else {
            Logger.info("onStart:", "onStart.not anim");
        }
    }
}
