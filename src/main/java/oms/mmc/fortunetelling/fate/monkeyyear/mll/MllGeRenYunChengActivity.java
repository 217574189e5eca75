/*
 * Lets the user pick a date in a lunar date popup, converts it to a cyclical day and keeps both in
 * the "freeMain" preferences, then plays a circle animation from the next button into
 * MllGeRenResultActivity. onCreate loads the stored cyclical day and the access flag before
 * initViews wires up the picker, the time row and the button. Without access from
 * BasePayActivity.hasAccessTo, a warning dialog asks the user to confirm the picked date, and the
 * time row is disabled once a date is stored. On return, onResume shrinks the circle back and back
 * presses are ignored until that ends.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll;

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

import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.app.MllBaseActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.callback.PayResultListener;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.DebugLog;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.ShareHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.CircleAnimView;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.RoundButton;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.WarnDialog;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.LunarDatePopup;

/**
 * 个人运程页
 *
 */
public class MllGeRenYunChengActivity extends MllBaseActivity {
	CircleAnimView circleAnimView;
	/**
	 * Index passed to the result screen; it comes from the stored "free_date_rizhu" value, from
	 * today's lunar cyclical day when none is stored, or from the last date picked.
	 */
	private int cyclicalDay;
	private LunarDatePopup dateTimePicker;
	private SharedPreferences preferences;
	private Lunar lunar;
	private LinearLayout timeSelectLayout;
	private RoundButton nextButton;
	private TextView timeText;
	/**
	 * Static, so its value outlives this instance: it is set from the view height when expanding,
	 * halved as the shrink start radius in onResume, then zeroed.
	 */
	private static int buttonHeight ;
	/**
	 * True when BasePayActivity.hasAccessTo grants item 0; it skips the confirm dialog and keeps
	 * the time row enabled.
	 */
	private boolean freeMode;
	@Override
	public void initView() {
		 getTopBar().getTopTextView().setText(getString(R.string.mll_gerenyunchen));
		setTopBarColor(R.color.mll_main_hong);
	}
	
	private void initViews(){
		circleAnimView = findViewById(R.id.mll_circle_animView);
		timeSelectLayout = findViewById(R.id.mll_geren_time_xuanze);
		nextButton = findViewById(R.id.mll_geren_time_next);
		dateTimePicker = new LunarDatePopup(getActivity(),new LunarDateTimeView.DateSetListener() {
			@Override
			public void onDateSet(LunarDateTimeView view, int type, int year, int month,
					int day, int hour, final String date) {
				Calendar calendar = Calendar.getInstance();
				// Calendar months start at zero, so a picked month of 3 becomes 2; minutes and
				// seconds are cleared so only the date and hour feed the lunar conversion.
				calendar.set(year, month - 1, day, hour, 0, 0);
				timeText.setText(date);
		        Lunar clunar = LunarConverter.toLunar(calendar);
		        cyclicalDay = clunar.getCyclicalDay();
		        DebugLog.log("lunar", clunar.toString());
		        DebugLog.log("rizhuindex", cyclicalDay+"");
		        
		        // Without access the user confirms the date first; cancelling reopens the picker
		        // at the bottom of the window.
		        if(!freeMode){
					new WarnDialog(getActivity()).setTitle(getString(R.string.mll_free_warn1))
					.setMessage(date)
					.setCancelText(getString(R.string.mll_free_cancel))
					.setConfirmText(getString(R.string.mll_free_confim))
					.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dateTimePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
						}
					}).setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Writes the same two keys that onCreate and initViews read back, then
							// enables the button and runs its switch animation, whose failure
							// callback starts the circle transition.
							preferences.edit().putString("free_date_string", date).commit();
							preferences.edit().putInt("free_date_rizhu", cyclicalDay).commit();
							if(!nextButton.isClickable()){
								nextButton.setClickable(true);
								nextButton.invalidate();
							}
										nextButton.animateSwitch(false,new PayResultListener() {
											
											@Override
											public void onSuccess() {
											}
											
											@Override
											public void onFailure() {
												startTransition(nextButton,R.color.mll_main_hong);
											}
										});
									}
							}).show();
				}

				preferences.edit().putString("free_date_string", date).commit();
				preferences.edit().putInt("free_date_rizhu", cyclicalDay).commit();
				nextButton.setClickable(true);
				nextButton.invalidate();
			}
		});
		timeSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								// The transition to the result screen starts from the onFailure
								// callback of animateSwitch; onSuccess does nothing.
								nextButton.animateSwitch(false,new PayResultListener() {
									
									@Override
									public void onSuccess() {
									}
									
									@Override
									public void onFailure() {
										startTransition(nextButton,R.color.mll_main_hong);
									}
								});
			}
		});
		// Stays unclickable until a date exists, either stored from an earlier visit or just
		// picked.
		nextButton.setClickable(false);
		
		// Looked up after the listeners are built; they only read timeText once a date is set, and
		// by then it is assigned.
		timeText = findViewById(R.id.mll_geren_time_text);
		String date = preferences.getString("free_date_string", null);
		if(date!=null){
			timeText.setText(date);
			nextButton.setClickable(true);
			nextButton.invalidate();
		}
		// Without access, a date can be picked only while none is stored; for example, with a
		// stored date and freeMode false, the row is disabled.
		if(freeMode || date == null){
			timeSelectLayout.setEnabled(true);
		}else{
			timeSelectLayout.setEnabled(false);
		}
	}
	
	
	
	@Override
	public void onShare(ImageButton button) {
        ShareHelper.shareWelcomeImage(3, getActivity());
	}

	
	/**
	 * Expands circleAnimView from the centre of transView, starting at the view's height and
	 * filled with the given colour; when the animation ends it opens MllGeRenResultActivity with
	 * cyclicalDay under "exras_index" and "isamin" set to true.
	 */
	public void startTransition(View transView , int resId){
		int[] location = UiUtils.getCenterInWindow(getActivity() , transView );
		int x = location[0];
		int y = location[1];
		circleAnimView.setCenter(x, y);
		circleAnimView.setCircleColor(getResources().getColor(resId), 1f);
		buttonHeight  = transView.getHeight();
		circleAnimView.startExpand(buttonHeight, new CircleAnimView.AnimListener() {
			
			@Override
			public void onAnimEnd() {
				circleAnimView.setViewFocusable(true);
                Intent intent = new Intent(getActivity(),MllGeRenResultActivity.class);
                intent.putExtra("exras_index", cyclicalDay);
                intent.putExtra("isamin", true);
                getActivity().startActivity(intent);
			}
			
			@Override
			public void onAnimStart() {
				circleAnimView.setViewFocusable(false);
			}
		});
	}

	/**
	 * True from the start to the end of the shrink animation in onResume.
	 */
	private boolean isAnim;

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the shrink runs; otherwise the circle status is set to 1
		// after the default handling.
		if(isAnim)return;
		super.onBackPressed();
		circleAnimView.setStatus(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mll_gerenyuncheng);
		preferences = getSharedPreferences("freeMain", Context.MODE_PRIVATE);
		lunar = Lunar.getInstance();
		// -1 marks that no date is stored, so cyclicalDay falls back to the day from
		// Lunar.getInstance.
		int day = preferences.getInt("free_date_rizhu", -1);
		cyclicalDay = day == -1 ? lunar.getCyclicalDay() : day;
		
		// Must come before initViews, which reads freeMode and preferences.
		freeMode = BasePayActivity.hasAccessTo(this, 0);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Status 1 means a shrink is due: the window transition is turned off and the circle
		// shrinks from half the saved button height, then the view is reset, buttonHeight is
		// zeroed, the button switches back and isAnim is cleared.
		if(circleAnimView!=null && circleAnimView.getStatus() == 1){
			getActivity().overridePendingTransition(0, 0);
			circleAnimView.startShrink(buttonHeight/2,new CircleAnimView.AnimListener() {
				@Override
				public void onAnimEnd() {
					circleAnimView.reset();
					buttonHeight = 0;
	        		nextButton.animateSwitch(true,null);
	        		isAnim = false;
				}
				@Override
				public void onAnimStart() {
					isAnim = true;
				}
			});
		}else{
			Logger.log("onStart:", "onStart.not anim");
		}
	}
	
	
}
