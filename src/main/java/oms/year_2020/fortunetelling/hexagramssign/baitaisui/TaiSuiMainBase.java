/*
 * Runs an altar screen where the user presents offerings, burns clothes and gains merit points.
 * onCreate hides the offering views and shows them again only when the per-user flag in the
 * preferences is set and the stored day-of-year equals today. The present-tribute button calls
 * updateView, which reads the same entries, may add a merit point through the SQLite user table,
 * records today and starts the smoke loop and the brazier. A click on the container after that
 * runs the fire animation, which ends in markBurnDone and sets the per-user flag. A picker round
 * trip with request code 24000 switches the five offering views on or off by index.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import oms.year_2020.baitaisui.config.BaiTaiSuiConfig;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.util.SQLiteDataHelper;
import oms.year_2020.util.SQLiteDataHelper.RowTable;
import oms.year_2020.util.SQLiteDataHelper.UserInfo;
import oms.year_2020.util.ViewTagScaler;
import oms.year_2020.view.PopupOverlay;
import oms.year_2020.view.PopupOverlay.PopupItem;
import oms.year_2020.view.PotFire;
import oms.year_2020.view.XiangSmog;

/**
 * onCreate calls the protected hooks setTaisuiImage, bindIntroButton and bindRefreshButton before
 * it applies the saved state, so a subclass override replaces the default image or click handler
 * from the first frame.
 */
public class TaiSuiMainBase extends BaseMMCActivity {

	/* 灯烛碗盏的显示百态岁界面*/
	private ImageView fruit1View;
	/**
	 * The two fruit views are slots 3 and 4 of the offering order that onClickTribute and
	 * onActivityResult use.
	 */
	private ImageView fruit2View;

	/**
	 * gold, vessel and cup are slots 0 to 2 of that order; reordering them means changing both
	 * view arrays and the drawable array sent to the picker.
	 */
	private ViewGroup goldLayout;
	private ViewGroup vesselLayout;
	private ViewGroup cupLayout;
	/**
	 * Holds the brazier; showBrazier fills it and markBurnDone empties it.
	 */
	ViewGroup burnLayout;
	private ViewGroup dengLayout;

	private Button rightButton;
	private Button leftButton;
	private Button presentTributeButton;

	/**
	 * Stays null until the picker returns RESULT_OK for request 24000; each such result replaces
	 * it.
	 */
	private boolean[] tributeSelected;
	// 记录当前时间
	private SharedPreferences prefs;
	// 对应的展示界面
	Dialog shuWenDialog;
	/**
	 * Set in onDestroy and read by the reposting smoke runnable so the chain stops after the
	 * screen is gone.
	 */
	private boolean destroyed;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestTopView(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_2020_taisui_activity_huantaisui);

		// The overlay has to exist before showBrazier adds its hint popup, so it is created before
		// any button can trigger updateView.
		smogHelper = new PopupOverlay(this);

		System.out.println("base");
		/* 礼物&&按钮控制 */
		goldLayout = findViewById(R.id.frl_gold);
		vesselLayout = findViewById(R.id.frl_vessel);
		cupLayout = findViewById(R.id.lnl_cup);
		burnLayout = findViewById(R.id.frl_burn);
		dengLayout = findViewById(R.id.frl_deng);
		fruit1View = findViewById(R.id.imv_fruit1);
		fruit2View = findViewById(R.id.imv_fruit2);

		// Start state: every offering and the brazier hidden, only the lamp layout visible; the
		// saved-state check at the end of onCreate may reveal them.
		goldLayout.setVisibility(View.GONE);
		vesselLayout.setVisibility(View.GONE);
		cupLayout.setVisibility(View.GONE);
		burnLayout.setVisibility(View.GONE);
		dengLayout.setVisibility(View.VISIBLE);
		fruit1View.setVisibility(View.GONE);
		fruit2View.setVisibility(View.GONE);

		setTaisuiImage((ImageView) findViewById(R.id.imv_taisui));

		leftButton = findViewById(R.id.btn_left);
		// The left button gets its handler through the hook; the right button is looked up but
		// gets no listener here.
		bindIntroButton(leftButton);

		rightButton = findViewById(R.id.btn_right);
		presentTributeButton = findViewById(R.id.btn_present_tribute);
		bindRefreshButton(presentTributeButton);
		

		// 光圈渐变
		ImageView guangquanView = findViewById(R.id.imv_guangquan);
		// Starts the alpha animation from resources on the halo image.
		guangquanView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.taisui_alpha_change));

		ViewGroup diandengViewGroup = findViewById(R.id.fly_diandeng_main);
		new ViewTagScaler(diandengViewGroup, null).apply();

		// Touch events on this popup item go through hideOnTouch first and then the default
		// handling.
		smogListener = new PopupItem() {

			// 添加一个弹出框
			@Override
			public void layoutPopup(FrameLayout parent) {
				super.layoutPopup(parent);
			}

			// 当有touch事件的时候
			@Override
			public void onTouch(FrameLayout popup, MotionEvent event) {
				hideOnTouch(popup, event);
				super.onTouch(popup, event);
			}

		};
		/* 礼物&&按钮控制 */
		/* 存储相关信息 */
		prefs = getSharedPreferences(BaiTaiSuiConfig.userTimesKey, MODE_PRIVATE);
		// Defaults are false for the flag and -1 for the day when nothing has been saved yet.
		boolean notInited = prefs.getBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baitaisuiSuffix, false);
		long dTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaitaisuiSuffix, -1);
		
		
		
		/* 日期确认部分 */
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// DAY_OF_YEAR runs from 1 to 366 (14 February gives 45), and this number alone is what
		// gets compared with the stored value.
		int dayTime = calendar.get(Calendar.DAY_OF_YEAR);

		/* 数据获取部分 */
		// 如果之前已经拜过
		if (notInited) {
			Logger.logWithTag("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
			// 判断是否为同一天
			if (dayTime == -1 || dayTime == dTime) {

				goldLayout.setVisibility(View.VISIBLE);
				vesselLayout.setVisibility(View.VISIBLE);
				cupLayout.setVisibility(View.VISIBLE);
				burnLayout.setVisibility(View.VISIBLE);
				fruit1View.setVisibility(View.VISIBLE);
				fruit2View.setVisibility(View.VISIBLE);

				presentTributeButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the next smoke tick already sees it.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume builds three new menu labels with the menu text style; the lamp label opens
		// DianDengIntroduce and the fu label opens KaiFuIntroduce.
		final TextView jinnangTextView = new TextView(this);
		jinnangTextView.setText(getString(R.string.year_2020_taisui_jinnang));
		jinnangTextView.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
		jinnangTextView.setGravity(Gravity.CENTER);

		// 进入礼仪方面的--点灯部分
		final TextView deng = new TextView(this);
		deng.setText(getString(R.string.year_2020_taisui_deng));
		deng.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
		deng.setGravity(Gravity.CENTER);

		deng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
				startActivity(intent);
			}
		});

		final TextView fu = new TextView(this);
		fu.setText(getString(R.string.year_2020_taisui_fu));
		fu.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
		fu.setGravity(Gravity.CENTER);

		fu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TaiSuiMainBase.this, KaiFuIntroduce.class);
				// The explanation text travels to KaiFuIntroduce under this extra key; request
				// code 24001 has no branch in onActivityResult, so that result only reaches super.
				it.putExtra("user_content_text", getString(R.string.year_2020_taisui_diandeng_info_explain));
				startActivityForResult(it, 24001);
			}
		});
	}

	/**
	 * Opens the tribute picker with the offerings as shown now; the choice comes back as 24000.
	 */
	public void onClickTribute(View v) {
		// Records the visibility of each offering in the fixed slot order so the picker opens with
		// the current selection already marked.
		View[] views = { goldLayout, vesselLayout, cupLayout, fruit1View, fruit2View };
		boolean[] shown = new boolean[views.length];
		for (int i = 0; i < views.length; i++) {
			shown[i] = views[i].getVisibility() == View.VISIBLE;
		}
		Intent intent = new Intent(this, TributeSelect.class);
		// One drawable per slot, so the fruit drawable appears twice, once for each fruit view.
		intent.putExtra("tribute_Ids", new int[] { R.drawable.taisui_tribute_gold, R.drawable.taisui_tribute_vessel,
				R.drawable.taisui_tribute_cup, R.drawable.taisui_tribute_fruit, R.drawable.taisui_tribute_fruit });
		intent.putExtra("tribute_select_Ids", shown);
		startActivityForResult(intent, 24000);
	}

	/**
	 * 奉上贡物
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (24000 == requestCode) {
				// The returned array is read as the same slot order and must not be longer than
				// five, since each index addresses views directly.
				tributeSelected = data.getBooleanArrayExtra("tribute_select_Ids");
				final View[] views = { goldLayout, vesselLayout, cupLayout, fruit1View, fruit2View };

				for (int i = 0; i < tributeSelected.length; i++) {
					if (tributeSelected[i]) {
						views[i].setVisibility(View.VISIBLE);
					} else {
						views[i].setVisibility(View.GONE);
					}
				}
			}
		}
		// super is called for every result, including those this method does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 弹出个人信息页
	 */
	private void showShuWenDialog() {
		// The dialog takes 90% of screen width and 70% of height; on a 1080x1920 display that is
		// 972x1344.
		shuWenDialog = new Dialog(this, R.style.MyDialogStyle);
		View dialogView = getLayoutInflater().inflate(R.layout.year_2020_taisui_shuwen_dialog, null);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = (int) (displayMetrics.widthPixels * 0.9);
		int height = (int) (displayMetrics.heightPixels * 0.7);

		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, height);
		shuWenDialog.setContentView(dialogView, params);
		shuWenDialog.show();

		((Button) dialogView.findViewById(R.id.shuWenDismiss)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shuWenDialog.dismiss();
			}
		});
		
		TextView shuWen = dialogView.findViewById(R.id.fozhou);
		// A plain setTextSize value is read as scaled pixels.
		shuWen.setTextSize(15);
		//输入信息,方便去拼接
		String birthString = new SimpleDateFormat("yyyy年MM月dd日").format(getCurrentUser().userBirthdate);
		String addrString = getCurrentUser().userAddress;
		// The zodiac name comes from one fixed string resource, whatever the birth date is.
		String shengxiao = getString(R.string.year_2020_taisui_zhinian_name_pig);
		
		String nongliString = lunarDateOf(this, birthString);
		//取前两字方便判定大运月建
		String gongCangJuJiang = getSexagenaryDesc(nongliString.substring(0, 2));
		// Fixed literal passed as the last format argument.
		String taiSuiGua = "二○一九";
		// The argument order must match the placeholders in the format string: address, name,
		// zodiac, lunar date, looked-up text, then the literal.
		shuWen.setText(getString(R.string.year_2020_taisui_huantaisui_shuwen_pig, addrString, getCurrentUser().userName, shengxiao,
				nongliString, gongCangJuJiang, taiSuiGua));
	}

	// 把 "yyyy年MM月dd日" 格式的公历日期转为农历日期文字
	private String lunarDateOf(Context context, String birthday) {
		// Expects exactly the "yyyy年MM月dd日" layout; any other text breaks the substring positions
		// or makes parseInt throw.
		return Lunar.getLunarDateString(context, LunarConverter.convert(Integer.parseInt(birthday.substring(0, 4)),
				Integer.parseInt(birthday.substring(5, 7)), Integer.parseInt(birthday.substring(8, 10))));
	}

	// 按六十甲子顺序取对应的说明
	private String getSexagenaryDesc(String ganZhi) {

		// The sixty names are checked in cycle order and map to array indices 0 to 59, so "丙寅"
		// gives entry 2; the resource array needs at least sixty entries and is reloaded in each
		// branch.
		if (ganZhi.equals("甲子"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[0];
		else if (ganZhi.equals("乙丑"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[1];
		else if (ganZhi.equals("丙寅"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[2];
		else if (ganZhi.equals("丁卯"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[3];
		else if (ganZhi.equals("戊辰"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[4];
		else if (ganZhi.equals("己巳"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[5];
		else if (ganZhi.equals("庚午"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[6];
		else if (ganZhi.equals("辛未"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[7];
		else if (ganZhi.equals("壬申"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[8];
		else if (ganZhi.equals("癸酉"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[9];
		else if (ganZhi.equals("甲戌"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[10];
		else if (ganZhi.equals("乙亥"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[11];
		else if (ganZhi.equals("丙子"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[12];
		else if (ganZhi.equals("丁丑"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[13];
		else if (ganZhi.equals("戊寅"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[14];
		else if (ganZhi.equals("己卯"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[15];
		else if (ganZhi.equals("庚辰"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[16];
		else if (ganZhi.equals("辛巳"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[17];
		else if (ganZhi.equals("壬午"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[18];
		else if (ganZhi.equals("癸未"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[19];
		else if (ganZhi.equals("甲申"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[20];
		else if (ganZhi.equals("乙酉"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[21];
		else if (ganZhi.equals("丙戌"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[22];
		else if (ganZhi.equals("丁亥"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[23];
		else if (ganZhi.equals("戊子"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[24];
		else if (ganZhi.equals("己丑"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[25];
		else if (ganZhi.equals("庚寅"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[26];
		else if (ganZhi.equals("辛卯"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[27];
		else if (ganZhi.equals("壬辰"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[28];
		else if (ganZhi.equals("癸巳"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[29];
		else if (ganZhi.equals("甲午"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[30];
		else if (ganZhi.equals("乙未"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[31];
		else if (ganZhi.equals("丙申"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[32];
		else if (ganZhi.equals("丁酉"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[33];
		else if (ganZhi.equals("戊戌"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[34];
		else if (ganZhi.equals("己亥"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[35];
		else if (ganZhi.equals("庚子"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[36];
		else if (ganZhi.equals("辛丑"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[37];
		else if (ganZhi.equals("壬寅"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[38];
		else if (ganZhi.equals("癸卯"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[39];
		else if (ganZhi.equals("甲辰"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[40];
		else if (ganZhi.equals("乙巳"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[41];
		else if (ganZhi.equals("丙午"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[42];
		else if (ganZhi.equals("丁未"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[43];
		else if (ganZhi.equals("戊申"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[44];
		else if (ganZhi.equals("己酉"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[45];
		else if (ganZhi.equals("庚戌"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[46];
		else if (ganZhi.equals("辛亥"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[47];
		else if (ganZhi.equals("壬子"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[48];
		else if (ganZhi.equals("癸丑"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[49];
		else if (ganZhi.equals("甲寅"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[50];
		else if (ganZhi.equals("乙卯"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[51];
		else if (ganZhi.equals("丙辰"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[52];
		else if (ganZhi.equals("丁巳"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[53];
		else if (ganZhi.equals("戊午"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[54];
		else if (ganZhi.equals("己未"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[55];
		else if (ganZhi.equals("庚申"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[56];
		else if (ganZhi.equals("辛酉"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[57];
		else if (ganZhi.equals("壬戌"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[58];
		else if (ganZhi.equals("癸亥"))
			return getResources().getStringArray(R.array.year_2020_shengchendajiangju)[59];
		else
			return "xx";
	}

	/**
	 * "个人功德"+1
	 */
	private void addGongDe() {
		// 获取当前被选中的用户信息
		UserInfo ui = (UserInfo) getIntent().getSerializableExtra("user_Info");
		// The user comes from the "user_Info" intent extra and falls back to the current user when
		// the extra is missing.
		SQLiteDataHelper sqlDh = new SQLiteDataHelper(TaiSuiMainBase.this);
		RowTable he = sqlDh.getTable(new UserInfo());

		Bundle queryBundle = new Bundle();
		if (ui == null) ui = getCurrentUser();

		// A where clause limiting the save to one row is added only when the user's id is
		// positive.
		if (ui != null && ui.id > 0) {
			queryBundle.putString("whereClause", "_id=?");
			queryBundle.putStringArray("whereArgs", new String[] { ui.id + "" });
		}
		ContentValues values = new ContentValues();
		// The new count is the current user's stored merit plus one, so 7 becomes 8.
		values.put("gongde", getCurrentUser().userGongDe + 1);
		queryBundle.putParcelable("contentValues", values);

		he.save(queryBundle);

		// The helper is closed right after the single save.
		sqlDh.close();
	}

	public UserInfo getCurrentUser() {
		// Loads every user row and picks the one whose id equals "user_use_id" from the "userData"
		// preferences.
		SQLiteDataHelper sqlDh = new SQLiteDataHelper(TaiSuiMainBase.this);
		RowTable he = sqlDh.getTable(new UserInfo());

		List<UserInfo> users = he.queryRows(new Bundle());
		SharedPreferences userDataPref = getSharedPreferences("userData", Context.MODE_PRIVATE);
		int userUseId = userDataPref.getInt("user_use_id", -1);
		UserInfo curUse = null;
		for (UserInfo userInfo : users) {
			// A missing id (-1) or a non-positive one matches nothing, and the method then returns
			// null.
			if (userUseId > 0 && userInfo.id == userUseId) {
				curUse = userInfo;
				break;
			}
		}

		sqlDh.close();
		return curUse;
	}

	@SuppressLint("NewApi")
	protected void startSmokeAnimation() {
		// Every offering and the brazier are made visible before the smoke starts, whatever the
		// picker chose before.
		goldLayout.setVisibility(View.VISIBLE);
		vesselLayout.setVisibility(View.VISIBLE);
		cupLayout.setVisibility(View.VISIBLE);
		burnLayout.setVisibility(View.VISIBLE);
		fruit1View.setVisibility(View.VISIBLE);
		fruit2View.setVisibility(View.VISIBLE);

		final XiangSmog incenseaLayout = findViewById(R.id.view_xiang_yan1);
		final XiangSmog incensebLayout = findViewById(R.id.view_xiang_yan2);
		final XiangSmog incenseclayout = findViewById(R.id.view_xiang_yan3);

		final LinearLayout container = vesselLayout.findViewById(R.id.lnl_xiang_yan);
		// The initializer block runs when the runnable is created, so the three smoke views get
		// alpha 0.9 at once, before the first 200 ms delay.
		container.postDelayed(new Runnable() {
			{
				incenseaLayout.setAlpha(0.9f);
				incensebLayout.setAlpha(0.9f);
				incenseclayout.setAlpha(0.9f);
			}

			@Override
			public void run() {
				// Checked on each tick; each call to this method starts its own chain, which runs
				// until the flag is set.
				if (destroyed) {
					return;
				}
				incenseaLayout.setRefresh(true);
				incensebLayout.setRefresh(true);
				incenseclayout.setRefresh(true);
				container.invalidate();
				// Re-posts itself every 180 ms, so after the first 200 ms the three smoke views
				// keep refreshing until the screen is destroyed.
				container.postDelayed(this, 180);
			}
		}, 200);
	}

	/**
	 * Default clothes drawable for the brazier; subclasses can return another.
	 */
	protected int getClothesResId() {
		return R.drawable.taisui_grass_clothes;
	}

	protected void showBrazier() {
		// Clears any earlier brazier so repeated calls do not stack copies.
		burnLayout.removeAllViews();
		View brazierView = getLayoutInflater().inflate(R.layout.year_2020_taisui_brazier, null);
		burnLayout.addView(brazierView);
		((FrameLayout) findViewById(R.id.frl_container)).setOnClickListener(new View.OnClickListener() {

			// Set in the initializer block because that block runs inside showBrazier, right when
			// the listener is built and before any click.
			private ImageView clothesView;
			{
				clothesView = burnLayout.findViewById(R.id.imv_clothes);
				clothesView.setImageResource(getClothesResId());

				// The hint popup repositions itself next to the clothes view each time it is laid
				// out.
				PopupItem item = new PopupItem() {
					@Override
					public void layoutPopup(FrameLayout parent) {
						updatePosition(clothesView, parent);
						super.layoutPopup(parent);
					}
				};
				ImageView img = new ImageView(TaiSuiMainBase.this);
				img.setImageResource(R.drawable.taisui_gently_touch);
				// The drawable id also serves as the view id and the popup key, so onClick can
				// remove the hint with the same number.
				img.setId(R.drawable.taisui_gently_touch);
				item.setContentView(img);
				item.setGravity(PopupItem.ANCHOR_LEFT);
				smogHelper.addPopup(item);
				smogHelper.showPopup(R.drawable.taisui_gently_touch);

			}

			@Override
			public void onClick(View v) {
				// The first click removes the hint and drops the listener, so the burn runs only
				// once per showBrazier.
				smogHelper.removePopup(R.drawable.taisui_gently_touch);
				v.setOnClickListener(null);// 设置监听器为空
				burnLayout.postDelayed(new Runnable() {
					// Fire scale step and the factor applied to that step after each tick.
					PotFire potFire;
					float oa = 0.06f;
					float ca = 0.9f;
					{
						potFire = burnLayout.findViewById(R.id.view_pot_fire);
						potFire.setVisibility(View.VISIBLE);
						// The fire becomes visible at scale 0.3, which is also the level where the
						// animation later stops.
						potFire.setScale(0.3f);
					}

					@Override
					public void run() {
						// Growth slows by 0.9 each tick, so the scale approaches 0.3 + 0.06 / 0.1
						// = 0.9: 0.3, 0.36, 0.414, 0.4626 and on.
						float scale = potFire.getScale();
						// On a tick where the scale is above 0.85, the step changes sign, the
						// factor becomes 1.08 so shrinking speeds up, and the clothes turn to ash.
						if (scale > 0.85f) {
							oa = -oa;
							ca = 1.08f;
							clothesView.setImageResource(R.drawable.taisui_ash);
						}
						// The clothes fade as the fire grows; alpha uses the scale before this
						// tick's step, so scale 0.3 gives 255 * 0.7 = 178.
						int av = (int) (255 * (1 - potFire.getScale()));
						clothesView.setAlpha(av);
						potFire.setScale(scale + oa);
						// Once the shrinking fire drops below 0.3, the image is made opaque again,
						// the fire is hidden and the burn is recorded; until then it reposts every
						// 150 ms.
						if (potFire.getScale() < 0.3f) {
							clothesView.setAlpha(255);
							potFire.setVisibility(View.GONE);
							markBurnDone();
						} else {
							oa = oa * ca;
							potFire.invalidate();
							burnLayout.postDelayed(this, 150);
						}
					}
				}, 200);
			}

		});
	}

	public ViewGroup getBurnLayout() {
		return burnLayout;
	}

	public ViewGroup getDengLayout() {
		return dengLayout;
	}

	/**
	 * The same overlay carries the brazier's hint popup.
	 */
	public PopupOverlay getSmogHelper() {
		return smogHelper;
	}

	protected void setTaisuiImage(ImageView taisuiView) {
		// Default figure image; subclasses override to change it.
		taisuiView.setImageResource(R.drawable.taisui_xudan);
	}

	protected void bindIntroButton(Button leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the lamp label in onResume, this handler also finishes the current screen
				// after opening the introduction.
				Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
				startActivity(intent);
				TaiSuiMainBase.this.finish();
			}
		});

	}

	protected void bindRefreshButton(final Button presentTributeButton) {
		presentTributeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// updateView runs before the button hides itself, and the button stays hidden for
				// the rest of this screen.
				updateView();
				v.setVisibility(View.GONE);
			}
		});
	}

	public void updateView() {
		// With the flag set, the offerings appear directly; otherwise the text dialog and a toast
		// are shown, and merit grows when the stored day differs from today.
		boolean notInited = prefs.getBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baitaisuiSuffix, false);
		long dTime = prefs.getLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaitaisuiSuffix, -1);

		Calendar calendar = Calendar.getInstance();
		int dayTime = calendar.get(Calendar.DAY_OF_YEAR);
		Logger.logWithTag("xiang", "dTime = " + dTime + " dayTime = " + dayTime);

		// 已拜过则直接显示贡品
		if (notInited) {
			goldLayout.setVisibility(View.VISIBLE);
			vesselLayout.setVisibility(View.VISIBLE);
			cupLayout.setVisibility(View.VISIBLE);
			burnLayout.setVisibility(View.VISIBLE);
			fruit1View.setVisibility(View.VISIBLE);
			fruit2View.setVisibility(View.VISIBLE);
			presentTributeButton.setVisibility(View.GONE);
		} else {
			// 设置公德+１　
			if (dTime == -1 || dayTime != dTime) {
				addGongDe();
			}

			showShuWenDialog();
			String msg = getString(R.string.year_2020_taisui_bai_first);

			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

		}
		// Any new day is stored; when the flag is set, merit is added here, so a call adds at most
		// one point.
		if (dTime == -1 || dayTime != dTime) {
			Logger.log("currentDay--------------" + dayTime);
			// commit writes synchronously, so the new day is on disk before the animations start.
			prefs.edit().putLong(getCurrentUser().userName + BaiTaiSuiConfig.lastBaitaisuiSuffix, dayTime).commit();
			if (notInited) {
				addGongDe();
			}
		}

		// Both branches end with the smoke loop and a fresh brazier.
		startSmokeAnimation();
		showBrazier();
	}

	protected void markBurnDone() {
		// Clears the brazier and its ash, then sets the per-user flag that onCreate and updateView
		// read.
		burnLayout.removeAllViews();
		prefs.edit().putBoolean(getCurrentUser().userName + BaiTaiSuiConfig.baitaisuiSuffix, true).commit();
	}

	/**
	 * Shared by showBrazier and getSmogHelper; package-private so classes in this package can
	 * reach it.
	 */
	PopupOverlay smogHelper;
	private PopupOverlay.PopupItem smogListener;

	public void onClickShuWen(View v) {
		// Dismisses the dialog from showShuWenDialog; that method must have run first, since the
		// field is null until then.
		shuWenDialog.dismiss();
	}
}
