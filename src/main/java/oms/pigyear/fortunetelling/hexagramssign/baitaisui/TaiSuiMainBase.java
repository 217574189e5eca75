/*
 * Runs a worship screen for the user picked in the "userData" preferences. onCreate hides the
 * offerings (gold, vessel, cup, two fruits, burner) and shows them again if that user's stored
 * flag and stored day say they already worshipped today. The tribute button calls refreshState,
 * which may add one merit point to the user's database row, stores today's day-of-year, then
 * starts the smoke loop and puts a brazier in the burner container. Clicking the main frame then
 * plays a fire animation that turns the clothes image to ash and calls onBurnFinished, which sets
 * the per-user flag that later visits read.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.util.SQLiteDataHelper.TableDao;
import oms.pigyear.util.SQLiteDataHelper.UserInfo;
import oms.pigyear.util.ViewTagActions;
import oms.chicken.view.PopupAnchorManager;
import oms.pigyear.view.PotFire;
import oms.chicken.view.XiangSmog;

/**
 * Subclasses can override the protected and public hooks (getBackgroundResId, setDecorImage,
 * showTips, the bind methods) to change images, hints and button actions without touching the
 * worship flow.
 */
public class TaiSuiMainBase extends BaseMMCActivity {
    /**
     * 金箔
     */
    private ViewGroup goldContainer;
    /**
     * 器皿
     */
    private ViewGroup vesselContainer;
    /**
     * 杯
     */
    private ViewGroup cupContainer;
    /**
     * 卷香
     */
    ViewGroup burnContainer;

    /**
     * 灯
     */
    private ViewGroup dengContainer;
    /**
     * 左按钮
     */
    private Button leftButton;
    /**
     * 右按钮
     */
    private Button rightButton;
    /**
     * 供品
     */
    private ImageView fruitView1;
    /**
     * Second fruit offering; it is index 4 in the arrays built by onActivityResult and
     * onClickTribute.
     */
    private ImageView fruitView2;
    /**
     * 记录供品是否选择
     */
    private boolean[] selectedIds;
    /**
     * Settings preferences whose keys are the current user's userName plus a suffix, so each user
     * keeps a separate flag and day.
     */
    private SharedPreferences prefs;
    private Button presentTributeButton;
    /**
     * Shows and removes the touch-hint popup anchored near the clothes image, keyed by the hint
     * view's id.
     */
    PopupAnchorManager incenseController;
    private PopupAnchorManager.PopupAnchor incenseTouchListener;
    /**
     * Set in onDestroy; the smoke runnable checks it on each tick to stop reposting itself.
     */
    private boolean destroyed;
    /**
     * Defaults to getBackgroundResId, so overriding that one hook also changes the clothes image
     * set when the brazier is armed.
     */
    protected int getClothesDrawable() {
        return getBackgroundResId();
    }

    protected int getBackgroundResId() {
        return R.drawable.taisui_grass_clothes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 24000 is the request code onClickTribute uses. Entries map by index to gold, vessel,
        // cup, fruit 1, fruit 2, the same order onClickTribute sends. The loop runs over the
        // returned array's length, so that array must not hold more than five entries.
        if (resultCode == RESULT_OK && 24000 == requestCode) {
            selectedIds = data.getBooleanArrayExtra("tribute_select_Ids");
            View[] array = {goldContainer,vesselContainer,cupContainer,fruitView1,fruitView2};
            for(int i = 0;i<selectedIds.length;i++){
                if(selectedIds[i]) {
                    array[i].setVisibility(View.VISIBLE);
                } else {
                    array[i].setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Delegates to setDecorImage so a subclass can override either method to change the central
     * image.
     */
    protected void setXuDanImage(ImageView xuDan) {
        setDecorImage(xuDan);
    }

    protected void setDecorImage(ImageView decorImage) {
        decorImage.setImageResource(R.drawable.taisui_xudan);
    }

    Dialog shuWenDialog;
    /**
     * 书文对话框
     * */
    private void showShuWenDialog() {
        // The dialog is kept in a field so the dismiss button and onClickShuWen can close it
        // later.
        shuWenDialog = new Dialog(this,R.style.MyDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.taisui_shuwen_dialog,null);
        //通过获取屏幕的长宽得到弹出框的长宽尺寸
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Sizes come from the screen: on 1080x1920 pixels this gives 972 by 1344.
        int dialogWidth = (int) (0.9 * displayMetrics.widthPixels);
        int dialogHeight = (int) (0.7 * displayMetrics.heightPixels);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth,
                dialogHeight);
        shuWenDialog.setContentView(view,layoutParams);
        shuWenDialog.show();
        Button dismissBtn = view.findViewById(R.id.shuWenDismiss);
        dismissBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shuWenDialog.dismiss();
            }
        });

        //设置符奏
        TextView fozhouTextView = view.findViewById(R.id.fozhou);
        fozhouTextView.setTextSize(15);

        // The fixed pattern is needed because lunarDateOf reads the year, month and day from
        // character positions 0-4, 5-7 and 8-10.
        String birthdayTimeFormat = new SimpleDateFormat("yyyy年MM月dd日").format(getCurrentUser().userBirthdate);
        String dizhi = getCurrentUser().userAddress;
        String zodiac = getString(R.string.taisui_zhinian_name_pig);
        String lunar = lunarDateOf(this, birthdayTimeFormat);
        // The first two characters of the lunar date string are taken as the cycle name; a name
        // getSexagenaryDesc does not match yields "xx".
        String dayAbbreviation = getSexagenaryDesc(lunar.substring(0,2));
        // Format arguments in order: address, user name, zodiac name, lunar date, cycle
        // description, year text.
        fozhouTextView.setText(getString(R.string.taisui_huantaisui_shuwen_pig, dizhi,getCurrentUser().userName,zodiac,lunar,dayAbbreviation,"二○一九"));
    }
    /**
     * Closes the dialog built by showShuWenDialog, so it must only run after that method has set
     * shuWenDialog.
     */
    public void onClickShuWen(View view) {
        shuWenDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base activity runs its own
        // creation.
        setPreCreateFlag(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_taisui_activity_huantaisui);
        incenseController = new PopupAnchorManager(this);
        System.out.println("base");
        goldContainer = findViewById(R.id.frl_gold);
        vesselContainer = findViewById(R.id.frl_vessel);
        cupContainer = findViewById(R.id.lnl_cup);
        burnContainer = findViewById(R.id.frl_burn);
        dengContainer = findViewById(R.id.frl_deng);
        fruitView1 = findViewById(R.id.imv_fruit1);
        fruitView2 = findViewById(R.id.imv_fruit2);

        // Every offering starts hidden and the lamp shown; the stored state read at the end of
        // onCreate may show the offerings again.
        goldContainer.setVisibility(View.GONE);
        vesselContainer.setVisibility(View.GONE);
        cupContainer.setVisibility(View.GONE);
        burnContainer.setVisibility(View.GONE);
        dengContainer.setVisibility(View.VISIBLE);
        fruitView1.setVisibility(View.GONE);
        fruitView2.setVisibility(View.GONE);

        // 设置虚弹位图
        setXuDanImage((ImageView) findViewById(R.id.imv_taisui));

        leftButton = findViewById(R.id.btn_left);
        // The left button leaves this screen for the lamp introduction; see bindDianDengButton.
        bindDianDengButton(leftButton);

        rightButton = findViewById(R.id.btn_right);
        presentTributeButton = findViewById(R.id.btn_present_tribute);
        // The tribute button goes through bindRefreshButton, so a subclass can rebind it.
        bindRefreshButton(presentTributeButton);

        ((ImageView) findViewById(R.id.imv_guangquan)).startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.taisui_alpha_change));

        ViewGroup container = findViewById(R.id.fly_diandeng_main);
        new ViewTagActions(container, null).apply();

        // 烧香的手势
        incenseTouchListener = new PopupAnchorManager.PopupAnchor() {

            @Override
            public void updateMargins(FrameLayout layout) {
                super.updateMargins(layout);
            }

            @Override
            public void onTouch(FrameLayout layout, MotionEvent event) {
                this.hideOnTouch(layout, event);
                super.onTouch(layout, event);
            }

        };
        prefs = getSharedPreferences(BaiTaiSuiConfig.settingsPrefName, Context.MODE_PRIVATE);
        // The flag is written by onBurnFinished and the day by refreshState; both keys are
        // prefixed with the user name, and -1 stands for no stored day.
        boolean baishSoFar = prefs.getBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baiTaiSuiSuffix , false);
        long dTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaiTaiSuiKey , -1);
        Calendar calendar = Calendar.getInstance();
        //本次日期
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day of year runs from 1 to 366 and carries no year.
        int dayTime  = calendar.get(Calendar.DAY_OF_YEAR);

        if (baishSoFar  ) {
            Logger.i("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
            // Offerings come back only when the stored day equals today's: stored 45 and today 45
            // shows them and hides the tribute button, while stored 44 leaves them hidden so the
            // user must present again.
            if (dayTime == -1 || dayTime == dTime) {
                goldContainer.setVisibility(View.VISIBLE);
                vesselContainer.setVisibility(View.VISIBLE);
                cupContainer.setVisibility(View.VISIBLE);
                burnContainer.setVisibility(View.VISIBLE);
                fruitView1.setVisibility(View.VISIBLE);
                fruitView2.setVisibility(View.VISIBLE);
                presentTributeButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a smoke tick already posted returns instead of redrawing.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 菜单项：锦囊、点灯、开福
        TextView jinNangView = new TextView(this);
        // The three menu items are built anew on each resume; this first one gets no click handler
        // here.
        jinNangView.setText(getString(R.string.taisui_jinnang));
        jinNangView.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        jinNangView.setGravity(Gravity.CENTER);

        TextView dengView = new TextView(this);
        dengView.setText(getString(R.string.taisui_deng));
        dengView.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        dengView.setGravity(Gravity.CENTER);
        // Opens the lamp introduction and keeps this screen on the back stack, unlike the left
        // button.
        dengView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
                startActivity(intent);
            }
        });

        TextView fuView = new TextView(this);
        fuView.setText(getString(R.string.taisui_fu));
        fuView.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        fuView.setGravity(Gravity.CENTER);
        fuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaiSuiMainBase.this, KaiFuIntroduce.class);
                intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
                // Started for a result with code 24001; onActivityResult here only acts on 24000.
                startActivityForResult(intent, 24001);
            }
        });
    }

    /**
     * 绑定点灯
     *
     * @param button
     */
    protected void bindDianDengButton(Button button) {
        // Finishes this activity after starting the lamp introduction, so Back does not return to
        // the worship screen.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 绑定上供按钮
     */
    protected void bindRefreshButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes through onClickPresentTribute so the button is hidden after the state
                // refresh.
                onClickPresentTribute(v);
            }
        });
    }

    public void onClickPresentTribute(View v) {
        // The full refreshState runs first, then the pressed view is hidden, so that button cannot
        // present a second time on this screen.
        refreshState();
        v.setVisibility(View.GONE);
    }

    /**
     * What follows a presented tribute: the smoke and the brazier.
     */
    public void onTributePresented() {
        // Runs the same visuals as the end of refreshState but skips its preference and merit
        // updates.
        startSmokeAnimation();
        showBrazier();
    }

    public void showUserInfoHelper() {
        // showTips is empty here, so this does nothing unless a subclass overrides showTips.
        showTips();
    }

    /**
     * Subclasses show their hints here.
     */
    public void showTips() {
    }

    /**
     * Opens the tribute picker with the offerings as shown now; the choice comes back as 24000.
     */
    public void onClickTribute(View v) {
        // Same order as the array in onActivityResult; the picker's answer is read back by index.
        View[] views = {goldContainer, vesselContainer, cupContainer, fruitView1, fruitView2};
        boolean[] shown = new boolean[views.length];
        for (int i = 0; i < views.length; i++) {
            shown[i] = views[i].getVisibility() == View.VISIBLE;
        }
        Intent intent = new Intent(this, TributeSelect.class);
        // The two fruit slots share one drawable.
        intent.putExtra("tribute_Ids", new int[]{R.drawable.taisui_tribute_gold, R.drawable.taisui_tribute_vessel,
                R.drawable.taisui_tribute_cup, R.drawable.taisui_tribute_fruit, R.drawable.taisui_tribute_fruit});
        // The current visibility goes along so the picker opens with the shown offerings already
        // selected.
        intent.putExtra("tribute_select_Ids", shown);
        startActivityForResult(intent, 24000);
    }

    /**
     * 刷新界面状态 在此处执行变更今天第一次拜太岁时的动作
     */
    public void refreshState() {
        // Reads the same per-user keys as onCreate: the flag set by onBurnFinished and the stored
        // day, -1 when none.
        boolean baishSoFar = prefs.getBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baiTaiSuiSuffix , false);
        long dTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaiTaiSuiKey , -1);
        Calendar calendar = Calendar.getInstance();
        // Today's day of year, compared with the stored one to spot a new day.
        int dayTime  = calendar.get(Calendar.DAY_OF_YEAR);
        Logger.i("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
        // A user whose flag is set sees every offering at once and loses the tribute button.
        if (baishSoFar) {
            goldContainer.setVisibility(View.VISIBLE);
            vesselContainer.setVisibility(View.VISIBLE);
            cupContainer.setVisibility(View.VISIBLE);
            burnContainer.setVisibility(View.VISIBLE);
            fruitView1.setVisibility(View.VISIBLE);
            fruitView2.setVisibility(View.VISIBLE);
            presentTributeButton.setVisibility(View.GONE);
        } else {
            // A stored day of -1 means this user has never worshipped. Otherwise any stored
            // day-of-year number other than today's counts as a later day, so a stored 365 and
            // today 1 is counted as a new day too.
            if (dTime == -1 || dayTime != dTime) {
                addGongDe();
            }
            // A user without the flag gets the petition dialog and a toast on every press, new day
            // or not.
            showShuWenDialog();
            Toast.makeText(getActivity(), getString(R.string.taisui_bai_first),Toast.LENGTH_SHORT).show();
        }

        // Merit is added at most once per call: in the else branch when the flag is unset, here
        // when it is set. With the flag set, stored 44 and today 45: 45 is stored and merit goes
        // up by one; a second press that day finds 45 equal to 45 and adds nothing.
        if (dTime == -1 || dayTime != dTime) {

            Logger.d("currentDay" + "--------------" + dayTime);
            // commit writes synchronously, so a later onCreate or refreshState reads the new day.
            prefs.edit().putLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaiTaiSuiKey, dayTime).commit();
            if (baishSoFar) {
                addGongDe();
            }
        }
        // Smoke and brazier start on every call, whether or not it is a new day.
        startSmokeAnimation();
        showBrazier();

    }

    /**
     * 当前用户功德加一
     */
    @SuppressWarnings("deprecation")
    private void addGongDe() {
        // The row to update comes from the launching intent's "user_Info" extra when present,
        // otherwise from the current user.
        UserInfo serializableExtra = (UserInfo) getIntent().getSerializableExtra("user_Info");
        SQLiteDataHelper dh = new SQLiteDataHelper(this);
        TableDao<UserInfo> tableDao = dh.forRow(new UserInfo());
        Bundle args = new Bundle();
        if (serializableExtra == null) {
            serializableExtra = getCurrentUser();
        }
        // Only a positive id adds the where clause; without it the arguments carry just the
        // values.
        if (serializableExtra != null && serializableExtra.id > 0) {
            args.putString("whereClause", "_id=?");
            args.putStringArray("whereArgs", new String[]{serializableExtra.id + ""});
        }
        ContentValues values = new ContentValues();
        // The new count is the current user's stored merit plus one, read from the database even
        // when the row was chosen from the intent extra.
        values.put("gongde", getCurrentUser().userGongDe + 1);
        args.putParcelable("contentValues", values);
        tableDao.upsert(args);
        // A new helper is opened and closed on each call.
        dh.close();
    }

    /**
     * 烧香结束
     */
    protected void onBurnFinished() {
        // Clears the brazier, then sets the flag so onCreate and refreshState treat this user as
        // having worshipped.
        burnContainer.removeAllViews();

        prefs.edit().putBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baiTaiSuiSuffix , true).commit();
    }

    public UserInfo getUserInfo() {
        return getCurrentUser();
    }

    /**
     * 获取当前被使用的用户信息
     */
    public UserInfo getCurrentUser() {
        // Every row is loaded and the one whose id equals the stored "user_use_id" is returned. A
        // missing id (-1), a non-positive id or no matching row gives null, and callers such as
        // onCreate read fields from the result directly, so a chosen user must exist. Each call
        // opens and closes a database helper.
        UserInfo result = null;
        SQLiteDataHelper dh = new SQLiteDataHelper(this);
        TableDao<UserInfo> tableDao = dh.forRow(new UserInfo());
        List<UserInfo> dataList = tableDao.queryRows(new Bundle());
        SharedPreferences sp = getSharedPreferences("userData", Context.MODE_PRIVATE);
        int userid = sp.getInt("user_use_id", -1);
        for (UserInfo user : dataList) {
            if (userid > 0 && user.id == userid) {
                result = user;
                break;
            }
        }
        dh.close();
        return result;
    }

    private String lunarDateOf(Context context, String stringDate) {
        // Year, month and day are cut from fixed positions, skipping the one-character markers
        // between them, then converted from the solar calendar to the lunar one.
        Lunar lunarDateOf = LunarConverter.solarToLunar(
                Integer.parseInt(stringDate.substring(0, 4)),
                Integer.parseInt(stringDate.substring(5, 7)),
                Integer.parseInt(stringDate.substring(8, 10)));

        return Lunar.getLunarDateString(context, lunarDateOf);
    }

    /**
     * Checks the sixty cycle names in cycle order, starting at 甲子, and returns the entry at the
     * matching index: 乙丑 gives index 1, 癸亥 index 59. Any other text returns "xx". The string array
     * is loaded again inside the branch that matches.
     */
    private String getSexagenaryDesc(String str) {
        if (str.equals("甲子")){
            return getResources().getStringArray(R.array.shengchendajiangju)[0];
        }else if (str.equals("乙丑")){
            return getResources().getStringArray(R.array.shengchendajiangju)[1];
        }else if (str.equals("丙寅")){
            return getResources().getStringArray(R.array.shengchendajiangju)[2];
        }else if (str.equals("丁卯")){
            return getResources().getStringArray(R.array.shengchendajiangju)[3];
        }else if (str.equals("戊辰")){
            return getResources().getStringArray(R.array.shengchendajiangju)[4];
        }else if (str.equals("己巳")){
            return getResources().getStringArray(R.array.shengchendajiangju)[5];
        }else if (str.equals("庚午")){
            return getResources().getStringArray(R.array.shengchendajiangju)[6];
        }else if (str.equals("辛未")){
            return getResources().getStringArray(R.array.shengchendajiangju)[7];
        }else if (str.equals("壬申")){
            return getResources().getStringArray(R.array.shengchendajiangju)[8];
        }else if (str.equals("癸酉")){
            return getResources().getStringArray(R.array.shengchendajiangju)[9];
        }else if (str.equals("甲戌")){
            return getResources().getStringArray(R.array.shengchendajiangju)[10];
        }else if (str.equals("乙亥")){
            return getResources().getStringArray(R.array.shengchendajiangju)[11];
        }else if (str.equals("丙子")){
            return getResources().getStringArray(R.array.shengchendajiangju)[12];
        }else if (str.equals("丁丑")){
            return getResources().getStringArray(R.array.shengchendajiangju)[13];
        }else if (str.equals("戊寅")){
            return getResources().getStringArray(R.array.shengchendajiangju)[14];
        }else if (str.equals("己卯")){
            return getResources().getStringArray(R.array.shengchendajiangju)[15];
        }else if (str.equals("庚辰")){
            return getResources().getStringArray(R.array.shengchendajiangju)[16];
        }else if (str.equals("辛巳")){
            return getResources().getStringArray(R.array.shengchendajiangju)[17];
        }else if (str.equals("壬午")){
            return getResources().getStringArray(R.array.shengchendajiangju)[18];
        }else if (str.equals("癸未")){
            return getResources().getStringArray(R.array.shengchendajiangju)[19];
        }else if (str.equals("甲申")){
            return getResources().getStringArray(R.array.shengchendajiangju)[20];
        }else if (str.equals("乙酉")){
            return getResources().getStringArray(R.array.shengchendajiangju)[21];
        }else if (str.equals("丙戌")){
            return getResources().getStringArray(R.array.shengchendajiangju)[22];
        }else if (str.equals("丁亥")){
            return getResources().getStringArray(R.array.shengchendajiangju)[23];
        }else if (str.equals("戊子")){
            return getResources().getStringArray(R.array.shengchendajiangju)[24];
        }else if (str.equals("己丑")){
            return getResources().getStringArray(R.array.shengchendajiangju)[25];
        }else if (str.equals("庚寅")){
            return getResources().getStringArray(R.array.shengchendajiangju)[26];
        }else if (str.equals("辛卯")){
            return getResources().getStringArray(R.array.shengchendajiangju)[27];
        }else if (str.equals("壬辰")){
            return getResources().getStringArray(R.array.shengchendajiangju)[28];
        }else if (str.equals("癸巳")){
            return getResources().getStringArray(R.array.shengchendajiangju)[29];
        }else if (str.equals("甲午")){
            return getResources().getStringArray(R.array.shengchendajiangju)[30];
        }else if (str.equals("乙未")){
            return getResources().getStringArray(R.array.shengchendajiangju)[31];
        }else if (str.equals("丙申")){
            return getResources().getStringArray(R.array.shengchendajiangju)[32];
        }else if (str.equals("丁酉")){
            return getResources().getStringArray(R.array.shengchendajiangju)[33];
        }else if (str.equals("戊戌")){
            return getResources().getStringArray(R.array.shengchendajiangju)[34];
        }else if (str.equals("己亥")){
            return getResources().getStringArray(R.array.shengchendajiangju)[35];
        }else if (str.equals("庚子")){
            return getResources().getStringArray(R.array.shengchendajiangju)[36];
        }else if (str.equals("辛丑")){
            return getResources().getStringArray(R.array.shengchendajiangju)[37];
        }else if (str.equals("壬寅")){
            return getResources().getStringArray(R.array.shengchendajiangju)[38];
        }else if (str.equals("癸卯")){
            return getResources().getStringArray(R.array.shengchendajiangju)[39];
        }else if (str.equals("甲辰")){
            return getResources().getStringArray(R.array.shengchendajiangju)[40];
        }else if (str.equals("乙巳")){
            return getResources().getStringArray(R.array.shengchendajiangju)[41];
        }else if (str.equals("丙午")){
            return getResources().getStringArray(R.array.shengchendajiangju)[42];
        }else if (str.equals("丁未")){
            return getResources().getStringArray(R.array.shengchendajiangju)[43];
        }else if (str.equals("戊申")){
            return getResources().getStringArray(R.array.shengchendajiangju)[44];
        }else if (str.equals("己酉")){
            return getResources().getStringArray(R.array.shengchendajiangju)[45];
        }else if (str.equals("庚戌")){
            return getResources().getStringArray(R.array.shengchendajiangju)[46];
        }else if (str.equals("辛亥")){
            return getResources().getStringArray(R.array.shengchendajiangju)[47];
        }else if (str.equals("壬子")){
            return getResources().getStringArray(R.array.shengchendajiangju)[48];
        }else if (str.equals("癸丑")){
            return getResources().getStringArray(R.array.shengchendajiangju)[49];
        }else if (str.equals("甲寅")){
            return getResources().getStringArray(R.array.shengchendajiangju)[50];
        }else if (str.equals("乙卯")){
            return getResources().getStringArray(R.array.shengchendajiangju)[51];
        }else if (str.equals("丙辰")){
            return getResources().getStringArray(R.array.shengchendajiangju)[52];
        }else if (str.equals("丁巳")){
            return getResources().getStringArray(R.array.shengchendajiangju)[53];
        }else if (str.equals("戊午")){
            return getResources().getStringArray(R.array.shengchendajiangju)[54];
        }else if (str.equals("己未")){
            return getResources().getStringArray(R.array.shengchendajiangju)[55];
        }else if (str.equals("庚申")){
            return getResources().getStringArray(R.array.shengchendajiangju)[56];
        }else if (str.equals("辛酉")){
            return getResources().getStringArray(R.array.shengchendajiangju)[57];
        }else if (str.equals("壬戌")){
            return getResources().getStringArray(R.array.shengchendajiangju)[58];
        }else if (str.equals("癸亥")){
            return getResources().getStringArray(R.array.shengchendajiangju)[59];
        }else{
            return "xx";
        }

    }
    /**
     * 开始烧香
     */
    @SuppressLint("NewApi")
    protected void startSmokeAnimation() {
        // Every offering is shown here, even those deselected in the tribute picker.
        goldContainer.setVisibility(View.VISIBLE);
        vesselContainer.setVisibility(View.VISIBLE);
        cupContainer.setVisibility(View.VISIBLE);
        burnContainer.setVisibility(View.VISIBLE);
        fruitView1.setVisibility(View.VISIBLE);
        fruitView2.setVisibility(View.VISIBLE);
        final XiangSmog smog1 = findViewById(R.id.view_xiang_yan1);
        final XiangSmog smog2 = findViewById(R.id.view_xiang_yan2);
        final XiangSmog smog3 = findViewById(R.id.view_xiang_yan3);
        // The smoke layout is looked up inside the vessel container, so the vessel layout must
        // hold it.
        final LinearLayout xiangYanLayout = vesselContainer.findViewById(R.id.lnl_xiang_yan);
        // The initializer sets the smoke alpha once at construction. After a 200 ms delay, run
        // redraws the three smoke views and reposts itself every 180 ms until the screen is
        // destroyed.
        xiangYanLayout.postDelayed(new Runnable() {

            {
                smog1.setAlpha(0.9f);
                smog2.setAlpha(0.9f);
                smog3.setAlpha(0.9f);
            }

            @Override
            public void run() {
                // Each call posts its own loop, and every loop only stops through this check once
                // the screen is destroyed.
                if (destroyed) {
                    return;
                }
                smog1.setRefresh(true);
                smog2.setRefresh(true);
                smog3.setRefresh(true);
                xiangYanLayout.invalidate();
                xiangYanLayout.postDelayed(this, 180);
            }
        }, 200);
    }

    /**
     * 显示香炉
     */
    protected void showBrazier() {
        // Removing old children first keeps one brazier in the container across repeated calls.
        burnContainer.removeAllViews();

        View brazier = getLayoutInflater().inflate(R.layout.pig_taisui_brazier, null);

        burnContainer.addView(brazier);

        // Must come after addView, because the click listener's setup looks up the clothes view
        // inside the brazier just added.
        onClickBurnIncense();

    }

    /**
     * 烧香 触摸上香
     */
    private void onClickBurnIncense() {
        FrameLayout frame = findViewById(R.id.frl_container);
        // The listener's initializer runs when the listener is built, so the clothes image and the
        // touch hint appear before any click.
        frame.setOnClickListener(new View.OnClickListener() {
            ImageView clothesView;

            {
                clothesView = burnContainer.findViewById(R.id.imv_clothes);
                clothesView.setImageResource(getClothesDrawable());
                PopupAnchorManager.PopupAnchor mode = new PopupAnchorManager.PopupAnchor() {
                    @Override
                    public void updateMargins(FrameLayout layout) {
                        // Positions the hint next to the clothes view before the default margin
                        // update.
                        placeAt(clothesView, layout);
                        super.updateMargins(layout);
                    }
                };
                ImageView touchView = new ImageView(TaiSuiMainBase.this);
                touchView.setImageResource(R.drawable.taisui_gently_touch);
                // The drawable id is reused as the view id, and it is the key passed to
                // show and removeAnchor on the controller.
                touchView.setId(R.drawable.taisui_gently_touch);
                mode.setView(touchView);
                mode.setGravity(PopupAnchorManager.PopupAnchor.POS_RIGHT);
                incenseController.addAnchor(mode);
                incenseController.show(R.drawable.taisui_gently_touch);
            }

            @Override
            public void onClick(View v) {

                // The hint is removed on the first click.
                incenseController.removeAnchor(R.drawable.taisui_gently_touch);

                // Clearing the listener allows only one burn per brazier; showBrazier arms a new
                // one.
                v.setOnClickListener(null);
                // Fire grows from scale 0.3 with speed 0.06 shrinking by 0.9 each tick, so it
                // approaches 0.3 + 0.06 / (1 - 0.9) = 0.9. It passes 0.85 at about the 24th tick
                // (about 0.852); then the speed flips negative, grows by 1.08 per tick, and the
                // fire shrinks back below 0.3.
                burnContainer.postDelayed(new Runnable() {
                    PotFire pot;
                    float speed;
                    float damping;

                    {
                        pot = burnContainer.findViewById(R.id.view_pot_fire);
                        pot.setVisibility(View.VISIBLE);
                        pot.setScale(0.3f);
                        speed = 0.06f;
                        damping = 0.9f;
                    }

                    @Override
                    public void run() {
                        // At that peak the clothes image turns to ash; the trace above leaves the
                        // scale near 0.847 after the flip, so the shrink continues.
                        if (pot.getScale() > 0.85f) {
                            speed = -speed;
                            damping = 1.08f;
                            clothesView.setImageResource(R.drawable.taisui_ash);
                        }
                        // Clothes fade as the fire grows: scale 0.3 gives alpha 178 and scale 0.86
                        // gives 35.
                        clothesView.setAlpha((int) ((1 - pot.getScale()) * 0xff));
                        pot.setScale(pot.getScale() + speed);
                        // Below 0.3 the burn ends: full alpha is restored, the fire hidden and the
                        // flag stored; otherwise the next tick runs 150 ms later.
                        if (pot.getScale() < 0.3f) {
                            clothesView.setAlpha(0xff);
                            pot.setVisibility(View.GONE);
                            onBurnFinished();
                        } else {
                            speed *= damping;
                            pot.invalidate();
                            burnContainer.postDelayed(this, 150);
                        }
                    }
                }, 200);

            }
        });
    }

    /**
     * @return the burnContainer
     */
    public ViewGroup getBurnContainer() {
        return burnContainer;
    }

    /**
     * @return the dengContainer
     */
    public ViewGroup getDengContainer() {
        return dengContainer;
    }

    /**
     * @return the incenseController
     */
    public PopupAnchorManager getIncenseController() {
        return incenseController;
    }

}
