/*
 * Lets the user pick a date in a lunar date popup and converts it to a cyclical day index. The
 * text and the index are stored in the "freeMain" preferences and restored on the next create.
 * Next expands a circle from the button and then opens MllGeRenResultActivity with that index.
 * When item 0 is locked (freeMode false), a pick asks for confirmation, and once a date is stored
 * the chooser is disabled. On return, onResume shrinks the circle back, and back presses are
 * ignored while that runs. The static lastHeight carries the button height from the expand step to
 * the shrink step.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.d.Callback;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.Logger;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.RoundButton;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.WarnDialog;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.LogUtil;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.LunarDatePopup;

/**
 * 个人运程
 */
public class MllGeRenYunChengActivity extends MllBaseActivity {
	/**
	 * Holds the stored index if one exists, otherwise the index of today from Lunar.getInstance.
	 */
	private int cyclicalDay;
	CircleAnimView circleAnim;
	private LinearLayout timeChooser;
	private RoundButton nextButton;

	private LunarDatePopup timePicker;
	private TextView timeText;
	private Lunar lunar;
	/**
	 * True when item 0 is unlocked; in that mode the chooser stays enabled and picks need no
	 * confirmation.
	 */
	private boolean freeMode;
	/**
	 * True only while the return shrink animation runs.
	 */
	private boolean animating;
	/**
	 * Static, so it is shared by all instances of this activity; it is written in animateFrom and
	 * cleared when the shrink ends.
	 */
	private static int lastHeight;
	private SharedPreferences prefs;

	private void initViews() {
		circleAnim = findViewById(R.id.mll_circle_animView_chicken);
		timeChooser = findViewById(R.id.mll_geren_time_xuanze);
		nextButton = findViewById(R.id.mll_geren_time_next_chicken);

		timePicker = new LunarDatePopup(getActivity(), new LunarDateTimeView.OnDateSetListener() {
			@Override
			public void onDateSet(LunarDateTimeView v, int bthourIdx,
					int year, int month, int day, int hour,  final String dateString) {
				Calendar calendar = Calendar.getInstance();
				// Calendar months are zero-based, so a picker month of 3 becomes 2, which is
				// March; minutes and seconds are set to zero.
				calendar.set(year, month - 1, day, hour, 0, 0);
				timeText.setText(dateString);
				Lunar lunar = LunarConverter.solarToLunar(calendar);
				MllGeRenYunChengActivity.this.cyclicalDay = lunar.getCyclicalDay();
				Logger.log("lunar", lunar.toString());
				Logger.log("rizhuindex", "" + cyclicalDay);

				// In locked mode a dialog shows the picked date. Cancel reopens the picker, and
				// confirm saves the date and runs the same animation as Next.
				if (!freeMode) {
					WarnDialog confimDialog = new WarnDialog(getActivity());
					confimDialog.setWarnTitle(getString(R.string.mll_free_warn1))
							.setMessage(dateString)
							.setCancelText(getString(R.string.mll_free_cancel))
							.setConfirmText(getString(R.string.mll_free_confim))
							.setCancelListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									timePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
								}
							}).setConfirmListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									prefs.edit().putString("free_date_string", dateString).commit();
									prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();
									if (!nextButton.isClickable()) {
										nextButton.setClickable(true);
										nextButton.invalidate();
									}
									nextButton.animateChange(false, new Callback() {
										@Override
										public void onStart() {
										}

										@Override
										public void onEnd() {
											animateFrom(nextButton, R.color.mll_main_hong);
										}
									});
								}
							});
					confimDialog.show();
				}

				// These writes run whether or not the dialog appeared, so the pick is stored as
				// soon as it is made.
				prefs.edit().putString("free_date_string", dateString).commit();
				prefs.edit().putInt("free_date_rizhu", cyclicalDay).commit();

				nextButton.setClickable(true);
				nextButton.invalidate();
			}
		});

		timeChooser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextButton.animateChange(false, new Callback() {
					@Override
					public void onStart() {
					}

					@Override
					public void onEnd() {
						animateFrom(nextButton, R.color.mll_main_hong);
					}
				});
			}
		});
		// Next starts out unclickable and becomes clickable only after a date is picked or one is
		// found in prefs.
		nextButton.setClickable(false);

		timeText = findViewById(R.id.mll_geren_time_text);
		String date = prefs.getString("free_date_string", null);
		if (date != null) {
			timeText.setText(date);
			nextButton.setClickable(true);
			nextButton.invalidate();
		}

		// Once a date is stored in locked mode, the chooser stays disabled, so that first date
		// cannot be changed here.
		if (freeMode || date == null) {
			timeChooser.setEnabled(true);
		} else {
			timeChooser.setEnabled(false);
		}
	}

	@Override
	public void initLayout() {
		getTopBar().getTopTextView().setText(getString(R.string.mll_gerenyunchen));
		setTopBarColor(R.color.mll_main_hong);
	}

	public void animateFrom(View view, int colorResId) {
		// Window coordinates are used so the circle is centred on the button wherever the button
		// sits in the layout.
		int[] cxy = ViewHelper.getCenterInWindow(getActivity(), view);

		circleAnim.setCenter(cxy[0], cxy[1]);
		circleAnim.setColor(getResources().getColor(colorResId), 1.0f);
		// The button height is saved for onResume, which shrinks to half of it.
		lastHeight = view.getHeight();
		circleAnim.startExpand(lastHeight, new CircleAnimView.AnimationListener() {
			@Override
			public void onAnimStart() {
				circleAnim.setViewFocusable(false);
			}
			@Override
			public void onAnimEnd() {
				circleAnim.setViewFocusable(true);
				Intent intent = new Intent(getActivity(), MllGeRenResultActivity.class);
				// The key "exras_index" must match what MllGeRenResultActivity reads.
				intent.putExtra("exras_index", cyclicalDay);
				intent.putExtra("isamin", true);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onShareClick(ImageButton shareButton) {
		ShareHelper.shareImageByIndex(3, getActivity());
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed while the shrink runs, so the activity cannot finish in the middle of
		// the animation.
		if (animating) {
			return;
		}
		super.onBackPressed();
		circleAnim.setStatus(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_gerenyuncheng_chicken);
		prefs = getSharedPreferences("freeMain", Context.MODE_PRIVATE);
		lunar = Lunar.getInstance();
		// -1 marks that no index is stored yet.
		int rizhu = prefs.getInt("free_date_rizhu", -1);
		cyclicalDay = (rizhu == -1) ? lunar.getCyclicalDay() : rizhu;
		// freeMode must be set before initViews, which reads it to enable or disable the chooser.
		freeMode = PayBase.isItemUnlocked(this, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Status 1 starts the shrink, with the window transition turned off so only the circle
		// animates.
		if (circleAnim != null && circleAnim.getStatus() == 1) {
			getActivity().overridePendingTransition(0, 0);
			// The shrink target is half the recorded height; a 120 px button gives 60.
			circleAnim.startShrink(lastHeight / 2, new CircleAnimView.AnimationListener() {
				@Override
				public void onAnimStart() {
					animating  = true;
				};

				public void onAnimEnd() {
					circleAnim.reset();
					lastHeight = 0;

					// After the reset, the button is animated back with true, the reverse of the
					// false used before leaving.
					nextButton.animateChange(true, null);
					animating = false;
				};
			});
		} else {
			LogUtil.log("onStart:", "onStart.not anim");
		}
	
	}

}
