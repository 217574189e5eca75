/*
 * Shows the selected user's name, address, birth date and gongde level, looked up once in onCreate
 * from the user_use_id preference. Three buttons open a sized dialog that shows a title and a
 * string resource. getCurrentUser scans the user table for the stored id; when no row matches, the
 * labels keep only their layout text. The top button opens AddUserActivity, while the DianDeng and
 * KaiFu buttons open their introduction screens and close this one.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import oms.year_2020.baitaisui.base.BaiTaiSuiBase;
import oms.year_2020.baitaisui.config.BaiTaiSuiConfig;
import oms.year_2020.buytime.BuyTimeTracker;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;
import oms.year_2020.view.DatePickupButton;

public class UserInfoActivity extends BaiTaiSuiBase {
    private SQLiteDataHelper.UserInfo currentUser;
    Dialog infoDialog;
    private Calendar calendar;
    private TextView addressView;
    private TextView nameView;
    private TextView birthdateView;
    private TextView gongdeView;

    /**
     * Uses the same ten-level mapping as the version in MainActivity, but reads currentUser, so it
     * must run only after onCreate has found a user; the argument is overwritten.
     */
    private String getGongDeLevel(String level) {

        String[] levels = this.getResources().getStringArray(R.array.year_2020_taisui_gongde_level);
        int gongde = this.currentUser.userGongDe;
        if (gongde < BaiTaiSuiConfig.gongdeThresholds[1]) {
            level = levels[0];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[2]) {
            level = levels[1];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[3]) {
            level = levels[2];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[4]) {
            level = levels[3];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[5]) {
            level = levels[4];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[6]) {
            level = levels[5];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[7]) {
            level = levels[6];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[8]) {
            level = levels[7];
        } else if (gongde < BaiTaiSuiConfig.gongdeThresholds[9]) {
            level = levels[8];
        } else {
            level = levels[9];
        }

        return level;
    }

    /**
     * Walks the returned rows until one's id equals the stored id. The loop keeps going while the
     * stored id is not positive, so a stored -1 scans every row and returns null. It also returns
     * null when no row matches, and it closes the helper in either case.
     */
    private SQLiteDataHelper.UserInfo getCurrentUser() {
        SQLiteDataHelper helper = new SQLiteDataHelper(this);
        SQLiteDataHelper.RowTable table = helper.getTable(new SQLiteDataHelper.UserInfo());
        Bundle args = new Bundle();
        ArrayList users = table.queryRows(args);
        Iterator iterator = users.iterator();
        int usedId = this.getSharedPreferences("userData", 0).getInt("user_use_id", -1);

        SQLiteDataHelper.UserInfo user;
        do {
            if (!iterator.hasNext()) {
                user = null;
                break;
            }

            user = (SQLiteDataHelper.UserInfo)iterator.next();
        } while(usedId <= 0 || user.id != usedId);

        helper.close();
        return user;
    }

    private void showInfoDialog(String title, String content) {
        this.infoDialog = new Dialog(this, R.style.MyDialogStyle);
        View contentView = this.getLayoutInflater().inflate(R.layout.year_2020_taisui_shuwen_dialog, (ViewGroup)null);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width and 70% of its height; on a 1080 by 1920 screen
        // that is 972 by 1344 pixels, with the int casts dropping any fraction.
        int width = (int)(0.9D * displayMetrics.widthPixels);
        int height = (int)(0.7D * displayMetrics.heightPixels);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        this.infoDialog.setContentView(contentView, layoutParams);
        this.infoDialog.show();
        Button dismissButton = contentView.findViewById(R.id.shuWenDismiss);
        dismissButton.setText("关闭");
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.this.infoDialog.dismiss();
            }
        });
        TextView titleView = contentView.findViewById(R.id.taisui_title);
        titleView.setText(title);
        TextView contentTextView = contentView.findViewById(R.id.fozhou);
        contentTextView.setTextSize(15);
        contentTextView.setText(content);
        LinearLayout foxiangLayout = contentView.findViewById(R.id.foxiang_layout);

    }

    @Override
    protected void setupTopButton(Button button) {
        // Restyles the top button as an add-user button; since AddUserActivity is started without
        // a result, currentUser is not reloaded when it returns.
        super.setupTopButton(button);
        button.setBackgroundResource(R.drawable.taisui_user_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoActivity.this, AddUserActivity.class);
                UserInfoActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void setupTopTitle(TextView titleView) {
        super.setupTopTitle(titleView);
        titleView.setText("用户信息");
        titleView.setTextColor(this.getResources().getColor(R.color.oms_mmc_white));
    }

    public void onClickBaiTaisui(View view) {
        this.showInfoDialog("为什么要拜太岁？", this.getString(R.string.year_2020_taisui_baitaisui));
    }

    public void onClickDelete(View view) {
        this.getCurrentUser();
    }

    /**
     * Starts DianDengIntroduce and finishes this activity, so pressing back from there does not
     * return here.
     */
    public void onClickDianDeng(View view) {
        this.startActivity(new Intent(this, DianDengIntroduce.class));
        this.finish();
    }

    public void onClickGongDe(View view) {
        this.showInfoDialog("什么是功德？", this.getString(R.string.year_2020_taisui_gongde));
    }

    public void onClickKaiFu(View view) {
        this.startActivity(new Intent(this, KaiFuIntroduce.class));
        this.finish();
    }

    public void onClickQingTaisui(View view) {
        this.showInfoDialog("犯太岁的表现", this.getString(R.string.year_2020_taisui_fantaisui_express_detail));
    }

    @Override
    @SuppressLint({"StringFormatMatches"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.year_2020_taisui_activity_user_infomation);
        this.calendar = Calendar.getInstance();
        // Read only once, here; later changes to the selection are not picked up while this screen
        // exists.
        this.currentUser = this.getCurrentUser();
        this.nameView = this.findViewById(R.id.tv_user_name);
        this.addressView = this.findViewById(R.id.tv_user_address);
        this.birthdateView = this.findViewById(R.id.tv_user_birthdate);
        this.gongdeView = this.findViewById(R.id.tv_user_gongde);
        if (this.currentUser != null) {
            // Each value is appended after a full-width colon to whatever label text the layout
            // gives the view.
            this.nameView.append("：" + this.currentUser.userName);
            this.addressView.append("：" + this.currentUser.userAddress);
            this.calendar.setTimeInMillis(this.currentUser.userBirthdate);
            // A DatePickupButton is used only to format the stored birth date according to the
            // user's dateType; its text is then copied into the label.
            DatePickupButton dateButton = new DatePickupButton(this);
            // MONTH is zero-based, hence +1.
            dateButton.setDate(this.currentUser.dateType, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH) + 1, this.calendar.get(Calendar.DAY_OF_MONTH));
            this.birthdateView.append("：" + dateButton.getText());
            String gongdeLevel = this.getGongDeLevel(null);
            this.gongdeView.setText(this.getString(R.string.year_2020_taisui_info_gongde, new Object[]{String.valueOf(this.currentUser.userGongDe), gongdeLevel}));
            new BuyTimeTracker(this, this.currentUser.userName);
            this.getSharedPreferences("fuyun_paystatenum", 0);
        }

    }
}
