/*
 * Collects a name, a lunar birth date and time, and a wish for one slot, then stores the result as
 * a PersonMap and returns result code 102. The slot comes from the intent extra user_add_position,
 * and onCreate returns before inflating the layout if that extra is missing. The add button first
 * rejects names that contain Latin letters or digits, and submitPerson then checks each field in
 * turn. If the slot's buy flag is already set, the person goes to the BuddhaBlessingPay plugin and
 * saving waits for getSexagenaryDesc. Otherwise the person is saved at once and the flag is set.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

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
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoPrefs;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.LogUtil;
import oms.mmc.util.StringUtil;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class BenMingFoAddUserActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, PayCallback {
    private EditText nameEditText;
    private EditText wishEditText;

    private TextView timeTextView;
    private LunarDatePopup dateTimePicker;
    /**
     * Slot index read from the intent, where -1 means the extra was absent. It is stored in the
     * person as a string.
     */
    private int userPosition;
    private Calendar birthCalendar;

    /**
     * Birth fields copied from the picker, with birthMonth zero-based like Calendar.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthHour;
    private BuddhaBlessingPay dataFragment;

    /**
     * Built by submitPerson and read again by getSexagenaryDesc when the plugin answers, so it
     * must be set before that callback fires.
     */
    private PersonMap person;
    /**
     * Neither value is reassigned in this class, so every person gets relation -1 and gender 1.
     */
    private int relation = -1;
    private int gender = 1;
    /**
     * Becomes true only in onDateSet, so submitPerson refuses to save even when the time field
     * shows text.
     */
    private boolean timeSelected;

    private void initViews() {
        nameEditText = findViewById(R.id.gongde_name_edittext);
        nameEditText.addTextChangedListener(new NameTextWatcher(nameEditText));
        wishEditText = findViewById(R.id.gongde_name_wish);

        timeTextView = findViewById(R.id.gongde_user_time);
        // The listener set further down replaces this one, so the activity's onClick never
        // receives taps on this view.
        timeTextView.setOnClickListener(this);

        findViewById(R.id.gongde_cancel_btn).setOnClickListener(this);
        findViewById(R.id.gongde_add_btn).setOnClickListener(this);

        /**
         * 日期选择监听
         */
        LunarDateTimeView.DateSetListener cal = new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView vw, int timeMode, int year, int month, int day, int hour, String itemTimeName) {
                birthCalendar = Calendar.getInstance();
                // Calendar months are zero-based, so picker month 3 becomes Calendar.MARCH (2).
                birthCalendar.set(year, month - 1, day, hour, 0);
                birthYear = year;
                birthMonth = month - 1;
                birthDay = day;
                birthHour = hour;

                // The picker's label becomes the person_time value that submitPerson saves.
                timeTextView.setText(itemTimeName);

                timeSelected = true;
            }
        };

        dateTimePicker = new LunarDatePopup(this, cal);

        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard so it doesn't cover the popup shown at the bottom.
                imm.hideSoftInputFromWindow(timeTextView.getWindowToken(), 0);

                dateTimePicker.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Saves the person, sets result 102 with an intent naming BenMingFoKaiGuangActivity, and
     * closes. It is reached directly from submitPerson or later from getSexagenaryDesc.
     */
    private void savePersonAndReturn(PersonMap person) {
        PersonStore.addPerson(this, person);
        setResult(102, new Intent(this, BenMingFoKaiGuangActivity.class));
        this.finish();
    }

    /**
     * Checks the name, the birthday text, the wish and timeSelected in that order, and the first
     * failure chooses the toast. An empty wish shows the same message as an empty birthday.
     */
    private void submitPerson() {
        String name = nameEditText.getText().toString().trim();
        int toastResId;
        if (StringUtil.isEmpty(name)) {
            toastResId = R.string.benmingfo_name_empty;
        } else {
            String birthday = timeTextView.getText().toString().trim();
            if (!StringUtil.isEmpty(birthday)) {
                String wish = wishEditText.getText().toString().trim();
                if (!StringUtil.isEmpty(wish)) {

                    if (timeSelected) {
                        if (LogUtil.enabled) {
                            LogUtil.log("user", "name = " + name + " userTime = " + birthday + "userWish" + wish);
                        }
                        // gender is passed in two argument places, and the slot index travels as a
                        // string.
                        person = PersonMap.newInstance(name, gender, relation, gender, String.valueOf(userPosition));
                        person.putString("person_time", birthday);
                        person.putInt("person_year", birthYear);
                        // Keys such as person_mouth, person_houth and person_postion must be read
                        // back with exactly these spellings.
                        person.putInt("person_mouth", birthMonth);
                        person.putInt("person_day", birthDay);
                        person.putInt("person_houth", birthHour);
                        person.putString("person_wish", wish);
                        person.putString("person_postion", String.valueOf(userPosition));
                        BuddhaBlessingPay.getMerit(this);
                        // For an already-flagged slot, saving is deferred until the plugin calls
                        // getSexagenaryDesc.
                        if (BenMingFoPrefs.isBuyVisible(this, userPosition)) {
                            dataFragment.onPersonSelected(0, person);
                        } else {
                            savePersonAndReturn(person);
                            // Setting the flag after the first save sends every later add for this
                            // slot through the plugin.
                            BenMingFoPrefs.saveBuyVisible(this, true, userPosition);
                        }
                        // Returning here skips the shared toast below.
                        return;
                    } else {
                        toastResId = R.string.mll_tips_imput_birthday;
                        String toastMessage = getString(toastResId);
                        // The return skips the shared toast below, so only one message shows.
                        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    toastResId = R.string.benmingfo_birth_empty;
                }
            } else {
                toastResId = R.string.benmingfo_birth_empty;
            }
        }
        String toastMessage = getString(toastResId);
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every close, including cancel and the close after saving, plays the top-slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the plugin so flows it started can complete.
        dataFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gongde_cancel_btn) {
            finish();
        } else if (id == R.id.gongde_add_btn) {
            // 非法字符判断
            char[] newName = nameEditText.getText().toString().toCharArray();
            // Each character is tested on its own, so "张三a" stops at 'a' and shows the dialog. An
            // empty name passes this loop and is reported by submitPerson.
            for (int i = 0; i < newName.length; i++) {
                String nameStr = String.valueOf(newName[i]);
                boolean boolean1 = nameStr.matches("[A-Za-z0-9]");
                Log.i("boolean1", boolean1 + "");
                if (boolean1) {
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setContentView(R.layout.taisui_dialog_name_error);
                    dialog.getTitleView().setVisibility(View.GONE);
                    dialog.getMessageView().setVisibility(View.GONE);
                    dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    // Returning keeps submitPerson from running while the name has a rejected
                    // character.
                    return;
                }
            }
            submitPerson();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the shared plugin under BMF_KEY and casts it. Its listener is registered before
        // any other setup so pay callbacks reach this activity.
        dataFragment = (BuddhaBlessingPay) getPluginManager().getPlugin(getActivity(), "BMF_KEY");
        dataFragment.onPreCreate(savedInstanceState);
        dataFragment.setPayListener(this);

        Intent intent = getIntent();
        userPosition = intent.getIntExtra("user_add_position", -1);
        if (userPosition == -1) {
            LogUtil.error("*** BenMingFoAddUserActivity position is -1 ***");
            return;
        }

        setContentView(R.layout.benmingfo_activity_adduser);

        initViews();
    }

    @Override
    public void onDismiss() {
        // Scrolls the window content back to its origin after a popup closes.
        getWindow().getDecorView().scrollTo(0, 0);
    }

    /**
     * Payment outcomes need no action here, because saving is driven only by getSexagenaryDesc.
     */
    @Override
    public void onPayFinished() {
    }

    @Override
    public void onPayCancelled() {
    }

    @Override
    public void getSexagenaryDesc(String SexagenaryDesc) {
        // The description string is ignored, and the person built in submitPerson is saved.
        savePersonAndReturn(person);
    }
}
