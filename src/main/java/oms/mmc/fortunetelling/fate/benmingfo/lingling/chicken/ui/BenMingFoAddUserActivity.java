/*
 * Collects a name, a lunar birth date and hour, and a wish for one slot, then saves the person at
 * once or passes it to the pay model first. onCreate binds the pay model and reads the slot index.
 * initViews wires the fields and the date popup, and the add button runs the name check and then
 * submit. submit builds personMap in a field. The save happens in submit when no purchase is shown
 * for the slot, and otherwise later in the PayCallback method getSexagenaryDesc. saveAndReturn
 * stores the person, sets result 102 and closes with the top transition.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import watcher.NameTextWatcher;

import java.util.Calendar;

import oms.mmc.app.BaseActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.DefaultPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class BenMingFoAddUserActivity extends BaseActivity implements OnClickListener, OnDismissListener, PayCallback {

    private LunarDatePopup lunarPicker;
    /**
     * Slot index from the user_add_position extra; -1 means the extra was missing.
     */
    private int position;
    private Calendar birthCalendar;

    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthHour;
    /**
     * typeId and sex keep these defaults, since nothing in this class changes them, so each saved
     * person gets sex 1 and typeId -1.
     */
    private int typeId = -1;
    private int sex = 1;
    /**
     * Set only by the date picker callback; submit will not save until it is true.
     */
    private boolean timeChosen;

    private PersonMap personMap;

    private EditText nameEditText;
    private EditText wishEditText;
    private TextView timeText;

    private MeritPayBase chickenModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay model gets each result after the base class. It is created in onCreate before
        // any early return, so it is already set here.
        this.chickenModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gongde_cancel_btn) {
            finish();
        } else if (id == R.id.gongde_add_btn) {
            // The name is rejected at the first character matching [A-Za-z0-9]. The dialog is shown
            // and submit is not reached. An empty name passes this loop and is caught in submit.
            char[] t = nameEditText.getText().toString().toCharArray();
            // Example: for a name such as 李a, 李 passes the check and a opens the dialog.
            for (int i = 0; i < t.length; i++) {
                String s = String.valueOf(t[i]);
                Log.i("boolean1", s.matches("[A-Za-z0-9]") + "");
                if (s.matches("[A-Za-z0-9]")) {
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setContentView(R.layout.taisui_dialog_name_error_chicken);
                    dialog.getFooterView().setVisibility(View.GONE);
                    dialog.getHeaderView().setVisibility(View.GONE);
                    // The confirm button only cancels the dialog, so the user can edit the name.
                    dialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                    dialog.show();
                    return;
                }
            }
            submit();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pay model is fetched and bound before the position check, so onActivityResult can
        // still use it when onCreate returns early.
        chickenModel = (MeritPayBase) getPayManager().getPayModel(getActivity(), "BMF_KEY_CHICHEN");
        chickenModel.onPreCreate(savedInstanceState);
        chickenModel.setPayListener(this);
        position = getIntent().getIntExtra("user_add_position", -1);
        // Without the extra, onCreate logs and returns with no layout set; initViews is skipped,
        // so the view fields stay null.
        if (position == -1) {
            Logger.error("*** BenMingFoAddUserActivity position is -1 ***");
            return;
        }
        setContentView(R.layout.benmingfo_activity_adduser_chicken);
        initViews();
    }

    @Override
    public void onDismiss() {
        Window window = getWindow();
        // Scrolls the window content back to its origin on dismissal.
        window.getDecorView().scrollTo(0, 0);
    }

    @Override
    public void onPayCancelled() {

    }

    private void initViews() {
        nameEditText = findViewById(R.id.gongde_name_edittext);
        wishEditText = findViewById(R.id.gongde_name_wish);

        timeText = findViewById(R.id.gongde_user_time);
        // onClick has no branch for this view, and the listener set further down replaces this
        // one.
        timeText.setOnClickListener(this);
        nameEditText.addTextChangedListener(new NameTextWatcher(nameEditText));
        findViewById(R.id.gongde_cancel_btn).setOnClickListener(this);
        findViewById(R.id.gongde_add_btn).setOnClickListener(this);
        LunarDateTimeView.DateSetListener dateSetListener = new LunarDateTimeView.DateSetListener() {
            @Override
            public void onDateSet(LunarDateTimeView lunarDateTimeView, int index, int year, int month, int day, int hour, String date) {
                birthCalendar = Calendar.getInstance();
                // The picker month is one-based and Calendar months are zero-based, so picker
                // month 3 is stored as 2; minutes are set to 0.
                birthCalendar.set(year, month - 1, day, hour, 0);
                BenMingFoAddUserActivity.this.birthYear = year;
                BenMingFoAddUserActivity.this.birthMonth = month - 1;
                BenMingFoAddUserActivity.this.birthDay = day;
                BenMingFoAddUserActivity.this.birthHour = hour;
                timeText.setText(date);
                timeChosen = true;
            }
        };
        lunarPicker = new LunarDatePopup(this, dateSetListener);
        // Hides the soft keyboard for the time field, then shows the lunar picker at the bottom of
        // the window.
        timeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(timeText.getWindowToken(), 0);
                lunarPicker.showPopup(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Every close, from cancel or after a save, plays the top in and out animations.
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }

    private void submit() {
        // The checks run in the order name, time text, wish, chosen flag, and the first failure
        // shows a toast and stops. Values are trimmed, so a name of only spaces counts as empty.
        String userName = nameEditText.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            Toast.makeText(this, this.getString(R.string.benmingfo_name_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        String userTime = timeText.getText().toString().trim();
        if (StringUtils.isEmpty(userTime)) {
            Toast.makeText(this, this.getString(R.string.benmingfo_birth_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        String userWish = wishEditText.getText().toString().trim();
        if (StringUtils.isEmpty(userWish)) {
            Toast.makeText(this, this.getString(R.string.benmingfo_birth_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // The birth fields are filled only by the picker, so they are saved only after it has run.
        if (!timeChosen) {
            Toast.makeText(this, R.string.mll_tips_imput_birthday, Toast.LENGTH_SHORT).show();
            return;
        }

        if (Logger.DEBUG) {
            Logger.log("user", "name = " + userName + " userTime = " + userTime + "userWish" + userWish);
        }

        // 保存基本信息
        personMap = PersonMap.newInstance(userName, sex, typeId, sex, String.valueOf(position));
        // Keys are stored exactly as spelled here, so any lookup must use the same spelling.
        personMap.putString("person_time", userTime);
        personMap.putInt("person_year", birthYear);
        personMap.putInt("person_mouth", birthMonth);
        personMap.putInt("person_day", birthDay);
        personMap.putInt("person_houth", birthHour);
        personMap.putString("person_wish", userWish);
        personMap.putString("person_postion", String.valueOf(position));

        MeritPayBase.getMeritTotal(this);
        // On the first add for a slot, the person is saved at once and the slot is marked, so
        // later adds go to the pay model. From then on, onPaidWithPerson gets the person and the
        // save waits for getSexagenaryDesc.
        if (!DefaultPrefs.isShowBuy(this, position)) {
            saveAndReturn(personMap);
            DefaultPrefs.setShowBuy(this, true, position);
            return;
        } else {
            this.chickenModel.onPaidWithPerson(0, personMap);
        }
    }

    @Override
    public void onPayFinished() {
    }

    @Override
    public void getSexagenaryDesc(String sexagenaryDesc) {
        // Saves the person that the last submit left in personMap.
        this.saveAndReturn(this.personMap);
    }

    private void saveAndReturn(PersonMap personMap) {
        // The caller receives result code 102 with this intent; finish then plays the transition.
        PersonStore.addPerson(this, personMap);
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        setResult(102, intent);
        finish();
    }
}
