/*
 * A form for entering or editing a user's name, city and birth date, opened by
 * startActivityForResult with an optional user_Info, button text and explanation text. A user
 * passed in is edited in place; otherwise a new UserInfo is built. The lunar date popup fills the
 * birth date, and the finish button checks the name and saves the row through SQLiteDataHelper. On
 * success the activity returns RESULT_OK with the updated user under user_Info and finishes.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import oms.mmc.baitaisui.keys.GongdeKeys;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDateTimeView;
import oms.mmc.widget.LunarDatePopup;

/**
 * 添加用户资料
 */
public class AddUserActivity extends BaseMMCActivity {

    /**
     * Only the date popup sets this flag. An existing user must therefore pick a date again in
     * this session before saving.
     */
    private boolean dateSelected;//生日是否修改
    private EditText nameInput;//姓名
    private EditText addressInput;//所住城市
    private TextView birthdateText;//生日-文本显示
    /**
     * Starts as the current time and is overwritten from the passed user's stored time. Its millis
     * are saved as userBirthdate.
     */
    private Calendar birthdate;//生日-日历
    private LunarDatePopup lunarPicker;//生日-对话框
    private SQLiteDataHelper.UserInfo userInfo;//用户资料


    @Override
    protected void setTitleView(TextView v) {
        super.setTitleView(v);
        v.setText("太岁包衣信息");
        v.setTextColor(getResources().getColor(R.color.oms_mmc_white));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopBarEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_info_input);

        birthdate = Calendar.getInstance();

        //Activity 传递数据
        Intent mIntent = getIntent();
        // Null when the caller sent no user. The else branch below then creates a fresh UserInfo,
        // so userInfo is non-null for the rest of onCreate.
        userInfo = (SQLiteDataHelper.UserInfo) mIntent.getSerializableExtra("user_Info");//得到UserInfo对象

        // 根据id得到相关界面控件
        nameInput = findViewById(R.id.edt_user_name);
        addressInput = findViewById(R.id.edt_user_address);
        birthdateText = findViewById(R.id.dpb_user_birthdate_text);
        nameInput.addTextChangedListener(new NameTextWatcher(this.nameInput));


        // 设置用户资料
        if (userInfo != null) {
            nameInput.setText(userInfo.userName);
            addressInput.setText(userInfo.userAddress);
            // Only the calendar is filled here; birthdateText is not set. The displayed date keeps
            // its layout default until a new date is picked.
            this.birthdate.setTimeInMillis(userInfo.userBirthdate);
        } else {
            userInfo = new SQLiteDataHelper.UserInfo();
        }

        // 生日选择
        lunarPicker = new LunarDatePopup(getActivity(), new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView view, int dateType, int year, int month, int day, int hour, String lunarString) {
                Calendar cal = Calendar.getInstance();
                // Picker months are 1-based while Calendar months are 0-based, so month 3 becomes
                // index 2, which is March.
                cal.set(year, month - 1, day, hour, 0, 0);
                // The lunar text is also stored under free_date_string in the freeMain
                // preferences. commit writes it synchronously.
                getSharedPreferences("freeMain", MODE_PRIVATE).edit().putString("free_date_string", lunarString).commit();
                birthdateText.setText(lunarString);
                // dateType goes into userInfo straight away and is saved with the row.
                userInfo.dateType = dateType;
                // The picked date and hour replace the calendar's time; minute and second become
                // zero.
                birthdate.setTimeInMillis(cal.getTimeInMillis());
                dateSelected = true;//生日改变
            }
        });

        //设置日期选择项
        findViewById(R.id.dpb_user_birthdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard left open by the text fields before the popup appears at the
                // bottom of the window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(birthdateText.getWindowToken(), 0);

                lunarPicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });

        //设置完成按钮
        Button finish = findViewById(R.id.bnt_user_finish);
        // user_bnt_text replaces the button label only when it is given. user_content_text is set
        // as it is, so a missing extra leaves that text empty.
        if (getIntent().getStringExtra("user_bnt_text") != null) {
            finish.setText(getIntent().getStringExtra("user_bnt_text"));
        }
        //内容
        TextView txv_user_content = findViewById(R.id.txv_user_content);
        txv_user_content.setText(getIntent().getStringExtra("user_content_text"));
        txv_user_content.setTextColor(getResources().getColor(R.color.mll_riqixuanze_text_sel));
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(GongdeKeys.settingsPrefKey, MODE_PRIVATE).edit();
                //加入判断名字里有无数字或者字母
                char[] chars = nameInput.getText().toString().toCharArray();//得到姓名的数组
                // taipei becomes true as soon as one character matches and the loop stops there.
                // An empty name stays false and reaches the empty-name toast below. Only ASCII
                // letters and digits match.
                boolean taipei = chars.length > 0;
                for (int i = 0; i < chars.length; i++) {
                    String charString = String.valueOf(chars[i]);
                    if (!charString.matches("[A-Za-z0-9]")) {
                        taipei = false;

                    } else {
                        taipei = true;
                        break;
                    }
                }
                // Example: for "Li3" the loop stops at 'L' and the name error dialog opens. A name
                // made only of Chinese characters goes on to the save branch.
                if (taipei) {
                    final CustomDialog mDialog = new CustomDialog(getActivity());
                    mDialog.setContentView(R.layout.taisui_dialog_name_error);
                    mDialog.getTitleView().setVisibility(View.GONE);
                    mDialog.getMessageView().setVisibility(View.GONE);
                    mDialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.cancel();
                        }
                    });
                    mDialog.show();
                } else {
                    // These fields are copied into userInfo even when the check below fails. In
                    // that case nothing is saved or returned.
                    userInfo.userName = nameInput.getText().toString();
                    userInfo.userBirthdate = birthdate.getTimeInMillis();
                    userInfo.userAddress = addressInput.getText().toString();
                    // Saving needs both a non-empty name and a date picked in this session. If
                    // either is missing, the name prompt toast is shown, even when only the date
                    // is missing.
                    if (!"".equals(userInfo.userName) && dateSelected) {
                        System.out.println("shuru");
                        SQLiteDataHelper db = new SQLiteDataHelper(AddUserActivity.this);
                        SQLiteDataHelper.Updater updater = db.getUpdater(new SQLiteDataHelper.UserInfo());

                        Bundle bundle = new Bundle();

                        // A user with a stored id gets a whereClause and whereArgs for its _id
                        // row. A new user, with an id of 0 or less, is saved without a where
                        // clause.
                        if (userInfo != null && userInfo.id > 0) {
                            bundle.putString("whereClause", "_id=?");
                            bundle.putStringArray("whereArgs", new String[]{"" + userInfo.id});
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("userName", userInfo.userName);
                        cv.put("address", userInfo.userAddress);
                        cv.put("birthdate", userInfo.userBirthdate);
                        cv.put("dateType", userInfo.dateType);
                        bundle.putParcelable("contentValues", cv);

                        updater.save(bundle);

                        // The helper is closed before the activity finishes. The saved values go
                        // back to the caller in the result intent, not by reading the database
                        // again.
                        db.close();

                        Intent data = new Intent();
                        data.putExtra("user_Info", userInfo);

                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.taisui_name_input_please, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }
}
