/*
 * Shows one page, picked by the "position" argument, in a before state (intro, page dots, an image
 * to tap) or an after state (floating image, wallpaper option, persons stored for that page).
 * onCreate reads the argument, onViewCreated binds views, and onActivityCreated sets done through
 * checkDone and calls updateView to pick the state. Tapping the before image records an offering
 * and opens BenMingFoXiangActivity for request 201. Result 202 reloads that image from the
 * "xiang_sharedPref" file, and result 102 reloads the persons and the view. The host
 * BenMingFoKaiGuangActivity, held from onAttach to onDetach, answers isPageOpen and receives
 * selectPage.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.a.TextButtonAdapter;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.BlessingImages;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.DadePreferences;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.HorizontalListView;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.VerticalTextView;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;

public class KaiGuangFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Page index used directly into foxiangNames, the intro array, BlessingImages.guanyinDrawables
	 * and the five page dots, so it must be valid for each; it stays 0 when no arguments are set.
	 */
	private int position;
	private LinearLayout pointLayout;
	private List<ImageView> pointViews;
	private ImageView beforeFoImage;
	private ImageView curtainImage;
	private LinearLayout appleLayout;
	private LinearLayout huaLayout;
	private LinearLayout beforeLayout;
	private ImageView beforeXiangImage;
	private HorizontalListView gongdeList;
	private TextButtonAdapter gongdeAdapter;
	private ImageView afterFoguangImage;
	private ObjectAnimator floatAnim;

	private LinearLayout afterLayout;
	private TextView introText;

	/**
	 * Set once in onActivityCreated; updateView reads it to choose between the before and after
	 * state.
	 */
	private boolean done;

	private TextView bizhiView;
	private String[] foxiangNames;
	private LinearLayout btnLayout;
	private SharedPreferences prefs;
	final String userNameKey = "user_name";
	final String userTimeKey = "user_time";

	/**
	 * Null unless attached to a BenMingFoKaiGuangActivity; while it is null, checkDone reports
	 * false and page selection is ignored.
	 */
	private BenMingFoKaiGuangActivity host;
	private ArrayList<PersonInfo> personList;

	public String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/benmingfo";

	public KaiGuangFragment() {
	}

	/**
	 * The index travels in the arguments bundle, which onCreate reads back.
	 */
	public static KaiGuangFragment newInstance(int index) {
		KaiGuangFragment fragment = new KaiGuangFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 通知Host当前页面
	 */
	private void notifyHostPosition() {
		if (host != null) {
			host.selectPage(position);
		}
	}

	private void showPaiDialog(String name, String time, String wish, String fo) {
		Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
		View v = getLayoutInflater().inflate(R.layout.benmingfo_gongdepai_dialog, null);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dialog is sized to 80 percent of the screen each way, so a 1080 by 1920 pixel screen
		// gives 864 by 1536.
		int w = (int) (dm.widthPixels * 0.8);
		int h = (int) (dm.heightPixels * 0.8);

		dialog.setContentView(v, new ViewGroup.LayoutParams(w, h));

		VerticalTextView infos = v.findViewById(R.id.gongdepai_info);
		// The format string takes name, time, wish and page name in that order.
		infos.setText(getString(R.string.benmingfo_pai_content, name, time, wish, fo));
		LinearLayout paiLayout = v.findViewById(R.id.gongdepai_layout);
		paiLayout.setOnClickListener(this);
		dialog.show();
	}

	private void loadPersons() {
		// Cleared first because the same list is refilled on every call and handed to the adapter.
		personList.clear();

		List<PersonMap> persons = PersonStore.getAllPersons(getActivity());
		for (int i = 0; i < persons.size(); i++) {
			PersonMap person = persons.get(i);

			// Persons without a stored page index are skipped; a non-numeric value would make
			// parseInt throw NumberFormatException.
			if (person.getString("person_postion") == null
					|| StringUtils.isEmpty(person.getString("person_postion"))) {
				continue;
			}

			int index = Integer.parseInt(person.getString("person_postion"));

			Logger.log("index" + index);
			// Only persons saved for this page are listed.
			if (index == position) {
				PersonInfo pp = new PersonInfo();
				pp.name = person.getName();
				pp.time = person.getString("person_time");
				pp.wish = person.getString("person_wish");
				personList.add(pp);
				int year = person.getInt("person_year");
				int mouth = person.getInt("person_mouth");
				int day = person.getInt("person_day");
				int houth = person.getInt("person_houth");

				Logger.log("item1" + year + " " + mouth + " " + day + houth);
				if (Logger.DEBUG) {
					Logger.logWithTag("startQuery", "startQuery appid = " + index + " name = " + person.getName() + "shijian"
							+ person.getString("person_wish"));
				}
			}
		}

		// The adapter is given this list, which onItemClick later indexes by row.
		gongdeAdapter.setItems(personList);
		gongdeAdapter.notifyDataSetChanged();
	}

	/**
	 * In paid mode, page 0 counts as done from the global "is_mark_done" flag alone, and every
	 * other case asks the host. Without a host the page is never done.
	 */
	private boolean checkDone() {

		if (host != null) {

			boolean mDone_flag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
					"is_mark_done", false);

			if (!BaseGongdeActivity.isFreeMode && position == 0 && mDone_flag) {
				Log.i("is_mark_done_fo", "" + mDone_flag);
				return true;
			} else {
				return host.isPageOpen(position);
			}
		}
		return false;

	}

	private void updateView() {
		if (done) {

			showAfterView();

			// The add-person screen opens only once, because the flag is cleared right after.
			if (DadePreferences.isShowPrice(getActivity())) {
				openAddUser();
				DadePreferences.setShowPrice(getActivity(), false);
			}
		} else {
			showIntro();
		}
	}

	/**
	 * 显示参拜前的介绍
	 */
	private void showIntro() {
		// Hides the floating image and the after layout, fills in the intro for this page and adds
		// the dots.
		afterFoguangImage.setVisibility(View.GONE);
		appleLayout.setVisibility(View.VISIBLE);
		huaLayout.setVisibility(View.VISIBLE);
		beforeLayout.setVisibility(View.VISIBLE);
		afterLayout.setVisibility(View.GONE);
		String[] introductions = getResources().getStringArray(R.array.benmingfo_foxiang_introduce);
		introText.setText(introductions[position]);

		createPoints();

	}

	/**
	 * 创建Point
	 */
	private void createPoints() {
		// Adds five dots to pointLayout on each call and highlights the one at position, so
		// position must be 0 to 4 or get throws IndexOutOfBoundsException.
		pointViews = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setImageResource(R.drawable.benmingfo_point);
			imageView.setPadding(2, 2, 2, 2);
			pointViews.add(imageView);
			pointLayout.addView(imageView);
		}
		pointViews.get(position).setImageResource(R.drawable.benmingfo_point_pres);
	}

	/**
	 * 显示参拜后的介绍
	 */
	private void showAfterView() {
		// Unlike the intro state, the button row is hidden and the wallpaper text is shown, and
		// the persons list is reloaded for this page.
		bizhiView.setVisibility(View.VISIBLE);
		afterFoguangImage.setVisibility(View.VISIBLE);
		appleLayout.setVisibility(View.VISIBLE);
		huaLayout.setVisibility(View.VISIBLE);
		btnLayout.setVisibility(View.GONE);
		afterLayout.setVisibility(View.VISIBLE);

		String[] introductions = getResources().getStringArray(R.array.benmingfo_foxiang_introduce);
		introText.setText(introductions[position]);

		startFloatAnimation();
		loadPersons();
	}

	private void startFloatAnimation() {
		// Any earlier animator is cancelled, so repeated updateView calls leave only one running.
		if (floatAnim != null) {
			floatAnim.cancel();
		}
		// Moves the image from -50 to 100 and back to -50 pixels in each 10 second cycle,
		// repeating until it is cancelled in onDestroyView.
		ObjectAnimator moveAnim = ObjectAnimator.ofFloat(afterFoguangImage, "translationX", -50, 100, -50);
		moveAnim.setRepeatCount(ObjectAnimator.INFINITE);
		moveAnim.setDuration(10000);
		moveAnim.start();
		floatAnim = moveAnim;
	}

	/**
	 * 供香
	 */
	private void offerXiang() {
		// The offering is recorded before the pick screen opens; request 201 pairs with the 202
		// result handled in onActivityResult.
		recordOffering();
		Intent intent = new Intent(getActivity(), BenMingFoXiangActivity.class);
		intent.putExtra("mCurrentPosition", position);
		startActivityForResult(intent, 201);
	}

	/**
	 * 调用加功德接口
	 */
	private void recordOffering() {
		BaseGongdeActivity.checkDailyGongde(getActivity(), position);
	}

	/**
	 * 打开添加用户界面
	 */
	private void openAddUser() {
		Intent intent = new Intent(getActivity(), BenMingFoAddUserActivity.class);
		intent.putExtra("user_add_position", position);
		// Uses request 201 too; onActivityResult tells the two screens apart by result code, 202
		// or 102.
		startActivityForResult(intent, 201);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By now the host is attached and the views are bound, which checkDone and updateView both
		// need.
		done = checkDone();
		if (done) {
			bizhiView.setVisibility(View.VISIBLE);
			// Only done pages get the wallpaper option, and its dialog asks for confirmation
			// first.
			bizhiView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					final CustomDialog cd = new CustomDialog(getActivity());
					cd.setContentView(R.layout.benmingfo_dialog_pay);
					cd.getFooterView().setVisibility(View.GONE);
					cd.getHeaderView().setVisibility(View.GONE);
					cd.show();
					TextView dialogContent = cd.findViewById(R.id.dialog_pay_textcontent);
					dialogContent.setText(R.string.taisui_wrapper_text);
					Button queding = cd.findViewById(R.id.dialog_pay_quding);
					queding.setText(R.string.taisui_wrapper_ok);
					Button quxiao = cd.findViewById(R.id.dialog_pay_quxiao);
					quxiao.setText(R.string.taisui_wrapper_cancel);
					queding.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WallpaperManager wpm = WallpaperManager.getInstance(getActivity());

							// The drawable is found by name, so position 2 loads
							// benmingfo_wallpaper2.
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
									getResources().getIdentifier("benmingfo_wallpaper" + position, "drawable",
											getActivity().getPackageName()));

							// 将壁纸图片缩放到屏幕大小，铺满全屏
							// 利用DisplayMetrics 获取手机屏幕大小
							DisplayMetrics dm = new DisplayMetrics();
							// The bitmap is then stretched to exactly these pixel dimensions,
							// ignoring its aspect ratio.
							getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
							// 获取屏幕高度
							int screenHeight = dm.heightPixels;
							// 获取屏幕宽度
							int screenWidth = dm.widthPixels;

							// 对壁纸图片大小进行初始化，使之适应屏幕大小
							bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
							// 设置壁纸
							wpm.suggestDesiredDimensions(screenWidth, screenHeight);
							// setBitmap can throw IOException, in which case the dialog stays open
							// so the user can try again.
							try {
								wpm.setBitmap(bitmap);
								// This toast is shown only when setBitmap succeeded.
								Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
								cd.dismiss();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(getActivity(), "设置失败,请重试!", Toast.LENGTH_SHORT).show();
							}
						}
					});
					quxiao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cd.dismiss();
						}
					});

				}
			});

		}

		updateView();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Logger.log("resultCode" + resultCode + "requestCode" + requestCode);
		// Handles the pick screen's result, request 201 with result 202, which carries the page
		// index in "position".
		if (requestCode == 201 && resultCode == 202) {
			int position = data.getIntExtra("position", -1);
			if (position == -1) {
				Logger.logError("***KaiGuang Before onActivityResult position is -1!***");
				return;
			}
			// Reads the index that BenMingFoXiangActivity committed; -1 means nothing is stored
			// and falls back to a default image.
			int id = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE).getInt(
					"xiang_2_id_" + position, -1);
			ImageView image = (ImageView) findView(R.id.kaiguang_before_xiang);
			image.setImageResource((id == -1) ? R.drawable.benmingfo_xiang_pingan : BlessingImages.xiangDrawables[id]);

		}
		// Checked apart from the request code, so any screen returning 102 refreshes the persons
		// and the view, while done itself is not recomputed.
		if (resultCode == 102) {
			loadPersons();
			updateView();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Other host activities leave host null, which turns off page selection and done checks.
		if (activity instanceof BenMingFoKaiGuangActivity) {
			this.host = (BenMingFoKaiGuangActivity) activity;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.kaiguang_button) {
			notifyHostPosition();
		} else if (id == R.id.kaiguang_before_xiang) {
			// The image changes before the pick screen opens, and the flag stored below makes
			// onViewCreated show the same image next time for this page.
			beforeXiangImage.setImageDrawable(this.getResources().getDrawable(R.drawable.taisui_tribute_censer));
			offerXiang();
			DadePreferences.setShowXiang(getActivity(), true, position);
		} else if (id == R.id.kaiguang_before_foxiang) {

		} else if (id == R.id.kaiguang_add_btn) {
			openAddUser();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		foxiangNames = res.getStringArray(R.array.benmingfo_foxiang);

		// Same file and keys that BenMingFoXiangActivity writes.
		prefs = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
		}
		gongdeAdapter = new TextButtonAdapter(getActivity());
		if (Logger.DEBUG) {
			Logger.log("佛像:" + position);
		}
		personList = new ArrayList<PersonInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.benmingfo_pay_before, null);
	}

	@Override
	public void onDestroyView() {
		// The infinite animator is stopped along with the view, so it no longer drives an image
		// that has been torn down.
		if (floatAnim != null) {
			floatAnim.cancel();
			floatAnim = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The host is dropped so the fragment keeps no reference to a detached activity.
		this.host = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The index matches personList because loadPersons passes that list to the adapter.
		PersonInfo pi = personList.get(index);
		if (Logger.DEBUG) {
			Logger.logWithTag("position", "position = " + index + " mCurrentPosint = " + position);
		}

		String foxiang = foxiangNames[position];
		Logger.log("data" + pi.name);
		this.showPaiDialog(pi.name, pi.time, pi.wish, foxiang);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView title = (TextView) findView(R.id.benming_title);
		title.setText(foxiangNames[position]);
		bizhiView = (TextView) findView(R.id.benming_bizhi);

		LinearLayout backData = (LinearLayout) findView(R.id.layout_back);
		backData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		beforeFoImage = view.findViewById(R.id.kaiguang_before_foxiang);
		afterFoguangImage = view.findViewById(R.id.kaiguang_after_foguang);
		appleLayout = view.findViewById(R.id.kaiguang_apple_layout);
		huaLayout = view.findViewById(R.id.kaiguang_hua_layout);
		btnLayout = (LinearLayout) findView(R.id.btn_layout);
		beforeLayout = view.findViewById(R.id.kaiguang_before_layout);
		afterLayout = view.findViewById(R.id.kaiguang_after_layout);

		beforeXiangImage = view.findViewById(R.id.kaiguang_before_xiang);
		gongdeList = view.findViewById(R.id.kaiguang_gongdelan);
		gongdeList.setAdapter(gongdeAdapter);
		curtainImage = (ImageView) findView(R.id.kaiguang_curtain);
		pointLayout = view.findViewById(R.id.kaiguang_point_linearlayout);
		introText = view.findViewById(R.id.kaiguang_before_fo_textview);
		gongdeList.setOnItemClickListener(this);

		beforeXiangImage.setOnClickListener(this);
		beforeFoImage.setOnClickListener(this);

		view.findViewById(R.id.kaiguang_add_btn).setOnClickListener(this);
		view.findViewById(R.id.kaiguang_button).setOnClickListener(this);

		// The before image comes from BlessingImages.guanyinDrawables at this page index.
		beforeFoImage.setImageResource(BlessingImages.guanyinDrawables[position]);

		int checkedId = prefs.getInt("xiang_2_id_" + position, -1);
		Logger.log("checkedId" + DadePreferences.isShowXiang(getActivity(), position));
		// A per-page flag from DadePreferences, set when the before image was tapped, chooses
		// between the two images.
		if (!DadePreferences.isShowXiang(getActivity(), position)) {
			beforeXiangImage.setImageResource(R.drawable.bai_gong_lu);
		} else {
			beforeXiangImage.setImageResource(R.drawable.taisui_tribute_censer);
		}

	}

	public static class PersonInfo {
		public String name;
		public String time;
		public String wish;
	}
}
