/*
 * Shows the current user's name, address, birthdate and merit (gongde) points with a level label.
 * The user is the row in the local SQLite user table whose id is stored in preferences. If no row
 * matches, the views keep their layout text. The header button opens AddUserActivity. Three click
 * handlers open a sized dialog with a fixed title and text from a string resource. Two others
 * start an intro activity and close this one.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import oms.pigyear.baitaisui.base.BaiTaiSuiBase;
import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.purchase.PurchaseTimer;
import oms.pigyear.util.SQLiteDataHelper;
import oms.pigyear.view.DatePickupButton;

public class UserInfoActivity extends BaiTaiSuiBase {
    private TextView nameView;
    private TextView addressView;
    private TextView birthdateView;
    private TextView gongdeView;
    /**
     * Used to split the stored birth time in milliseconds into year, month and day.
     */
    private Calendar calendar;
    private SQLiteDataHelper.UserInfo userInfo;

    @Override
    @SuppressLint("StringFormatMatches")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_user_infomation);
        calendar = Calendar.getInstance();
        userInfo = loadUserInfo();
        nameView = findViewById(R.id.tv_user_name);
        addressView = findViewById(R.id.tv_user_address);
        birthdateView = findViewById(R.id.tv_user_birthdate);
        gongdeView = findViewById(R.id.tv_user_gongde);
        if (userInfo != null) {
            // append keeps the label text already set in the layout and adds a full-width colon
            // and the value after it.
            nameView.append("：" + userInfo.userName);
            addressView.append("：" + userInfo.userAddress);
            calendar.setTimeInMillis(userInfo.userBirthdate);
            DatePickupButton datePickupButton = new DatePickupButton(this);
            // Calendar.MONTH is zero-based, so +1 passes 1 to 12. The button is only used to
            // format the date in the user's date type, and its text is then read back.
            datePickupButton.setDate(userInfo.dateType, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            birthdateView.append("：" + datePickupButton.getText());
            // The argument is not read; the level comes from userInfo.userGongDe.
            String gongdeLevel = getGongdeLevelText(null);
            // The format string receives the points as text and the level label.
            gongdeView.setText(getString(R.string.taisui_info_gongde,
                    String.valueOf(userInfo.userGongDe), gongdeLevel));

            new PurchaseTimer(this, userInfo.userName);
            SharedPreferences sp = getSharedPreferences("fuyun_paystatenum", MODE_PRIVATE);
        }
    }

    /**
     * Returns the stored user whose id is saved as the one in use, or null.
     */
    private SQLiteDataHelper.UserInfo loadUserInfo() {
        // Reads every user row through an empty Bundle (no selection, all columns), and builds the
        // table first if needed. It then returns the row whose id equals the stored "user_use_id".
        // For example, a stored id of 3 with rows of ids 1 and 3 returns the second row.
        SQLiteDataHelper.UserInfo info = null;
        SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
        SQLiteDataHelper.UserInfo row = new SQLiteDataHelper.UserInfo();
        List<SQLiteDataHelper.UserInfo> rows = dataHelper.forRow(row).queryRows(
                new Bundle());
        SharedPreferences sp = getSharedPreferences(
                "userData", MODE_PRIVATE);
        int defaultId = sp.getInt(
                "user_use_id", -1);
        for (SQLiteDataHelper.UserInfo userInfo : rows) {
            // The default of -1 and the > 0 test mean that when no id is stored, no row matches
            // and null is returned.
            if (defaultId > 0 && userInfo.id == defaultId) {
                info = userInfo;
                break;
            }
        }
        // The rows are already separate objects, so closing the helper and its database here does
        // not affect them.
        dataHelper.close();
        return info;
    }

    @Override
    protected void initTitleView(TextView title) {
        super.initTitleView(title);
        title.setText("用户信息");
        title.setTextColor(getResources().getColor(R.color.oms_mmc_white));
    }

    @Override
    protected void initAddButton(Button headerRight) {
        super.initAddButton(headerRight);
        headerRight.setBackgroundResource(R.drawable.taisui_user_add);
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this,
                        AddUserActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onClickQingTaisui(View view) {
        showInfoDialog("犯太岁的表现",
                getString(R.string.taisui_fantaisui_express_detail));
    }

    public void onClickBaiTaisui(View view) {
        showInfoDialog("为什么要拜太岁？",
                getString(R.string.taisui_baitaisui));
    }

    public void onClickGongDe(View view) {
        showInfoDialog("什么是功德？",
                getString(R.string.taisui_gongde));
    }

    public void onClickDelete(View view) {
        SQLiteDataHelper.UserInfo info = loadUserInfo();

    }

    /**
     * Holds the most recently shown dialog so the close button's listener can dismiss it. Each
     * call replaces it.
     */
    Dialog dialog;

    private void showInfoDialog(String title, String info) {
        dialog = new Dialog(UserInfoActivity.this, R.style.MyDialogStyle);
        View parser = getLayoutInflater().inflate(R.layout.taisui_shuwen_dialog, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog takes 70% of screen height and 90% of width. On a 1080×1920 screen that is
        // 972 wide by 1344 tall, truncated to int.
        int height = (int) (dm.heightPixels * 0.7);
        int width = (int) (dm.widthPixels * 0.9);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(parser, params);
        dialog.show();

        Button clickView = parser.findViewById(R.id.shuWenDismiss);
        /* Dismsss Button 添加文字*/
        clickView.setText("关闭");
        clickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView titleView = (TextView) parser
                .findViewById(R.id.taisui_title);
        titleView.setText(title);
        TextView infoView = (TextView) parser
                .findViewById(R.id.fozhou);
        infoView.setTextSize(15f);
        infoView.setText(info);
        LinearLayout fl = parser.findViewById(R.id.foxiang_layout);
    }

    /**
     * Returns one of ten labels. The points are compared with thresholds gongdeLevels[1] to [9],
     * and the first threshold they are below picks levels[threshold index − 1]. If they reach
     * none, levels[9] is returned. For example, with [1]=100 and [2]=300, 150 points gives
     * levels[1]. gongdeLevels[0] is never read. userInfo must be non-null, and the string array
     * must hold at least ten entries.
     */
    private String getGongdeLevelText(String levelFromNetwork) {
        String[] levels = getResources().getStringArray(R.array.taisui_gongde_level);
        if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[1]) {
            return levels[0];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[2]) {
            return levels[1];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[3]) {
            return levels[2];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[4]) {
            return levels[3];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[5]) {
            return levels[4];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[6]) {
            return levels[5];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[7]) {
            return levels[6];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[8]) {
            return levels[7];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[9]) {
            return levels[8];
        } else {
            return levels[9];
        }
    }

    public void onClickDianDeng(View v) {
        Intent intent = new Intent(UserInfoActivity.this, DianDengIntroduce.class);
        startActivity(intent);
        // Finishing after the start means going back from the intro page does not return to this
        // screen.
        finish();
    }

    public void onClickKaiFu(View v) {
        Intent intent = new Intent(UserInfoActivity.this, KaiFuIntroduce.class);
        startActivity(intent);
        finish();
    }
}
