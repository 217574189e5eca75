/*
 * Form screen for creating or editing a user's name, address and birth date and hour. It is
 * started with an optional serialized user in "user_Info" and optional button and explanation
 * texts. A lunar date popup fills the date, stores its display text in preferences and marks the
 * date as chosen. On submit, any name containing an ASCII letter or digit is rejected with a
 * dialog. A non-empty name plus a chosen date is saved through SQLiteDataHelper, and the user is
 * then returned to the caller with RESULT_OK.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import oms.year_2020.baitaisui.config.BaiTaiSuiConfig;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;

public class AddUserActivity extends BaseMMCActivity {

    private Calendar birthdate;
    private EditText nameInput;
    private TextView birthdateText;
    private EditText addressInput;
    private LunarDatePopup datePicker;
    private SQLiteDataHelper.UserInfo userInfo;
    /**
     * Set only by the popup callback, so an edited user must pick a date again before saving, even
     * though their stored birth date is preloaded.
     */
    private boolean dateSelected;

    @Override
    protected void setupTitle(TextView titleBar) {
        super.setupTitle(titleBar);
        titleBar.setText(R.string.year_2020_mll_baitaisui_msg_add);

        // 白色
        titleBar.setTextColor(getResources().getColor(R.color.oms_mmc_white));
    }

    @Override
    public void onCreate(Bundle bundle) {
        setTitleEnabled(false);
        super.onCreate(bundle);
        setContentView(R.layout.year_2020_taisui_activity_info_input);

        // Defaults to now and is overwritten with the stored birth date when editing.
        birthdate = Calendar.getInstance();
        Intent intent = getIntent();
        userInfo = (SQLiteDataHelper.UserInfo) intent.getSerializableExtra("user_Info");


        nameInput = ((EditText) findViewById(R.id.edt_user_name));

        addressInput = findViewById(R.id.edt_user_address);
        birthdateText = findViewById(R.id.dpb_user_birthdate_text);
        nameInput.addTextChangedListener(new NameTextWatcher(nameInput));
        if (userInfo != null) {
            nameInput.setText(userInfo.userName);
            addressInput.setText(userInfo.userAddress);
            birthdate.setTimeInMillis(userInfo.userBirthdate);
        } else {
            // Gives the date callback and the submit handler an object to write into when no user
            // was passed.
            userInfo = new SQLiteDataHelper.UserInfo();
        }
        datePicker = new LunarDatePopup(getActivity(),  new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView view, int dateType, int year, int month, int dayOfMonth, int select, String content) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month - 1, dayOfMonth, select, 0, 0);
                // The chosen display text is also persisted under free_date_string in the freeMain
                // preferences.
                SharedPreferences preferences = getSharedPreferences("freeMain", MODE_PRIVATE);
                Editor edit = preferences.edit();
                edit.putString("free_date_string", content);
                edit.commit();
                birthdateText.setText(content);
                userInfo.dateType = dateType;
                // The picked date and hour are set, with minutes and seconds zeroed.
                birthdate.set(year, month - 1, dayOfMonth, select, 0, 0);

                dateSelected = true;
            }
        });
        findViewById(R.id.dpb_user_birthdate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard first so it does not cover the popup shown at the bottom
                // of the window.
                imm.hideSoftInputFromWindow(birthdateText.getWindowToken(), 0);
                datePicker.showAtLocation(AddUserActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        });
        Button entry = findViewById(R.id.bnt_user_finish);
        // The button keeps its layout text unless the caller supplies user_bnt_text.
        if (getIntent().getStringExtra("user_bnt_text") != null) {
            entry.setText(getIntent().getStringExtra("user_bnt_text"));
        }
        TextView content = findViewById(R.id.txv_user_content);
        content.setText(getIntent().getStringExtra("user_content_text"));
        content.setTextColor(getResources().getColor(R.color.mll_riqixuanze_text_sel));

        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SharedPreferences sharedPreferences = getSharedPreferences(BaiTaiSuiConfig.settingsPrefName,
                        Context.MODE_PRIVATE);
                Editor edit = sharedPreferences.edit();

                // Each character is tested on its own. The first ASCII letter or digit shows the
                // error dialog and aborts the save, so a name ending in "1" is rejected while
                // other characters pass.
                char[] nameChars = nameInput.getText().toString().toCharArray();
                for (int i = 0; i < nameChars.length; i++) {
                    if (String.valueOf(nameChars[i]).matches("[A-Za-z0-9]")) {
                        CustomDialog customDialog = new CustomDialog(getActivity());
                        customDialog.setContentView(R.layout.year_2020_taisui_dialog_name_error);
                        customDialog.getHeaderView().setVisibility(View.GONE);
                        customDialog.getFooterView().setVisibility(View.GONE);
                        customDialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customDialog.cancel();
                            }
                        });
                        customDialog.show();
                        return;
                    }
                }
                // Fields are copied into userInfo before the empty-name check, so a failed check
                // still leaves the typed values in it.
                userInfo.userName = nameInput.getText().toString();
                userInfo.userBirthdate = birthdate.getTimeInMillis();
                userInfo.userAddress = addressInput.getText().toString();
                // Both a non-empty name and a date picked in this session are required. Otherwise
                // a toast asks for input and the screen stays open.
                if (!"".equals(userInfo.userName) && dateSelected) {
                    System.out.println("shuru");
                    SQLiteDataHelper dataHelper = new SQLiteDataHelper(AddUserActivity.this);
                    SQLiteDataHelper.RowTable table = dataHelper.getTable(new SQLiteDataHelper.UserInfo());
                    Bundle bundle = new Bundle();
                    // userInfo is never null here. A positive id selects that row by _id for the
                    // save; otherwise no where clause is passed.
                    if (userInfo != null && userInfo.id > 0) {
                        bundle.putString("whereClause", "_id=?");
                        bundle.putStringArray("whereArgs", new String[]{"" + userInfo.id});
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("userName", userInfo.userName);
                    contentValues.put("address", userInfo.userAddress);
                    contentValues.put("birthdate", userInfo.userBirthdate);
                    contentValues.put("dateType", userInfo.dateType);
                    // The row values travel in the same bundle under contentValues, alongside any
                    // where clause.
                    bundle.putParcelable("contentValues", contentValues);
                    table.save(bundle);
                    dataHelper.close();

                    // The caller receives the same object. Its id is not read back from the
                    // database after the save.
                    Intent i = new Intent();
                    i.putExtra("user_Info", userInfo);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), R.string.year_2020_taisui_name_input_please, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
