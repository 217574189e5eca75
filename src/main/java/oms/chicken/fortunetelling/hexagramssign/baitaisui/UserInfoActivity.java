/*
 * Shows the current user's profile: name, address, birthdate and merit points with their level
 * name. The user is the row of the local user_info table whose id is saved under "user_use_id" in
 * the "userData" preferences. The other handlers open explanation dialogs or move to other
 * screens. The top-right button opens the add-user screen.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import oms.chicken.baitaisui.base.BaiTaiSuiBase;
import oms.chicken.baitaisui.preference.PrefKeys;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.purchase.PurchaseRecord;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.view.DatePickupButton;

public class UserInfoActivity extends BaiTaiSuiBase {

	private TextView nameView;
	private TextView addressView;
	private TextView birthdateView;
	private TextView gongdeView;
	private SQLiteDataHelper.UserInfo userInfo;
	private Calendar calendar;
	/**
	 * Holds the most recently shown dialog so that its close button can dismiss it. Each
	 * showDialog call replaces it.
	 */
	Dialog dialog;

	
	/**
	 * Maps userInfo.userGongDe to one of ten names from taisui_gongde_level, using thresholds 1 to
	 * 9 in PrefKeys.gongdeLevels. Whatever is passed in is overwritten on every path. userInfo
	 * must be non-null, which onCreate ensures.
	 */
	private String getGongDeLevel(String gongdeLevel) {
		String[] gongdeLevels = getResources().getStringArray(  
                R.array.taisui_gongde_level);
        // The first threshold the points fall below picks the name one index lower. For example,
        // points at or above gongdeLevels[3] but below gongdeLevels[4] give name index 3.
        if (userInfo.userGongDe<PrefKeys.gongdeLevels[1]) {
        	gongdeLevel=gongdeLevels[0];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[2]) {
        	gongdeLevel=gongdeLevels[1];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[3]) {
        	gongdeLevel=gongdeLevels[2];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[4]) {
        	gongdeLevel=gongdeLevels[3];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[5]) {
        	gongdeLevel=gongdeLevels[4];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[6]) {
        	gongdeLevel=gongdeLevels[5];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[7]) {
        	gongdeLevel=gongdeLevels[6];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[8]) {
        	gongdeLevel=gongdeLevels[7];
        } else if (userInfo.userGongDe<PrefKeys.gongdeLevels[9]) {
        	gongdeLevel=gongdeLevels[8];
        } else {
        	// Points at or above gongdeLevels[9] get the last name, index 9.
        	gongdeLevel=gongdeLevels[9];
        }
		
		return gongdeLevel;
	}

	/**
	 * Builds a custom dialog from the shuwen layout with the given title and body text, and shows
	 * it.
	 */
	private void showDialog(String title, String message) {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		int layoutId = R.layout.taisui_shuwen_dialog_chicken;
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(layoutId, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes the dialog relative to the screen. For example, a 1080x1920 display gives a
		// 972x1344 dialog.
		int w = (int) (dm.widthPixels * 0.9);
		int h = (int) (dm.heightPixels * 0.7);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(w, h);
		dialog.setContentView(v, p);
		dialog.show();
		Button close = v.findViewById(R.id.shuWenDismiss);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});

		TextView mTitle = v.findViewById(R.id.taisui_title);
		mTitle.setText(title);

		TextView fozhou = v.findViewById(R.id.fozhou);
		fozhou.setTextSize(15);
		fozhou.setText(message);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.foxiang_layout);
	}


	/**
	 * Returns the selected user, or null when no id is stored (default -1), the stored id is not
	 * positive, or no row matches.
	 */
	private SQLiteDataHelper.UserInfo loadUser() {
		SQLiteDataHelper sqLiteDataHelper = new SQLiteDataHelper(this);
		SQLiteDataHelper.TableAccessor<SQLiteDataHelper.UserInfo> tableAccessor = sqLiteDataHelper
				.openTable(new SQLiteDataHelper.UserInfo());
		// An empty Bundle leaves every query argument null, so this reads every row and every
		// column of the table.
		ArrayList<SQLiteDataHelper.UserInfo> userInfos = tableAccessor
				.queryRows(new Bundle());
		SharedPreferences sp = this.getSharedPreferences("userData", this.MODE_PRIVATE);
		int userTaisuiId=sp.getInt("user_use_id", -1);
		SQLiteDataHelper.UserInfo userInfoLoaded = null;
		
		for (SQLiteDataHelper.UserInfo userInfo : userInfos) {
			
			if (userTaisuiId>0 && userInfo.id == userTaisuiId) {
				userInfoLoaded = userInfo;
				break;
			}
		}

		// Closes the database before returning. The returned object is plain data and does not
		// need it open.
		sqLiteDataHelper.close();

		return userInfoLoaded;
	}

	@Override
	protected void setupTopRightButton(Button btnTopRight) {
		super.setupTopRightButton(btnTopRight);
		btnTopRight.setBackgroundResource(R.drawable.taisui_user_add);
		// Opens the add-user screen on top of this one. This activity is not finished.
		btnTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserInfoActivity.this,
						AddUserActivity.class);
				UserInfoActivity.this.startActivity(i);
			}
		});
	}

	@Override
	protected void setupTopTitle(TextView tvTopTitle) {
		super.setupTopTitle(tvTopTitle);
		tvTopTitle.setText("用户信息");
		tvTopTitle.setTextColor(getResources().getColor(R.color.oms_mmc_white));

	}

	public void onClickBaiTaisui(View v){
		this.showDialog("为什么要拜太岁？",getString(R.string.taisui_baitaisui));
	}
	public void onClickDelete(View v) {
		this.loadUser();
	}

	public void onClickDianDeng(View v) {
		// 进入点灯文
		Intent dianDengIntent = new Intent(this, DianDengIntroduce.class);
		this.startActivity(dianDengIntent);
		// Finishing removes this screen, so going back from the next one skips it.
		this.finish();
	}
	public void onClickGongDe(View v) {
		this.showDialog("什么是功德？",getString(R.string.taisui_gongde));
	}
	public void onClickKaiFu(View v) {
		// 进入开服文
		Intent kaifuIntent = new Intent(this, KaiFuIntroduce.class);
		this.startActivity(kaifuIntent);
		this.finish();
	}

	public void onClickQingTaisui(View v) {
		// 显示犯太岁的表现
		this.showDialog("犯太岁的表现", getString(R.string.taisui_fantaisui_express_detail));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taisui_activity_user_infomation);
		// Reused only to split the stored birthdate millis into year, month and day fields.
		this.calendar = Calendar.getInstance();
		userInfo = this.loadUser();

		this.nameView = this.findViewById(R.id.tv_user_name);

		this.addressView = this.findViewById(R.id.tv_user_address);

		this.birthdateView = (TextView) this
				.findViewById(R.id.tv_user_birthdate);

		this.gongdeView = this.findViewById(R.id.tv_user_gongde);

		// With no selected user, the labels keep their layout text and the merit line is left
		// unset.
		if (userInfo != null) {
			this.nameView.append("：" + userInfo.userName);
			this.addressView.append("：" + userInfo.userAddress);

			// userBirthdate is stored as epoch milliseconds.
			this.calendar.setTimeInMillis(userInfo.userBirthdate);
			DatePickupButton datePickupButton = new DatePickupButton(this);
			// Calendar.MONTH is zero-based, hence the +1. The button is never shown. It only
			// formats the date for the stored date type, and its text is copied into the label.
			datePickupButton.setDate(userInfo.dateType,
					this.calendar.get(Calendar.YEAR),
					this.calendar.get(Calendar.MONTH) + 1,
					this.calendar.get(Calendar.DAY_OF_MONTH));
			this.birthdateView.append("：" + datePickupButton.getText());

			// The null argument is ignored, because getGongDeLevel derives the name from userInfo.
			String gongdeLevel = this.getGongDeLevel(null);
			this.gongdeView.setText(getString(R.string.taisui_info_gongde,
					String.valueOf(userInfo.userGongDe), gongdeLevel));

			PurchaseRecord pr = new PurchaseRecord(this, userInfo.userName);
			SharedPreferences sp_paystate = getSharedPreferences(
					"fuyun_paystatenum", 0);
		}
	}
}
