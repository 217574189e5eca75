/*
 * Shows the current user's profile. onCreate loads the stored user whose id matches the saved
 * choice, then appends the name, address and formatted birth date to their labels and shows merit
 * points with a level name. The top bar button opens AddUserActivity. The other click handlers
 * either show an explanation dialog or open an introduction screen and close this one. The merit
 * level lookup reads the userInfo field, so it only works after loadUserInfo has set that field to
 * a non-null user.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import java.util.Iterator;

import oms.mmc.baitaisui.base.BaiTaiSuiBase;
import oms.mmc.baitaisui.keys.GongdeKeys;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.purchase.PurchaseRecord;
import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.view.DatePickupButton;

public class UserInfoActivity extends BaiTaiSuiBase {


	private TextView nameView;
	private TextView addressView;
	private TextView birthdateView;
	private TextView gongdeView;
	private Calendar calendar;
	private SQLiteDataHelper.UserInfo userInfo;
	/**
	 * Kept as a field so the close button's listener can dismiss the dialog that was opened most
	 * recently.
	 */
	Dialog dialog;

	@SuppressLint("StringFormatMatches")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taisui_activity_user_infomation);

		calendar = Calendar.getInstance();

		userInfo = loadUserInfo();

		nameView = findViewById(R.id.tv_user_name);
		addressView = findViewById(R.id.tv_user_address);
		birthdateView = findViewById(R.id.tv_user_birthdate);
		gongdeView = findViewById(R.id.tv_user_gongde);

		// When no user matches the saved id, the labels keep their layout text and no merit line
		// is set.
		if (userInfo != null) {
			nameView.append("：" + userInfo.userName);
			addressView.append("：" + userInfo.userAddress);
			calendar.setTimeInMillis(userInfo.userBirthdate);
			DatePickupButton datePickupButton = new DatePickupButton(this);
			// Calendar.MONTH is zero-based, so adding 1 passes months as 1–12.
			datePickupButton.setDate(userInfo.dateType,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			birthdateView.append("：" + datePickupButton.getText());
			String level = getGongDeLevel(null);
			gongdeView.setText(getString(R.string.taisui_info_gongde, String.valueOf(userInfo.userGongDe), level));

			new PurchaseRecord(this, userInfo.userName);
			getSharedPreferences("fuyun_paystatenum",
					Context.MODE_PRIVATE);
		}
	}


	/**
	 * 获取功德等级
	 */
	private String getGongDeLevel(String userInfo) {
		String[] levels = getResources().getStringArray(
				R.array.taisui_gongde_level);
		// Scans thresholds gongdeLevels[1..9] in order and returns the level for the first
		// threshold the points stay below. For example, points at least gongdeLevels[1] but below
		// gongdeLevels[2] give levels[1], and points at or above gongdeLevels[9] give levels[9].
		// Both arrays therefore need at least ten entries.
		if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[1]) {
			return levels[0];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[2]) {
			return levels[1];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[3]) {
			return levels[2];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[4]) {
			return levels[3];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[5]) {
			return levels[4];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[6]) {
			return levels[5];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[7]) {
			return levels[6];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[8]) {
			return levels[7];
		} else if (this.userInfo.userGongDe < GongdeKeys.gongdeLevels[9]) {
			return levels[8];
		} else {
			return levels[9];
		}
	}

	@Override
	protected void initTopTitle(TextView top_title) {
		super.initTopTitle(top_title);
		top_title.setText("用户信息");
		top_title.setTextColor(getResources().getColor(R.color.oms_mmc_white));
	}

	@Override
	protected void initTopButton(Button btn_button) {
		super.initTopButton(btn_button);
		btn_button.setBackgroundResource(R.drawable.taisui_user_add);
		// Opens AddUserActivity on top of this screen without finishing it.
		btn_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,
						AddUserActivity.class);
				startActivity(intent);
			}
		});
	}


	private void showDialog(String zhuti, String neirong) {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		View mainView = getLayoutInflater().inflate(
				R.layout.taisui_shuwen_dialog, null);
		// 分别获取手机屏幕的宽度和高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dialog takes 90% of the screen width and 70% of its height; for example, a 1080×1920
		// screen gives a 972×1344 dialog.
		int dialog_width = (int) (dm.widthPixels * 0.9);
		int dialog_height = (int) (dm.heightPixels * 0.7);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(dialog_width, dialog_height);
		dialog.setContentView(mainView, param);

		// show() is called before the views are filled; the title, text and close button are set
		// on the same inflated mainView afterwards.
		dialog.show();

		Button dismiss = mainView.findViewById(R.id.shuWenDismiss);
		dismiss.setText("关闭");
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView title = mainView.findViewById(R.id.taisui_title);
		title.setText(zhuti);

		TextView fozhou = mainView.findViewById(R.id.fozhou);
		fozhou.setTextSize(15);
		fozhou.setText(neirong);
		LinearLayout fxlayout = mainView.findViewById(R.id.foxiang_layout);
	}

	public void onClickBaiTaisui(View v) {
		showDialog("为什么要拜太岁？", getString(R.string.taisui_baitaisui));
	}

	public void onClickGongDe(View v) {
		showDialog("什么是功德？", getString(R.string.taisui_gongde));
	}

	public void onClickQingTaisui(View v) {
		showDialog("犯太岁的表现", getString(R.string.taisui_fantaisui_express_detail));
	}

	/**
	 * finish() after startActivity removes this screen, so Back from the introduction does not
	 * return here.
	 */
	public void onClickDianDeng(View v) {
		Intent intent = new Intent(this, DianDengIntroduce.class);
		startActivity(intent);
		this.finish();

	}

	public void onClickKaiFu(View v) {
		Intent intent = new Intent(this, KaiFuIntroduce.class);
		startActivity(intent);
		this.finish();
	}

	public void onClickDelete(View v) {
			 loadUserInfo();
	}

	/**
	 * Walks every stored UserInfo row until it finds one whose id equals the saved "user_use_id".
	 * It returns null when none matches, which includes the case where no positive id is saved
	 * (default -1), because the loop condition then stays true until the rows run out. The
	 * database helper is closed before returning.
	 */
	private SQLiteDataHelper.UserInfo loadUserInfo() {
		SQLiteDataHelper sqLiteDataHelper = new SQLiteDataHelper(this);
		Iterator iterator = sqLiteDataHelper.forType(new SQLiteDataHelper.UserInfo()).query(new Bundle()).iterator();

		//获取SharedPreferences
		SharedPreferences sharedPreferences = getSharedPreferences("userData", Context.MODE_PRIVATE);

		int id = sharedPreferences.getInt("user_use_id", -1);
		SQLiteDataHelper.UserInfo userInfo = null;
		do {
			if (iterator.hasNext()) {
				userInfo = (SQLiteDataHelper.UserInfo) iterator.next();
			} else {
				userInfo = null;
				break;
			}
		} while (id <= 0 || userInfo.id != id);
		sqLiteDataHelper.close();
		return userInfo;
	}
}
