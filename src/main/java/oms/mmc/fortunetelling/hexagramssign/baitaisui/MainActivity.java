/*
 * Main screen that shows the current user's name and gongde level, a "more" overlay menu that
 * lists the stored users plus an add entry, and clickable bottom text that either closes the
 * screen or hands off to the pay manager. onCreate binds the views, the pay manager and the
 * listeners. onResume rebuilds the menu from the user table each time and picks the current user
 * from the "user_use_id" preference, or the only user if there is one. For that user it adds one
 * gongde point at most once per calendar day, when their purchase record allows it. The UserInfo
 * stored as userNameView's tag is the selected user, and the user screen and the lamp screen both
 * need it.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.baitaisui.keys.GongdeKeys;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.pay.PayUserInfoBase;
import oms.mmc.payplugin.PayCallback;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.util.SQLiteDataHelper.UserInfo;
import oms.mmc.util.StringUtils;
import oms.mmc.view.AnchorOverlay;
import oms.mmc.view.AnchorOverlay.AnchorItem;
import oms.mmc.widget.MMCTopBarView;

public class MainActivity extends BaseMMCActivity {
	/**
	 * Static so that other screens can reach this view; onDestroy clears it only while it still
	 * refers to this instance's layout.
	 */
	public static View rootLayout;
	private ImageView moreButton;
	private AnchorItem moreMenu;
	private TextView userNameView;
	private TextView gongdeView;
	/**
	 * Static, and set every time onResume or a menu click shows a user.
	 */
	public static String currentUserName;
	private PayUserInfoBase payManager;

	/**
	 * Walks the thresholds gongdeLevels[1] to gongdeLevels[9] and returns sheng[i-1] for the first
	 * threshold the score is below, or sheng[9] at or above the last one; a score between
	 * gongdeLevels[2] and gongdeLevels[3] gives sheng[2]. The array therefore needs ten entries,
	 * and the text argument is never read.
	 */
	private String  getGongdeLevel(String text, UserInfo userInfo) {
		
		String res = null;
		String sheng[] = getResources().getStringArray(R.array.taisui_gongde_level);
		if(userInfo.userGongDe < GongdeKeys.gongdeLevels[1]) {
			res= sheng[0];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[2]) {
			res= sheng[1];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[3]) {
			res= sheng[2];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[4]) {
			res= sheng[3];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[5]) {
			res= sheng[4];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[6]) {
			res= sheng[5];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[7]) {
			res= sheng[6];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[8]) {
			res= sheng[7];
		} else if (userInfo.userGongDe < GongdeKeys.gongdeLevels[9]) {
			res= sheng[8];
		} else {
			res= sheng[9];
		}
		
		return res;
		
	}

	/**
	 * Each call sets the whole text again and installs LinkMovementMethod, which is what lets taps
	 * reach the ClickableSpan.
	 */
	private void applySpan(TextView tv, SpannableStringBuilder ss, int start,
			int end, ClickableSpan span) {
		ss.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void applySpanToMatches(TextView tv, SpannableStringBuilder ss,
			Pattern pat, ClickableSpan span) {
		// Matches are found in a string copy of the text, but each span is placed at the first
		// indexOf position of the matched text; empty matches are skipped because they would give
		// a zero-length span.
		Matcher m = pat.matcher(ss.toString());
		while (m.find()) {
			String name = m.group();
			if (StringUtils.isEmpty(name)) {
				continue;
			}
			int offset = ss.toString().indexOf(name);
			applySpan(tv, ss, offset, offset + name.length(), span);
		}
	}

	/**
	 * The resource string is compiled as a regular expression, so any regex metacharacters in it
	 * take effect when finding the clickable part of the bottom text.
	 */
	public void setupBottomSpannable() {
		TextView bottomTextView = findViewById(R.id.botton_spannablestring);
		// A transparent highlight stops the tapped link from showing a coloured background.
		bottomTextView.setHighlightColor(Color.TRANSPARENT);
		String goString = getResources().getString(R.string.taisui_bottom_spanner);
                SpannableStringBuilder ss = new SpannableStringBuilder(bottomTextView.getText());
                ClickableSpan span = new CallbackSpan(new SpanCallback() {
			@Override
			public void onClick() {
				// The flag is committed before the branch, so it is set whether the screen closes
				// or the pay manager takes over.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui", true).commit();
				// If a consumable purchase is flagged or payment is already enabled, the screen
				// simply closes; otherwise control goes to payManager.onInit.
				if (PayUserInfoBase.consumableFlag || payManager.isPayEnabled(MainActivity.this.getActivity())) {
					finish();
				} else {
					payManager.onInit(getActivity());
				}
			}

			@Override
			public void stylePaint(TextPaint p) {
				p.setColor(MainActivity.this.getResources().getColor(
						R.color.bottom_go_shengxiao));
				p.setUnderlineText(false);
			}
		});
		applySpanToMatches(bottomTextView, ss,  Pattern.compile(goString), span);

	}

	/**
	 * A ClickableSpan that forwards both the click and the text styling to a SpanCallback, so a
	 * single anonymous object defines how the span behaves and how it looks.
	 */
	public class CallbackSpan extends ClickableSpan {

		public SpanCallback callback;

		public CallbackSpan(SpanCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View widget) {
			callback.onClick();
		}

		@Override
		public void updateDrawState(TextPaint p) {
			// The superclass sets the default link colour and underline first, then the callback
			// overrides them.
			super.updateDrawState(p);
			callback.stylePaint(p);
		}
	}

	public interface SpanCallback {
		void onClick();

		void stylePaint(TextPaint p);
	}
	
	@Override
	protected void setupTopBarButton(Button topButton) {
		super.setupTopBarButton(topButton);
	}
	
	@Override
	protected void setupTopBarView(MMCTopBarView mmcTopbarView) {}
	
	/**
	 * 将用户功德信息更改保存
	 */
	public void saveGongde(UserInfo userInfo) {
		// Writes userGongDe + 1 into the "gongde" column. The where clause is added only for an id
		// above zero. The in-memory UserInfo is not changed, so the header keeps the old number
		// until the next onResume reads the table again.
		SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
		SQLiteDataHelper.Table table=dataHelper.getTable(new SQLiteDataHelper.UserInfo());
		Bundle data = new Bundle();
		if(userInfo != null && userInfo.id > 0) {

			data.putString("whereClause", "_id=?");
			data.putStringArray("whereArgs", new String[]{String.valueOf(userInfo.id)});
		}
		ContentValues values = new ContentValues();
		values.put("gongde", userInfo.userGongDe + 1);
		data.putParcelable("contentValues", values);
		table.update(data);

		// 关闭数据库
		dataHelper.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClickUser(View v) {
		// The tag is set only once onResume or a menu click has selected a user, so null means no
		// user has been chosen yet.
		UserInfo u = (UserInfo) userNameView.getTag();
		if(u != null) {
			startActivity(new Intent(this, UserInfoActivity.class));
		} else {
			Toast.makeText(this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pay screen started by the almanac pay dialog answers here.
		payManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTouchLevelEnable(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taisui_activity_main);
		
		// The pay manager is restored from savedInstanceState, which is null on a first launch.
		payManager = (PayUserInfoBase) getPayProvider().getPay(getActivity(), "BTS_KEY_DOG");
		payManager.restoreState(savedInstanceState);
		
		// The listener is attached only when a pay page exists. Success is handled in
		// getSexagenaryDesc, which shows a toast, commits a flag and closes the screen; finish and
		// cancel do nothing.
		if(payManager.getPayPage()!=null){
		payManager.getPayPage().setPayListener(new PayCallback() {
			@Override
			public void onPayFinished() {};
			
			@Override
			public void onPayCancelled() {}
			@Override
			public void getSexagenaryDesc(String desc) {
				Toast.makeText(MainActivity.this.getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui_cnpay", true).commit();
				MainActivity.this.finish();
			}
			
		});
		}
		userNameView = findViewById(R.id.tv_username);
		gongdeView = findViewById(R.id.tv_gongde);

		setupBottomSpannable();

		moreButton = findViewById(R.id.btn_more);
		// Before each base update the item computes its position against moreButton, and touches
		// are passed to hideOnTouch before the base handling.
		moreMenu = new AnchorItem() {

			@Override
			public void updatePosition(FrameLayout frame) {
				computePosition(moreButton, frame);
				super.updatePosition(frame);
			}

			@Override
			public void onTouch(FrameLayout frame, MotionEvent event) {
				hideOnTouch(frame, event);
				super.onTouch(frame, event);
			}

		};

		moreButton.setOnClickListener(new OnClickListener() {

			private AnchorOverlay overlay;

			{
				overlay = new AnchorOverlay(MainActivity.this);
				LinearLayout root = new LinearLayout(MainActivity.this);
				// 修改id
				root.setId(R.id.taisui_more_item);
				root.setBackgroundResource(R.drawable.taisui_menu_bg);
				root.setOrientation(LinearLayout.VERTICAL);
				root.setGravity(Gravity.CENTER);

				moreMenu.setAnchorView(root);
				moreMenu.setDirection(AnchorItem.ABOVE);
				overlay.addItem(moreMenu);
			}

			@Override
			public void onClick(View v) {
				overlay.show(R.id.taisui_more_item);
			}
		});

		TextView goDianDengView = findViewById(R.id.tv_diandeng);
		// The lamp screen opens only when a selected user is stored in the name view's tag, and
		// that user is passed as "user_Info".
		goDianDengView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DianDengMain.class);
				UserInfo user = (UserInfo) userNameView.getTag();
				if(user!= null) {
					intent.putExtra("user_Info", user);
					startActivity(intent);
				}else {
					Toast.makeText(MainActivity.this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		rootLayout = findViewById(R.id.RelativeLayout);

	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static field, so it is cleared only when
		// it still refers to this activity's layout.
		if (rootLayout == findViewById(R.id.RelativeLayout)) {
			rootLayout = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu is rebuilt on every resume; without removeAllViews each return to this screen
		// would add the users again.
		LinearLayout root = (LinearLayout) moreMenu.getAnchorView();
		root.removeAllViews();
		SQLiteDataHelper dataHelper = new SQLiteDataHelper(this);
		SQLiteDataHelper.Table table=dataHelper.getTable(new SQLiteDataHelper.UserInfo());
		ArrayList<UserInfo> useInfos = table.query(new Bundle());
		// With exactly one user, that user's id is saved as current, so the preference read below
		// selects it even if no choice was made before.
		if (useInfos.size() == 1) {
			int use_id = useInfos.get(0).id;
			SharedPreferences sp = getSharedPreferences("userData", Activity.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.putInt("user_use_id", use_id);
			edit.commit();
		}
		Iterator<UserInfo> iterator = useInfos.iterator();
		int userUseId = getSharedPreferences("userData", Context.MODE_PRIVATE).getInt("user_use_id", -1);
		while (iterator.hasNext()) {
			TextView tv = new TextView(this);
			final UserInfo u = iterator.next();
			tv.setText(u.userName);;
			tv.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setTag(u);
			tv.setTextColor(getResources().getColorStateList(R.color.mll_riqixuanze_text_sel));
			// A click shows the chosen user, saves their id as current so the next onResume
			// selects them, and opens the lamp screen with that user.
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfo user = (UserInfo) v.getTag();
					userNameView.setText(user.userName);
					MainActivity.currentUserName = user.userName;
					String gongdeLevel = getGongdeLevel(null, user);
					gongdeView.setText(getString(R.string.taisui_info_gongde, String.valueOf(user.userGongDe) , gongdeLevel));
					userNameView.setTag(user);
					SharedPreferences sp = getSharedPreferences("userData", Activity.MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putInt("user_use_id", user.id);
					edit.commit();
					Intent intent = new Intent(getActivity(), DianDengMain.class);
					intent.putExtra("user_Info", user);
					startActivity(intent);
				}
			});
			root.addView(tv);
			// This block fills the header for the matching user; with a single user the second
			// test selects them whatever the preference holds.
			if ((userUseId > 0 && u.id == userUseId) || (useInfos.size() == 1)) {
				((View) userNameView.getParent()).setVisibility(View.VISIBLE);
				userNameView.setText(u.userName);
				MainActivity.currentUserName = u.userName;
				userNameView.setTag(u);
				String gongdeLevel = getGongdeLevel(null, u);
				gongdeView.setText(getString(R.string.taisui_info_gongde, String.valueOf(u.userGongDe) , gongdeLevel));

				oms.chicken.purchase.PurchaseRecord userFortunes = new  oms.chicken.purchase.PurchaseRecord(MainActivity.this,u.userName);
				// Gongde is only touched when getRecord()[0] is non-zero before deductElapsed().
				if(userFortunes.getRecord()[0] != 0) {
					userFortunes.deductElapsed();
					long fortunes[] = userFortunes.getRecord();
					// After deductElapsed, this test passes for -1 and for any non-negative value,
					// so only values below -1 skip the daily gongde.
					if(fortunes[0] == -1 || fortunes[0]>=0) {
						SharedPreferences pref = getSharedPreferences(GongdeKeys.userTimesKey, Context.MODE_PRIVATE);
						long lastTime = pref.getLong(u.userName+GongdeKeys.lastAddGongdeKey, 0);
						Calendar lastCal = Calendar.getInstance();
						lastCal.setTimeInMillis(lastTime);

						Calendar nowCal = Calendar.getInstance();
						// A user is due at most once per calendar day: either the last stamp is in
						// an earlier year, or it is in the same year on an earlier day of year.
						// saveGongde adds one to u.userGongDe, and then the time is restamped.
						if(lastCal.get(Calendar.YEAR) < nowCal.get(Calendar.YEAR)) {
							//保存功德 更新上一次加功德时间
							saveGongde(u);
							// A missing stamp reads as 0, which falls in 1969 or 1970 depending on
							// the time zone, so a user's first visit always earns the point.
							pref.edit().putLong(u.userName+GongdeKeys.lastAddGongdeKey, nowCal.getTimeInMillis()).commit();
						} else if (lastCal.get(Calendar.YEAR)  == nowCal.get(Calendar.YEAR) ) {
							// For example, a last stamp on day 100 and today on day 101 adds a
							// point and restamps; a second visit on day 101 adds nothing.
							if(lastCal.get(Calendar.DAY_OF_YEAR) < nowCal.get(Calendar.DAY_OF_YEAR)) {
								saveGongde(u);
								pref.edit().putLong(u.userName+GongdeKeys.lastAddGongdeKey, nowCal.getTimeInMillis()).commit();
							}
						} 
					}
				}
			}

		}
		dataHelper.close();
		// The add entry appears only while there are fewer than 20 users; from 20 users on, the
		// menu lists names only.
		if (useInfos.size() < 20) {
			TextView tv = new TextView(this);
			tv.setText(getString(R.string.taisui_main_user_add));
			tv.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.RED);
			root.addView(tv);
			// 跳转至添加用户页面
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, AddUserActivity.class);
					intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
					startActivityForResult(intent, 24001);
				}
			});
		}

		userNameView.getTag();

	}

}
