/*
 * Runs a tribute screen on top of TaiSuiMainBase. onCreate hides the offering views and, for a
 * user who has already paid tribute, shows how many days and since when. onClickPresentTribute
 * reads a per-user flag from shared preferences. On the first press it stores the start time, the
 * day count and the flag, opens the text dialog and may add one to gongde through
 * SQLiteDataHelper.TableDao.upsert. Later presses add one at most once per day-of-year, then show
 * the offering views.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import oms.mmc.util.LogUtil;
import oms.pigyear.baitaisui.constants.TaiSuiConstants;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.util.NameUtil;
import oms.pigyear.util.SQLiteDataHelper;

/**
 * <p>
 * 拜太岁
 *
 */
public class BaiTaiSuiMain extends TaiSuiMainBase {

	@Override
	protected int getBackgroundResId() {
		return R.drawable.taisui_grass_clothes;
	}

	@Override
	protected void setDecorImage(ImageView decorImage) {
		decorImage.setImageResource(R.drawable.taisui_zhangci_pig);
	}
	
	/**
	 * Replaced on each showShuWenDialog call; the button listener looks the field up when clicked,
	 * so it dismisses the dialog stored most recently.
	 */
	Dialog dialog;
	/**
	 * 显示舒文的Dialog
	 */
	private void showShuWenDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		View view = getLayoutInflater().inflate(R.layout.taisui_shuwen_dialog, null);
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		// The dialog content takes 90% of the screen width and 70% of its height, cast down to
		// int; a 720x1280 screen gives 648x896 pixels.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (outMetrics.widthPixels * 0.9), (int) (outMetrics.heightPixels * 0.7));
		dialog.setContentView(view, params);
		dialog.show();
		TextView fozhou = view.findViewById(R.id.fozhou);
		fozhou.setTextSize(15);
		Button dismmis = view.findViewById(R.id.shuWenDismiss);
		dismmis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Formatting follows the default locale and time zone, giving a two-digit year, month and
		// day separated by Chinese unit characters.
		SimpleDateFormat formate = new SimpleDateFormat("yy年MM月dd日");
		String day = formate.format(getUserInfo().userBirthdate);
		String addr = getUserInfo().userAddress;
		String name = NameUtil.getName(this);
		// Placeholders in taisui_baitaisui_shuwen_format are filled with address, birthdate, two
		// fixed strings and the NameUtil name, in that order.
		fozhou.setText(getString(R.string.taisui_baitaisui_shuwen_format, addr, day, 
				"二零一三年", "张词", name));
	}

	@Override
	public SQLiteDataHelper.UserInfo getUserInfo() {
		return super.getUserInfo();
	}

	@Override
	public void showTips() {
		super.showTips();
		Toast.makeText(this, getString(R.string.taisui_tips),
				Toast.LENGTH_LONG).show();
		// baiDayLayout is only set in onCreate, so this call relies on onCreate having run first.
		baiDayLayout.setVisibility(View.VISIBLE);
	}
	
	private ViewGroup goldContainer;
	private ViewGroup vesselContainer;
	private ViewGroup cupContainer;
	private ViewGroup burnContainer;
	private ImageView fruitImage1;
	private ImageView fruitImage2;
	
	private LinearLayout baiDayLayout;
	private TextView baiDayText;
	
	private Button presentButton;
	
	@Override
	public void onClickPresentTribute(View v) {
		// Each key is built from the user's name plus a constant suffix, giving every user a
		// separate flag, day count, first time and last day in the same preference file.
		SharedPreferences mPref = getSharedPreferences(TaiSuiConstants.PREFS_NAME, MODE_PRIVATE);
		boolean isBai = mPref.getBoolean(getUserInfo().userName + TaiSuiConstants.KEY_IS_BAI, false);
		LogUtil.debug("isBai-------------------"+isBai);
		// First press for this user: initialise the counters, open the text dialog and set the
		// flag so later presses take the else branch.
		if (!isBai) {
			SharedPreferences dateSprav = getSharedPreferences(TaiSuiConstants.PREFS_NAME, MODE_PRIVATE);
			long dTime = dateSprav.getLong(getUserInfo().userName + TaiSuiConstants.KEY_LAST_BAI_DAY, -1L);
			Calendar c = Calendar.getInstance();
			long now = System.currentTimeMillis();
			c.setTimeInMillis(now);
			// 今年的第几天
			int dayTime = c.get(Calendar.DAY_OF_YEAR);
			LogUtil.logWithTag("dev", "dTime = " + dTime + " dayTime = " + dayTime);
			dateSprav.getLong(getUserInfo().userName + TaiSuiConstants.KEY_FIRST_BAI_TIME, -1L);
			int baiday = dateSprav.getInt(getUserInfo().userName + TaiSuiConstants.KEY_BAI_DAY_COUNT, 0);
			// Count defaults to 0, so the first press records 1.
			baiday += 1;
			// Here the current time always overwrites the first tribute time, and the label below
			// shows it formatted.
			dateSprav.edit().putLong(getUserInfo().userName + TaiSuiConstants.KEY_FIRST_BAI_TIME, now).commit();
			dateSprav.edit().putInt(getUserInfo().userName + TaiSuiConstants.KEY_BAI_DAY_COUNT, baiday).commit();
			SimpleDateFormat formate = new SimpleDateFormat("yy年MM月dd日");
			String firstDay = formate.format(now);
			baiDayText.setText(getString(R.string.taisui_bai_day,
					firstDay, baiday));
			// Writes today as the last day only when none exists; the local dTime is still -1.
			// Example: dTime -1 and dayTime 200 stores 200, and the next test passes since 200 !=
			// -1.
			if(dTime == -1) {
				dateSprav.edit().putLong(getUserInfo().userName + TaiSuiConstants.KEY_LAST_BAI_DAY, dayTime).commit();
			}
			mPref.edit().putBoolean(getUserInfo().userName + TaiSuiConstants.KEY_IS_BAI, true).commit();
			showShuWenDialog();
			Toast.makeText(this, "首次拜太岁，请先拜读舒文", Toast.LENGTH_SHORT).show();
			// Adds to gongde only if the stored day is not today; a stored 200 on day 200 skips
			// the upsert.
			if ((dayTime == -1) || (dayTime != dTime)) {
				LogUtil.debug("currentDay - lastDay-----------"+(dayTime - dTime));
				dateSprav.edit().putLong(getUserInfo().userName + TaiSuiConstants.KEY_LAST_BAI_DAY, dayTime).commit();
				
				Intent i = getIntent();
				// Takes the user from the launching intent's user_Info extra, otherwise the base
				// class's user.
				SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo) i.getSerializableExtra("user_Info");
				SQLiteDataHelper helper = new SQLiteDataHelper(this);
				SQLiteDataHelper.TableDao fd = helper.forRow(new SQLiteDataHelper.UserInfo());
				Bundle b = new Bundle();
				if (userInfo == null) {
					userInfo = getUserInfo();
				}
				// The _id filter is added only for a positive id; without it the bundle holds just
				// the content values.
				if (userInfo != null && userInfo.id > 0) {
					b.putString("whereClause", "_id=?");
					b.putStringArray("whereArgs", new String[] { userInfo.id + "" });
				}
				ContentValues values = new ContentValues();
				// Reads gongde from getUserInfo(), not the intent user, and writes that value plus
				// one.
				values.put("gongde", getUserInfo().userGongDe+1);
				b.putParcelable("contentValues", values);
				fd.upsert(b);
				helper.close();
			}
			// Runs the base hook first, then hides the clicked view and refreshes the shown user
			// info.
			onTributePresented();
			v.setVisibility(View.GONE);
			showUserInfoHelper();
		} else {
			SharedPreferences date = getSharedPreferences(TaiSuiConstants.PREFS_NAME, MODE_PRIVATE);
			Calendar cal = Calendar.getInstance();
			long now = System.currentTimeMillis();
			cal.setTimeInMillis(now);
			int currentDay = cal.get(Calendar.DAY_OF_YEAR);
			long lastDay = date.getLong(getUserInfo().userName + TaiSuiConstants.KEY_LAST_BAI_DAY, -1L);
			LogUtil.debug("currentDay----------" + currentDay);
			// The comparison uses day-of-year only: last 100 and current 101 differ and pass, and
			// a repeat on day 101 matches and is skipped.
			if (currentDay != lastDay) {
				  LogUtil.debug("currentDay------------------" + currentDay);
				  LogUtil.debug("lastDay------------------" + lastDay);
				  // Today is stored as the last day before the upsert, so a repeat press today
				  // fails the test above.
				  date.edit().putLong(getUserInfo().userName + TaiSuiConstants.KEY_LAST_BAI_DAY, currentDay).commit();
				  
				  // 增加供德
					Intent i = getIntent();
					SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo) i.getSerializableExtra("user_Info");
					SQLiteDataHelper helper = new SQLiteDataHelper(this);
					SQLiteDataHelper.TableDao fd = helper.forRow(new SQLiteDataHelper.UserInfo());
					Bundle b = new Bundle();
					if (userInfo == null) {
						userInfo = getUserInfo();
					}
					if (userInfo != null && userInfo.id > 0) {
						b.putString("whereClause", "_id=?");
						b.putStringArray("whereArgs", new String[] { userInfo.id + "" });
					}
					ContentValues values = new ContentValues();
					values.put("gongde", getUserInfo().userGongDe+1);
					b.putParcelable("contentValues", values);
					fd.upsert(b);
					helper.close();
					
					// The label uses this value as read, before the fallback write below, so a
					// newly written time appears only when the label is rebuilt.
					long firstBaiTime = date.getLong(getUserInfo().userName + TaiSuiConstants.KEY_FIRST_BAI_TIME, -1L);
					SimpleDateFormat formate = new SimpleDateFormat("yy年MM月dd日");
					String firstDay = formate.format(firstBaiTime);
				  if(firstBaiTime == -1) {
					  date.edit().putLong(getUserInfo().userName + TaiSuiConstants.KEY_FIRST_BAI_TIME, now).commit();
				  }
				  // Rises by one for each new day pressed; with no stored count it becomes 1.
				  int baiday = date.getInt(getUserInfo().userName + TaiSuiConstants.KEY_BAI_DAY_COUNT, 0);
				  baiday += 1;
				  date.edit().putInt(getUserInfo().userName + TaiSuiConstants.KEY_BAI_DAY_COUNT, baiday).commit();
					baiDayText.setText(getString(R.string.taisui_bai_day,
							firstDay, baiday));
				}
			// Reached on every later press, same day or not: shows the offering views hidden in
			// onCreate and removes the present button.
			goldContainer.setVisibility(View.VISIBLE);
			vesselContainer.setVisibility(View.VISIBLE);
			cupContainer.setVisibility(View.VISIBLE);
			burnContainer.setVisibility(View.VISIBLE);
			fruitImage1.setVisibility(View.VISIBLE);
			fruitImage2.setVisibility(View.VISIBLE);
			baiDayLayout.setVisibility(View.VISIBLE);
			presentButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups depend on the layout already being set up after super.onCreate returns.
		ImageView taiSuiImg = findViewById(R.id.imv_taisui);
		taiSuiImg.setImageResource(R.drawable.taisui_zhangci_pig);
		goldContainer = findViewById(R.id.frl_gold);
		vesselContainer = findViewById(R.id.frl_vessel);
		cupContainer = findViewById(R.id.lnl_cup);
		burnContainer = findViewById(R.id.frl_burn);
		
		fruitImage1 = findViewById(R.id.imv_fruit1);
		fruitImage2 = findViewById(R.id.imv_fruit2);
		
		// Offerings stay hidden until the later-press branch of onClickPresentTribute makes them
		// visible.
		goldContainer.setVisibility(View.GONE);
		vesselContainer.setVisibility(View.GONE);
		cupContainer.setVisibility(View.GONE);
		burnContainer.setVisibility(View.GONE);
		fruitImage1.setVisibility(View.GONE);
		fruitImage2.setVisibility(View.GONE);
		
		baiDayText = findViewById(R.id.taisui_bai_day_TV);
		baiDayLayout = findViewById(R.id.taisui_bai_day);
		
		presentButton = findViewById(R.id.btn_present_tribute);
		
		SharedPreferences mPref = getSharedPreferences(TaiSuiConstants.PREFS_NAME, MODE_PRIVATE);
		boolean isBai = mPref.getBoolean(getUserInfo().userName + TaiSuiConstants.KEY_IS_BAI, false);
		SharedPreferences dateSprav = getSharedPreferences(TaiSuiConstants.PREFS_NAME, MODE_PRIVATE);
		// Defaults to -1, but the label is filled only when the flag is set, and the first press
		// stores the flag and this time together.
		long firstBaiTime = dateSprav.getLong(getUserInfo().userName + TaiSuiConstants.KEY_FIRST_BAI_TIME, -1L);
		int baiday = dateSprav.getInt(getUserInfo().userName + TaiSuiConstants.KEY_BAI_DAY_COUNT, 0);
		SimpleDateFormat formate = new SimpleDateFormat("yy年MM月dd日");
		String firstDay = formate.format(firstBaiTime);
		if(isBai) {
			baiDayText.setText(getString(R.string.taisui_bai_day, firstDay, baiday));
			baiDayLayout.setVisibility(View.VISIBLE);
		} 
	}
}
