/*
 * Collects a name, a wish and a lunar birth time for the slot given by the "user_add_position"
 * extra, and turns them into a PersonMap. onClick screens the name, then submitForm checks the
 * other fields and builds the person. The first submission for a position is saved at once and
 * flags that position in DadePreferences. Later submissions go to the controller's onPersonBought,
 * and the held person is saved only when the controller calls back getSexagenaryDesc. Saving adds
 * the person to PersonStore, returns result code 102 and closes the screen.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import watcher.NameTextWatcher;

import java.util.Calendar;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.DadePreferences;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

/**
 * 用户添加页面
 */
public class BenMingFoAddUserActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener, PayCallback {

	/**
	 * Obtained from the version manager in onCreate. It receives onPreCreate and onActivityResult
	 * from this activity and reports payment results back through the PayCallback methods.
	 */
	private BaseGongdeActivity controller;
	/**
	 * Passed as both the second and fourth argument of PersonMap.newInstance. gender keeps its -1
	 * value because nothing in this class assigns it.
	 */
	private int category = 1;
	private int gender = -1;
	/**
	 * Filled only by the date popup's listener; birthMonth is zero-based, like Calendar.
	 */
	private int birthYear, birthMonth, birthDay, birthHour;

	private EditText nameEdit, wishEdit;
	private TextView timeView;
	private Calendar birthCalendar;

	/**
	 * Only onDateSet sets this, so submitForm rejects a time text that did not come from the
	 * picker.
	 */
	private boolean timeSelected;
	private LunarDatePopup datePicker;

	private int position;
	/**
	 * Kept in a field because on the purchase path the person is saved later, in
	 * getSexagenaryDesc, after submitForm has returned.
	 */
	private PersonMap person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The controller is set up before the position check, so onActivityResult can forward to
		// it even when the screen bails out below.
		controller = (BaseGongdeActivity) getVersionManager().obtain(getActivity(), "BMF_KEY_DOG");
		controller.onPreCreate(savedInstanceState);
		controller.setPayListener(this);
		
		position = getIntent().getIntExtra("user_add_position", -1);

		// Without a position the method returns before setContentView and initViews, so the form
		// views and buttons are never created.
		if (position == -1) {
			Logger.error("*** BenMingFoAddUserActivity position is -1 ***");
			return;
		}

		setContentView(R.layout.benmingfo_activity_adduser);
		initViews();

	}
	
	/** 初始化View */
	private void initViews() {
		nameEdit = findViewById(R.id.gongde_name_edittext);
		wishEdit = findViewById(R.id.gongde_name_wish);
		timeView = findViewById(R.id.gongde_user_time);

		nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
		// The later setOnClickListener on timeView replaces this one, so the activity's onClick
		// only handles the cancel and add buttons.
		timeView.setOnClickListener(this);
		findViewById(R.id.gongde_cancel_btn).setOnClickListener(this);
		findViewById(R.id.gongde_add_btn).setOnClickListener(this);

		LunarDateTimeView.DateSetListener dateSetListener = new LunarDateTimeView.DateSetListener() {

			@Override
			public void onDateSet(LunarDateTimeView dateTimeView, int type, int year,
					int month, int day, int hour, String dateText) {

				// The picker reports a one-based month and Calendar wants a zero-based one: month
				// 3 becomes index 2 (March), with minutes forced to 0.
				birthCalendar = Calendar.getInstance();
				birthCalendar.set(year, month - 1, day, hour, 0);

				birthYear = year;
				birthMonth = month - 1;
				birthDay = day;
				birthHour = hour;

				timeView.setText(dateText);

				timeSelected = true;
			}
		};

		datePicker = new LunarDatePopup(this, dateSetListener);
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides any soft keyboard left open by the text fields before showing the popup at
				// the bottom of the window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(timeView.getWindowToken(), 0);
				datePicker.show(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);

			}
		});
	}

	/**
	 * Cancel closes the screen. Add tests the name one character at a time against an ASCII
	 * letter-or-digit pattern, and the first match shows the error dialog and stops. For "张3", '张'
	 * passes and '3' matches, so submitForm is not called.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gongde_cancel_btn) {
			finish();
		} else if (id == R.id.gongde_add_btn) {
			/*
			 * 验证用户输入的内容
			 */
			char[] array = nameEdit.getText().toString().toCharArray();
			for (int i = 0; i < array.length; i++) {
				String s = String.valueOf(array[i]);
				boolean b = s.matches("[A-Za-z0-9]");
				Log.i("boolean1", b + "");
				if (b == true) {
					// The error dialog hides its title and bottom areas, and its confirm button
					// only cancels the dialog.
					final CustomDialog dialog = new CustomDialog(getActivity());
					dialog.setContentView(R.layout.taisui_dialog_name_error);
					dialog.getTitleView().setVisibility(View.GONE);
					dialog.getBottomView().setVisibility(View.GONE);
					dialog.findViewById(R.id.dialog_pay_quding)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
					dialog.show();
					return;
				}
			}
			submitForm();
		}
	}

	/**
	 * The checks run in order (name, time text, wish, picker used), and the first failure shows a
	 * toast and returns. Only a fully valid form creates the person and picks between saving
	 * directly and the controller's purchase flow.
	 */
	private void submitForm() {
		/* 验证用户输入 */

		// 用户姓名
		String userName = nameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(userName)) {
			Toast.makeText(this, getString(R.string.benmingfo_name_empty), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 用户时间
		String userTime = timeView.getText().toString().trim();
		if (StringUtils.isEmpty(userTime)) {
			Toast.makeText(this, getString(R.string.benmingfo_birth_empty), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 用户愿望
		String userWish = wishEdit.getText().toString().trim();
		if (StringUtils.isEmpty(userWish)) {
			Toast.makeText(this, getString(R.string.benmingfo_birth_empty), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 确认是否已选择用户时间
		if (!timeSelected) {
			Toast.makeText(this, getString(R.string.mll_tips_imput_birthday), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		if (Logger.DEBUG) {
			Logger.log("user", "name = " + userName + " userTime = " + userTime
					+ "userWish" + userWish);
		}
		
		// The extras are written under these exact key spellings, so any code that reads them back
		// must use the same strings.
		person = PersonMap.newInstance(userName, category, gender, category,
				position + "");
		person.putString("person_time", userTime);
		person.putInt("person_year", birthYear);
		person.putInt("person_mouth", birthMonth);
		person.putInt("person_day", birthDay);
		person.putInt("person_houth", birthHour);
		person.putString("person_wish", userWish);
		person.putString("person_postion", position + "");
		BaseGongdeActivity.getGongde(this);
		//查询是否买过
		if (!DadePreferences.isShowBuy(this, position)){
			savePersonAndFinish(person);
			DadePreferences.setShowBuy(this, true, position);
			return;
		}
		
		//提交购买
		controller.onPersonBought(0, person);
	}

	/**
	 * Adds the person to PersonStore and returns result 102 to the caller before closing.
	 */
	private void savePersonAndFinish(PersonMap person) {
		PersonStore.addPerson(this, person);
		this.setResult(102, new Intent(this,
				BenMingFoKaiGuangActivity.class));
		this.finish();
	}

	/**
	 * Every close path runs through here, including cancel, save and back, so each one plays the
	 * top-in/top-out transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
	}

	/**
	 * Scrolls the window content back to its origin when a popup is dismissed.
	 */
	@Override
	public void onDismiss() {
		getWindow().getDecorView().scrollTo(0, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Success callback of the purchase flow. It saves the person that submitForm stored in the
	 * field.
	 */
	@Override
	public void getSexagenaryDesc(String desc) {
		savePersonAndFinish(person);
	}
	
	/**
	 * Payment finish and cancel do nothing here, so the form stays open for another try.
	 */
	@Override
	public void onPayFinished() {
		
	}
	@Override
	public void onPayCancelled() {
		
	}
	
}
