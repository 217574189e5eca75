/*
 * Collects a person's name, lunar birth date and hour, and a wish, then stores the person and
 * finishes with result code 102. onCreate gets the MeritPayBase controller under "BMF_KEY_2020",
 * registers this activity as its pay listener and reads the slot position. initViews wires a date
 * popup whose callback fills the birth fields and sets timeSet. The add button rejects names
 * containing ASCII letters or digits, then submit validates the form and builds a PersonMap. The
 * first add for a position is stored directly; later adds go to controller.onPersonBought and are
 * stored when getSexagenaryDesc is called back.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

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
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache.BenMingFoPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;
import oms.mmc.widget.LunarDatePopup;
import oms.mmc.widget.LunarDateTimeView;

public class BenMingFoAddUserActivity extends oms.mmc.app.BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, PayCallback
{
    private int sex = 1; // 性别
    private int relation = -1; // 关系
    /**
     * Slot index taken from the "user_add_position" extra. It suffixes the buy flag key and is
     * stored in the PersonMap.
     */
    private int position;
    private MeritPayBase controller;
    private Calendar birthCalendar;
    private int birthYear; // 出生年
    private int birthMonth; // 出生月（从 0 开始）
    private int birthDay; // 出生日
    private int birthHour; // 出生时
    private EditText nameEdit, wishEdit;
    private TextView timeView;
    private LunarDatePopup lunarPicker;

    /**
     * Built by submit and kept so getSexagenaryDesc can store it after the purchase path. It is
     * null until submit passes validation.
     */
    private PersonMap personMap;

    /**
     * Must run after setContentView, because every view is looked up from that layout.
     */
    private void initViews()
    {
        nameEdit = findViewById(R.id.gongde_name_edittext);
        nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
        wishEdit = findViewById(R.id.gongde_name_wish);
        timeView = findViewById(R.id.gongde_user_time);
        // A view holds a single click listener, so the popup-opening listener set below replaces
        // this one for timeView.
        timeView.setOnClickListener(this);
        findViewById(R.id.gongde_cancel_btn).setOnClickListener(this);
        findViewById(R.id.gongde_add_btn).setOnClickListener(this);
        LunarDateTimeView.DateSetListener dateSetListener = new LunarDateTimeView.DateSetListener()
        {
            @Override
            public void onDateSet(LunarDateTimeView view, int type, int year, int month, int day, int hour, String dateText)
            {
                BenMingFoAddUserActivity.this.birthCalendar = Calendar.getInstance();
                // The picker's month is 1-based and Calendar's is 0-based, so picker month 3
                // becomes 2. Minutes are fixed at 0.
                BenMingFoAddUserActivity.this.birthCalendar.set(year, month - 1, day, hour, 0);
                BenMingFoAddUserActivity.this.birthYear = year;
                BenMingFoAddUserActivity.this.birthMonth = (month - 1);
                BenMingFoAddUserActivity.this.birthDay = day;
                BenMingFoAddUserActivity.this.birthHour = hour;
                BenMingFoAddUserActivity.this.timeView.setText(dateText);
                // Records that a date came from the picker; submit requires this in addition to
                // non-empty time text.
                BenMingFoAddUserActivity.this.timeSet = true;
            }
        };
        lunarPicker = new LunarDatePopup(this, dateSetListener);
        timeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden first so it does not cover the popup, which is shown at
                // the bottom of the window.
                InputMethodManager inputMethodManager = (InputMethodManager)BenMingFoAddUserActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(BenMingFoAddUserActivity.this.timeView.getWindowToken(), 0);
                BenMingFoAddUserActivity.this.lunarPicker.show(BenMingFoAddUserActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Saves the person through PersonStore, returns result 102 with an intent naming
     * BenMingFoKaiGuangActivity, then closes through the overridden finish.
     */
    private void returnResult(PersonMap map)
    {
        PersonStore.addPerson(BenMingFoAddUserActivity.this, map);
        BenMingFoAddUserActivity.this.setResult(102, new Intent(BenMingFoAddUserActivity.this, BenMingFoKaiGuangActivity.class));
        BenMingFoAddUserActivity.this.finish();
    }

    private boolean timeSet;
    /**
     * Checks run in order, and only the first failure is shown: empty name, empty time text, empty
     * wish, then no picker selection. A value of -1 in tips means every check passed.
     */
    private void submit()
    {
        String name = nameEdit.getText().toString().trim();
        int tips = -1;
        if(StringUtils.isEmpty(name))
        {
            tips = R.string.year_2020_benmingfo_name_empty;
        }else if(StringUtils.isEmpty(timeView.getText().toString().trim()))
        {
            tips = R.string.year_2020_benmingfo_birth_empty;
        }else if(StringUtils.isEmpty(wishEdit.getText().toString().trim())){
            tips = R.string.year_2020_benmingfo_birth_empty;
        }
        else if(!timeSet){
            tips = R.string.mll_tips_imput_birthday;
        }
        if(tips != -1){
            Toast.makeText(BenMingFoAddUserActivity.this, getString(tips), Toast.LENGTH_SHORT).show();
            return;
        }

        if (Logger.DEBUG) {
            Logger.debug("user", "name = " + name + " userTime = " + timeView.getText().toString().trim() + "userWish" + wishEdit.getText().toString().trim());
        }
        personMap = PersonMap.newInstance(name, sex, relation, sex, String.valueOf(position));
        personMap.putString("person_time", timeView.getText().toString().trim());
        personMap.putInt("person_year", birthYear);
        // The stored month is 0-based, so the third month is saved as 2.
        personMap.putInt("person_mouth", birthMonth);
        personMap.putInt("person_day", birthDay);
        personMap.putInt("person_houth",  birthHour);
        personMap.putString("person_wish", wishEdit.getText().toString().trim());
        personMap.putString("person_postion", String.valueOf(position));
        MeritPayBase.getMeritTotal(this);
        // When the flag is false, the person is stored free and the flag is set. Every later add
        // for the same position then goes through controller.onPersonBought.
        boolean showPrice = BenMingFoPrefs.isShowBuy(this, position);
        if (!showPrice){
            returnResult(personMap);
            BenMingFoPrefs.setShowBuy(this, true, position);
            return;
        }
        controller.onPersonBought(0, personMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the controller as well.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.gongde_cancel_btn:
            finish();
            break;
            case R.id.gongde_add_btn:
            // A name is rejected if any single character matches [A-Za-z0-9].
            char[] cNames = this.nameEdit.getText().toString().toCharArray();
            boolean isError = false;
            for (int i = 0; i < cNames.length; i++)
            {
                String name = String.valueOf(cNames[i]);
                Log.i("boolean1", name.matches("[A-Za-z0-9]") + "");
                if (name.matches("[A-Za-z0-9]"))
                {
                    isError = true;
                    break;
                }
            }
            // A match shows the dialog and returns early, so submit runs only for names with no
            // ASCII letter or digit. For example, "张三" passes and "张3" fails.
            if (isError)
            {
                CustomDialog nameErrorDialog = new CustomDialog(this.getActivity());
                nameErrorDialog.setContentView(R.layout.year_2020_taisui_dialog_name_error);
                // Only the custom content is visible.
                nameErrorDialog.getHeaderView().setVisibility(View.GONE);
                nameErrorDialog.getFooterView().setVisibility(View.GONE);
                nameErrorDialog.findViewById(R.id.dialog_pay_quding).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        nameErrorDialog.cancel();
                    }
                });
                nameErrorDialog.show();
                return;
            }
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The controller is obtained and registered before the position check, so this happens
        // even when the activity returns early.
        controller = (MeritPayBase) getControllerManager().getController(getActivity(), "BMF_KEY_2020");
        controller.onPreCreate(savedInstanceState);
        controller.setPayListener(this);

        // A value of -1 means the extra is absent. The method then returns before setContentView,
        // so initViews never runs and no buttons are wired.
        position  = getIntent().getIntExtra("user_add_position", -1);
        if(position == -1){
            Logger.error("*** BenMingFoAddUserActivity position is -1 ***");
            return;
        }

        setContentView(R.layout.year_2020_benmingfo_activity_adduser);
        initViews();
    }

    @Override
    public void onDismiss()
    {
        // Scrolls the window's root view back to the origin.
        getWindow().getDecorView().scrollTo(0, 0);
    }

    @Override
    public void getSexagenaryDesc(String s) {
        // PayCallback hook for the purchase path; stores the map that submit built.
        returnResult(personMap);
    }

    @Override
    public void finish() {
        // Every close plays the top-in/top-out transition, including closes from returnResult and
        // the cancel button.
        super.finish();
        overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
    }


    @Override
    public void onPayFinished() {

    }

    @Override
    public void onPayCancelled() {

    }
}
