/*
 * Form for entering or editing a user's name, address and birth date, with the date picked through
 * a lunar date popup. The caller may pass an existing UserInfo as "user_Info", a button label as
 * "user_bnt_text" and an explanatory text as "user_content_text". On submit the name is checked
 * and the user is written to the user table through SQLiteDataHelper. The UserInfo then goes back
 * to the caller as "user_Info" with RESULT_OK.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import oms.chicken.baitaisui.preference.PrefKeys;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.util.SQLiteDataHelper.TableAccessor;
import oms.chicken.util.SQLiteDataHelper.UserInfo;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class AddUserActivity extends BaseMMCActivity{
    /** 姓名、地址输入框 */
    private EditText nameInput, addressInput;
    private TextView birthdateText;

    /** 用户信息 */
    private UserInfo userInfo;
    
    /**
     * Starts as the current time, or as the passed user's stored birth time. Only the picker's
     * callback replaces it.
     */
    private Calendar birthdate;

    /**
     * False on every launch and set only by the picker, so even an existing user must pick a date
     * again before saving.
     */
    private boolean dateChosen;
    private LunarDatePopup lunarPicker;

    @Override
    protected void setupTitle(TextView txtTitle) {
        super.setupTitle(txtTitle);
        txtTitle.setText("太岁包衣信息");
        txtTitle.setTextColor(getResources().getColor(R.color.oms_mmc_white));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	requestTopBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_info_input_chicken);
        birthdate = Calendar.getInstance();
        // May be null when adding a new user. The else branch then supplies an empty UserInfo, so
        // later code never sees null.
        userInfo = (UserInfo)getIntent().getSerializableExtra("user_Info");
        // 昵称输入
        nameInput = findViewById(R.id.edt_user_name);
        // 用户地址输入
        addressInput = findViewById(R.id.edt_user_address);
        // 出生日期显示
        birthdateText = findViewById(R.id.dpb_user_birthdate_text);
        nameInput.addTextChangedListener(new NameTextWatcher(nameInput));
        if (userInfo != null) {
            nameInput.setText(userInfo.userName);
            // 地址读取
            addressInput.setText(userInfo.userAddress);
            birthdate.setTimeInMillis(userInfo.userBirthdate);
        } else {
            userInfo = new UserInfo();
        }
        lunarPicker = new LunarDatePopup(getActivity(),  new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView dp, int type, int solarYear, int month, int day, int hour,
                    String strdate) {
                Calendar cale = Calendar.getInstance();
                cale.set(solarYear, month-1, day, hour, 0, 0);
                // The picked date text is also kept in the "freeMain" preferences under
                // "free_date_string", outside the user row.
                SharedPreferences settings = getSharedPreferences("freeMain", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("free_date_string", strdate);
                editor.commit();
                birthdateText.setText(strdate);
                // The picker's type is kept on userInfo and written to the dateType column on
                // save.
                userInfo.dateType = type;
                // Year, month, day and the picked hour are set, with minutes and seconds zeroed,
                // and that time goes into the stored millis.
                birthdate.set(solarYear, month-1, day, hour, 0, 0);
                dateChosen = true;
            }});
        // 出生日期选择
        findViewById(R.id.dpb_user_birthdate_chicken).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	  // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard first so it does not cover the popup shown at the bottom
                // of the window.
                imm.hideSoftInputFromWindow(birthdateText.getWindowToken(), 0);
                lunarPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        Button ok = findViewById(R.id.bnt_user_finish);
        // The label is replaced only when the caller sent one; otherwise the layout's text stays.
        if(getIntent().getStringExtra("user_bnt_text")!=null){
        	ok.setText(getIntent().getStringExtra("user_bnt_text"));
        }
        TextView content = findViewById(R.id.txv_user_content);
        content.setText(getIntent().getStringExtra("user_content_text"));
        content.setTextColor(getResources().getColor(R.color.mll_riqixuanze_text_sel));
        // 完成输入提交按钮
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PrefKeys.settingsPrefName, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Each character is tested on its own. A single ASCII letter or digit, such as the
                // 'A' in a name ending in A, opens the error dialog and returns before anything is
                // stored. Chinese characters, spaces and punctuation pass.
                char[] numbername = nameInput.getText().toString().toCharArray();
                for (int i  = 0; i<numbername.length;i++) {
                	String number = String.valueOf(numbername[i]);
                	if (number.matches("[A-Za-z0-9]")) {
                		final CustomDialog dialog = new CustomDialog(getActivity());
                		dialog.setContentView(R.layout.taisui_dialog_name_error);
                		dialog.getTitleView().setVisibility(View.GONE);
                		dialog.getBottomView().setVisibility(View.GONE);
                		dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							dialog.cancel();
    						}
    					});
                		dialog.show();
                		return;
                	}
                }
                // The inputs are copied into userInfo before the empty-name check, so a rejected
                // submit still leaves them on the object.
                userInfo.userName = nameInput.getText().toString();
                userInfo.userBirthdate = birthdate.getTimeInMillis();
                userInfo.userAddress = addressInput.getText().toString();
                // Both a non-empty name and a date picked in this session are required; otherwise
                // only a toast is shown.
                if (!"".equals(userInfo.userName) && dateChosen) {

                    System.out.println("shuru");

                    SQLiteDataHelper mDataHelper = new SQLiteDataHelper(AddUserActivity.this);
                    TableAccessor accessor = mDataHelper.openTable(new UserInfo());
                    Bundle bundle = new Bundle();
                    // A user with a positive id gets a where clause on _id, so saveRow targets
                    // that row. A new user's bundle has no where clause.
                    if (userInfo != null && userInfo.id > 0) {
                        bundle.putString("whereClause", "_id=?");
                        bundle.putStringArray("whereArgs", new String[] { "" + userInfo.id });
                    }
                    ContentValues content = new ContentValues();
                    content.put("userName", userInfo.userName);
                    content.put("address", userInfo.userAddress);
                    content.put("birthdate", userInfo.userBirthdate);
                    content.put("dateType", userInfo.dateType);
                    // saveRow reads the column values from the "contentValues" key of this bundle.
                    bundle.putParcelable("contentValues", content);
                    accessor.saveRow(bundle);
                    mDataHelper.close();
                    Intent intent = new Intent();
                    intent.putExtra("user_Info", userInfo);
                    // The result goes to the caller's onActivityResult; for example,
                    // DianDengIntroduce forwards this UserInfo to DianDengMain.
                    AddUserActivity.this.setResult(RESULT_OK, intent);
                    AddUserActivity.this.finish();
                } else {
                    Toast.makeText(AddUserActivity.this.getBaseContext(),
                            R.string.taisui_name_input_please,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
