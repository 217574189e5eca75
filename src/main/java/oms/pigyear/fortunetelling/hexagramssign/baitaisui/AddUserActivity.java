/*
 * Form for entering or editing one user's name, address and birth date, and for saving that user
 * to the SQLite user table. A caller may pass an existing UserInfo, a button label and an
 * explanation text as extras. The date comes from a lunar/solar popup. The finish button checks
 * the name and the date, upserts the row, and returns the UserInfo to the caller as the RESULT_OK
 * data.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import watcher.NameTextWatcher;

import java.util.Calendar;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.LunarDatePopup;
import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.util.SQLiteDataHelper.TableDao;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;

public class AddUserActivity extends BaseMMCActivity {

	private EditText nameEdit;
	private EditText addressEdit;

	private TextView birthdateText;
	private LunarDatePopup datePopup;

	/**
	 * Starts as the current time and is then overwritten by an existing user's birthdate or by the
	 * picked date; it is copied into userInfo only when the finish button is pressed.
	 */
	private Calendar birthdate;
	/**
	 * Set true only by the date listener, so a prefilled existing user must still pick a date
	 * again before saving succeeds.
	 */
	private boolean dateSelected;
	/**
	 * Either the caller's object or a new one; an id above 0 makes the save target that row by
	 * _ID.
	 */
	private UserInfo userInfo;

	@Override
	protected void setupTopTitle(TextView customtitle) {
		super.setupTopTitle(customtitle);
		customtitle.setText(R.string.mll_baitaisui_msg_add);
		customtitle.setTextColor(getResources().getColor(
				R.color.oms_mmc_white));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setTopViewEnabled(false);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.taisui_activity_info_input);

		birthdate = Calendar.getInstance();

		userInfo = (UserInfo) getIntent()
				.getSerializableExtra("user_Info");

		nameEdit = findViewById(R.id.edt_user_name);
		addressEdit = findViewById(R.id.edt_user_address);

		birthdateText = findViewById(R.id.dpb_user_birthdate_text);

		nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));

		if (userInfo != null) {
			nameEdit.setText(userInfo.userName);
			addressEdit.setText(userInfo.userAddress);
			// Only the Calendar is prefilled; birthdateText stays blank until a date is picked.
			birthdate.setTimeInMillis((userInfo.userBirthdate));
		} else {
			userInfo = new UserInfo();
		}

		datePopup = new LunarDatePopup(getActivity(),
				new LunarDateTimeView.DateSetListener() {

					@Override
					public void onDateSet(LunarDateTimeView view, int dateType,
							int year, int month, int day, int hour,
							String datestr) {

						Calendar c = Calendar.getInstance();
						// The listener's month is 1-based while Calendar months start at 0, so
						// picking March (3) stores index 2; birthdate below uses the same
						// conversion.
						c.set(year, month - 1, day, hour, 0, 0);

						// The display string goes to the separate "freeMain" preference file, not
						// to the settings file used on save.
						SharedPreferences preferences = getSharedPreferences(
								"freeMain", MODE_PRIVATE);
						preferences.edit().putString("free_date_string", datestr)
								.commit();

						birthdateText.setText(datestr);

						// dateType is written to userInfo immediately, while name, address and
						// birthdate wait for the finish button.
						userInfo.dateType = dateType;

						// The picked date and hour are set, with minutes and seconds zeroed.
						birthdate.set(year, month - 1, day, hour, 0, 0);

						dateSelected = true;
					}
				});

		findViewById(R.id.dpb_user_birthdate).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyboard is hidden first so the popup, anchored at the bottom of the
						// decor view, is not covered by it.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								birthdateText.getWindowToken(), 0);

						datePopup.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					}
				});

		Button btn_finish = findViewById(R.id.bnt_user_finish);

		// The button keeps its layout text unless the caller supplies "user_bnt_text".
		if (getIntent().getStringExtra("user_bnt_text") != null) {
			btn_finish.setText(getIntent().getStringExtra("user_bnt_text"));
		}

		TextView content = findViewById(R.id.txv_user_content);
		content.setText(getIntent().getStringExtra("user_content_text"));
		content.setTextColor(getResources().getColor(
				R.color.mll_riqixuanze_text_sel));

		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences pref = getSharedPreferences(
						BaiTaiSuiConfig.settingsPrefName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				char[] strChar = nameEdit.getText().toString().toCharArray();

				// Any single character matching A-Z, a-z or 0-9 shows the error dialog and returns, so
				// nothing is saved.
				for (int i = 0; i < strChar.length; i++) {
					// For example, the name 张三1 is rejected when the check reaches '1'; characters
					// outside ASCII letters and digits, including full-width ones, pass.
					boolean isEngOrNum = (String.valueOf(strChar[i]))
							.matches("[A-Za-z0-9]");

					if (isEngOrNum) {

						final CustomDialog dialog = new CustomDialog(getActivity());
						dialog.setContentView(R.layout.taisui_dialog_name_error);
						dialog.getTitleView().setVisibility(View.GONE);
						dialog.getMessageView().setVisibility(View.GONE);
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

				// The fields are copied into userInfo before the empty check, so a rejected
				// attempt still leaves the typed values on the object.
				userInfo.userName = nameEdit.getText().toString();
				userInfo.userBirthdate = birthdate.getTimeInMillis();
				userInfo.userAddress = addressEdit.getText().toString();

				// 姓名为空或未选择日期时无法进行下一步
				if ("".equals(userInfo.userName) || !dateSelected) {
					Toast.makeText(getBaseContext(),
							R.string.taisui_name_input_please,
							Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("shuru");

					SQLiteDataHelper dh = new SQLiteDataHelper(AddUserActivity.this);
					TableDao dao = dh.forRow(new UserInfo());

					Bundle b = new Bundle();
					// With an id, the bundle targets that _ID row; without one, it carries only
					// the values for the upsert.
					if (userInfo != null && userInfo.id > 0) {
						b.putString("whereClause", BaseColumns._ID + "=?");
						b.putStringArray("whereArgs",
								new String[] { userInfo.id + "" });
					}

					ContentValues cv = new ContentValues();
					cv.put("userName", userInfo.userName);
					cv.put("address", userInfo.userAddress);
					// birthdate is stored as epoch milliseconds taken from the Calendar.
					cv.put("birthdate", userInfo.userBirthdate);
					cv.put("dateType", userInfo.dateType);

					b.putParcelable("contentValues", cv);
					dao.upsert(b);
					dh.close();
					Intent intent = new Intent();
					// The same userInfo object is returned under "user_Info", the key
					// DianDengIntroduce reads for request 24001.
					intent.putExtra("user_Info", userInfo);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

	}
}
