/*
 * Shows one Buddha page inside a host activity, switching between a before state and an after
 * state with a sliding image and a row of wish records. The page index comes from the fragment
 * arguments in onCreate and selects the title, images, description and record filter everywhere
 * else. Views are looked up in onViewCreated and first used in onActivityCreated, where the done
 * check picks the state through refreshView. Taps open the incense and add-user screens with
 * request 201, and their results update the censer image or reload the records and redraw the
 * state.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.adapter.TalismanAdapter;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoImages;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.HorizontalListView;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.VerticalTextView;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;

public class KaiGuangFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView beforeXiangView;
	private ImageView afterFoguangView;
	private boolean isDone;
	/**
	 * Page index from the arguments, 0 when none are given; it indexes foxiangNames, the
	 * description array, BenMingFoImages.buddhaImageIds and the five dots, so it must be valid for
	 * each of them.
	 */
	private int position;
	private TextView bizhiView;
	private List<ImageView> pointViews;
	private ImageView beforeFoxiangView;
	private LinearLayout appleLayout;
	private LinearLayout huaLayout;
	private SharedPreferences prefs;
	final String userNameKey = "user_name";
	final String userTimeKey = "user_time";
	private TalismanAdapter adapter;
	/**
	 * Rows for this page only; the same list object is handed to the adapter and indexed by
	 * onItemClick, so row positions line up.
	 */
	private ArrayList<WishEntry> records;
	private LinearLayout pointLayout;
	private TextView beforeFoTextView;
	private ImageView curtainView;
	/**
	 * Null unless the host is BenMingFoKaiGuangActivity; then the done check answers false and the
	 * open button does nothing.
	 */
	private BenMingFoKaiGuangActivity activity;
	private String[] foxiangNames;
	public String storagePath; // 存储路径
	private LinearLayout beforeLayout, afterLayout;
	/**
	 * Created by startAnimation; onPause cancels it and onResume starts it again, so the slide
	 * runs only while the page is resumed.
	 */
	ObjectAnimator animator;
	private HorizontalListView gongdeList;
	private LinearLayout btnLayout;

	/**
	 * Stores the page index in the arguments, where onCreate reads it back, so it is restored when
	 * the system recreates the fragment.
	 */
	public static KaiGuangFragment newInstance(int position){
		KaiGuangFragment f = new KaiGuangFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}
	
	public KaiGuangFragment() {
		super();
		// Builds the path from the external storage root plus a benmingfo folder; nothing here
		// creates that folder.
		storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/benmingfo";
	}

	private void notifyKaiGuang() {
		if (activity != null) {
			// Asks the host to select this page; a no-op when the host is not the expected
			// activity.
			activity.selectPage(position);
		}
	}

	private void showGongDePaiDialog(String name,
			String userInputTime, String userInputWords, String foxiang) {
		Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
		View gpView = getLayoutInflater().inflate(
				R.layout.pig_benmingfo_gongdepai_dialog, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		// Sizes the dialog to 80% of the screen in each direction, e.g. a 1080 x 1920 pixel screen
		// gives 864 x 1536.
		dialog.setContentView(gpView, new ViewGroup.LayoutParams((int) (screenW * 0.8),
				(int) (screenH * 0.8)));

		VerticalTextView gpText = (VerticalTextView) gpView
				.findViewById(R.id.gongdepai_info);
		// Fills the format string with name, time, wish and image name, in that order.
		gpText.setText(getString(R.string.benmingfo_pai_content, name,
				userInputTime, userInputWords, foxiang));

		LinearLayout gpLayout = (LinearLayout) gpView
				.findViewById(R.id.gongdepai_layout);
		gpLayout.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {return inflater.inflate(R.layout.pig_benmingfo_pay_before, null);}

	private void loadRecords() {
		// Cleared first so that a reload replaces the rows instead of appending duplicates.
		records.clear();
		List<PersonMap> map = PersonStore.getAllPersons(getActivity());
		for (int i = 0; i < map.size(); i++) {
			PersonMap pMap = map.get(i);
			// Skips persons with no stored page; a non-numeric value would make the parseInt below
			// throw NumberFormatException.
			if (pMap.getString("person_postion") == null || StringUtils.isEmpty(pMap.getString("person_postion"))) continue;
			int appId = Integer.parseInt(pMap.getString("person_postion"));
			Logger.d("index" + appId);
			// Keeps only persons saved for this page, e.g. a stored "2" shows up only on page 2.
			if (appId == position) {
				WishEntry entry = new WishEntry();
				entry.name = pMap.getName();
				entry.time = pMap.getString("person_time");
				entry.wish = pMap.getString("person_wish");
				records.add(entry);
				Logger.d("item1" + pMap.getInt("person_year") + " "
						+ pMap.getInt("person_mouth") + " " + pMap.getInt("person_day") + pMap.getInt("person_houth"));
				if (Logger.DEBUG) Logger.log("startQuery", "startQuery appid = " + appId + " name = "
						+ pMap.getName() + "shijian" + pMap.getString("person_wish"));
			}
		}
		adapter.setItems(records);
		adapter.notifyDataSetChanged();
	}

	public static class WishEntry {
		public String name;
		public String wish;
		public String time;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, after onCreate has set activity and position and onViewCreated has looked up
		// the views that refreshView uses.
		isDone = isKaiGuangDone();
		if (isDone) {
			// The wallpaper button appears only for finished pages; tapping it asks for
			// confirmation in a dialog.
			bizhiView.setVisibility(View.VISIBLE);
			bizhiView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CustomDialog dialog = new CustomDialog(getActivity());  
					dialog.setContentView(R.layout.benmingfo_dialog_pay);
					dialog.getHeaderView().setVisibility(View.GONE);
					dialog.getFooterView().setVisibility(View.GONE);
					dialog.show();
					TextView contentText = dialog.findViewById(R.id.dialog_pay_textcontent);
					contentText.setText(R.string.taisui_wrapper_text);
					Button quding = dialog.findViewById(R.id.dialog_pay_quding);
					quding.setText(R.string.taisui_wrapper_ok);
					Button quxiao = dialog.findViewById(R.id.dialog_pay_quxiao);
					quxiao.setText(R.string.taisui_wrapper_cancel);
					
					quding.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//设置为壁纸
							try
				            {
				                WallpaperManager wallManager = WallpaperManager.getInstance(getActivity());
				                // Picks the drawable by name from the page index, e.g. page 3
				                // looks up benmingfo_wallpaper3 in this package.
				                int resid = getResources().getIdentifier("benmingfo_wallpaper" + position, "drawable", getActivity().getPackageName());
				                Bitmap wallpaper = BitmapFactory.decodeResource(getResources(),resid);
				                DisplayMetrics displayMetrics = new DisplayMetrics();       
				                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);                 
				                int height = displayMetrics.heightPixels;                                                         
				                int width = displayMetrics.widthPixels; 
				                // Scales to the exact screen size in pixels, so an image with a
				                // different aspect ratio is stretched.
				                Bitmap scaledWallpaper = Bitmap.createScaledBitmap(wallpaper, width, height, true);
				               
				                wallManager.suggestDesiredDimensions(width, height);
				                wallManager.setBitmap(scaledWallpaper);
				                Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
								// Dismisses only on success; any exception while loading, scaling
								// or setting ends in the catch, which leaves the dialog open and
								// shows a retry toast.
								dialog.dismiss();
				            }
				            catch(Exception e)
				            {
				                Toast.makeText(getActivity(), "设置失败,请重试!", Toast.LENGTH_SHORT).show();
				                e.printStackTrace();
				            }
						}
					});
					
					quxiao.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
		}
		refreshView();
	}

	private void refreshView() {
		if (isDone) {
			showAfterState();

			// The price flag is one-shot: when set, the add-user screen opens once and the flag is
			// cleared so later refreshes do not open it again.
			if (BenMingFoPrefs.isPriceVisible(getActivity())) {
	            openAddUser();
	            BenMingFoPrefs.savePriceVisible(getActivity(), false);
			}
		} else {
			showBeforeState();
		}
	}

	private void showBeforeState() {
        afterFoguangView.setVisibility(View.GONE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);
        String[] fo_descrip = getResources().getStringArray(
		    R.array.benmingfo_foxiang_introduce);
        
		// The description is indexed by page, so the string array needs an entry for every page
		// index.
		beforeFoTextView.setText(fo_descrip[position]);
		buildPoints();
	}

	private void buildPoints() {
		pointViews = new ArrayList<ImageView>();
		
		ImageView image;
		
		// Draws five page dots; the get below needs position between 0 and 4, or it throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 5; i++) {
			image = new ImageView(getActivity());
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setImageResource(R.drawable.benmingfo_point);
			image.setPadding(2, 2, 2, 2);
			pointViews.add(image);
			pointLayout.addView(image);
		}
		
		// Marks the current page's dot with the pressed drawable.
		pointViews.get(position).setImageResource(R.drawable.benmingfo_point_pres);

	}

	private void showAfterState() {
		bizhiView.setVisibility(View.VISIBLE);
        afterFoguangView.setVisibility(View.VISIBLE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);
        // Hides the button row, so the open action is no longer offered once the page is done.
        btnLayout.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);
        String[] fo_descrip = getResources().getStringArray(
		R.array.benmingfo_foxiang_introduce);
        beforeFoTextView.setText(fo_descrip[position]);
        startAnimation();

        // Fills the list in the after layout with this page's wish rows.
        loadRecords();
	}

	private void startAnimation() {
		// Slides the image along x from -50 to 100 and back to -50 pixels, one pass per 10
		// seconds, repeating without end.
		animator = ObjectAnimator.ofFloat(afterFoguangView, "translationX",
                -50f, 100f, -50f);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(10000L);
		animator.start();
	}

	private boolean isKaiGuangDone() {
		if(activity != null){
			SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(getActivity());
			boolean isMarkDone = preferences.getBoolean("is_mark_done", false);
			// Shortcut for page 0 only: when payment is disabled and the is_mark_done preference
			// is true, the page counts as done without asking the host.
			if(!BuddhaBlessingPay.enabled && position == 0 && isMarkDone){
				Log.i("is_mark_done_fo", "" +isMarkDone);
				return true;
			}
			// Otherwise the host decides from its stored data for this page.
			return activity.hasPageData(position);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is kept only when it is the expected activity type; otherwise activity stays
		// null.
		if (getActivity() instanceof BenMingFoKaiGuangActivity)
			activity = (BenMingFoKaiGuangActivity) getActivity();
		foxiangNames = getResources().getStringArray(R.array.benmingfo_foxiang);
		prefs = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);
		Bundle bundle = this.getArguments();
		if(bundle != null){
			// Without arguments, position keeps its default of 0.
			position = bundle.getInt("position");
		}
		adapter = new TalismanAdapter(getActivity());
		if (Logger.DEBUG) Logger.d("佛像:" + position);
		// Created before the views, so onViewCreated can bind the adapter and loadRecords can fill
		// the list.
		records = new ArrayList<WishEntry>();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		TextView fo_title = (TextView) findView(R.id.benming_title);
		// The title comes from the image-name array at the page index.
		fo_title.setText(foxiangNames[position]);
		bizhiView = (TextView) findView(R.id.benming_bizhi);
		LinearLayout title = (LinearLayout) findView(R.id.layout_back);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// before
		beforeFoxiangView = (ImageView) view
				.findViewById(R.id.kaiguang_before_foxiang);
		afterFoguangView = (ImageView) view
				.findViewById(R.id.kaiguang_after_foguang);
		appleLayout = view.findViewById(R.id.kaiguang_apple_layout);
		huaLayout = view.findViewById(R.id.kaiguang_hua_layout);
		btnLayout = (LinearLayout) findView(R.id.btn_layout);
		beforeLayout = view.findViewById(R.id.kaiguang_before_layout);
		afterLayout = view.findViewById(R.id.kaiguang_after_layout);
		beforeXiangView = (ImageView) view
				.findViewById(R.id.kaiguang_before_xiang);
		// after
		gongdeList = view.findViewById(R.id.kaiguang_gongdelan);
		gongdeList.setAdapter(adapter);
		curtainView = (ImageView) findView(R.id.kaiguang_curtain);
		pointLayout = view.findViewById(R.id.kaiguang_point_linearlayout);
		beforeFoTextView = view.findViewById(R.id.kaiguang_before_fo_textview);
		
		gongdeList.setOnItemClickListener(this);
		
		beforeXiangView.setOnClickListener(this);
		beforeFoxiangView.setOnClickListener(this);

		view.findViewById(R.id.kaiguang_add_btn).setOnClickListener(this);
		view.findViewById(R.id.kaiguang_button).setOnClickListener(this);
		
		// Sets the Buddha image from the page-indexed array in BenMingFoImages.
		beforeFoxiangView.setImageResource(BenMingFoImages.buddhaImageIds[position]);
		
		int id = prefs.getInt("xiang_2_id_" + position, -1);
		Logger.d("checkedId"+ BenMingFoPrefs.isXiangVisible(getActivity(), position ));
		// Shows the censer drawable once today's check-in for this page is recorded; otherwise it
		// shows the bai_gong_lu drawable.
		if(BuddhaBlessingPay.isCheckedInToday(getActivity(), position)){
			beforeXiangView.setImageResource(R.drawable.taisui_tribute_censer);
		}else{
			beforeXiangView.setImageResource(R.drawable.bai_gong_lu);
		}
		
	}

	private void recordOffering() {
		// Delegates the daily merit grant for this page to BuddhaBlessingPay before the incense
		// screen opens.
		BuddhaBlessingPay.grantDailyMerit(getActivity(), position);
	}

	private void openAddUser() {
        Intent intent = new Intent(getActivity(), BenMingFoAddUserActivity.class);
        intent.putExtra("user_add_position", position);
        // Uses request 201, the same code as the incense screen; onActivityResult reacts to result
        // 202 only with request 201, and to 102 with any request.
        startActivityForResult(intent, 201);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Open button: passes control to the host through notifyKaiGuang.
		case R.id.kaiguang_button:
			notifyKaiGuang();
			break;
		case R.id.kaiguang_before_foxiang:
			// Taps on the Buddha image are registered but do nothing.
			break;
		case R.id.kaiguang_before_xiang:
			// Shows the censer at once, then records the offering, opens the incense screen and
			// saves the visible flag for this page.
			beforeXiangView.setImageDrawable(getResources().getDrawable(R.drawable.taisui_tribute_censer));
			offerIncense();
			BenMingFoPrefs.saveXiangVisible(getActivity(), true, position);
			break;
		case R.id.kaiguang_add_btn:
			openAddUser();
			break;
		}
	}

	private void offerIncense() {
		recordOffering();
		Intent intent = new Intent(getActivity(), BenMingFoXiangActivity.class);
		intent.putExtra("mCurrentPosition", position);
		startActivityForResult(intent, 201);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here position is the list row, while this.position is the page; rows index records,
		// which the adapter shows in the same order.
		WishEntry entry = records.get(position);
		if (Logger.DEBUG) Logger.log("position", "position = " + position + " mCurrentPosint = " + this.position);
		String foxiang = foxiangNames[this.position];
		Logger.d("data" + entry.name);
		showGongDePaiDialog(entry.name, entry.time, entry.wish, foxiang);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("resultCode" + resultCode + "requestCode" + requestCode);
		// 202 answers the incense picker that offerIncense opens with request 201, and carries
		// the page.
		if (requestCode == 201
				&& resultCode == 202) {
			// Reads the page from the result; without that extra, the default of -1 logs an error
			// and stops.
			int position = data.getIntExtra("position", -1);
			if (position == -1) {
                Logger.e("***KaiGuang Before onActivityResult position is -1!***");
                return;
            }
			
			SharedPreferences preferences = getActivity().getSharedPreferences("xiang_sharedPref",Context.MODE_PRIVATE);
            int id = preferences.getInt("xiang_2_id_" + position, -1);
            ImageView beforeXiang = (ImageView) findView(R.id.kaiguang_before_xiang);
            // A stored id of -1 means no incense has been chosen and shows the
            // benmingfo_xiang_pingan drawable; any other value indexes
            // BenMingFoImages.xiangImageIds.
            beforeXiang.setImageResource(id == -1 ? R.drawable.benmingfo_xiang_pingan : BenMingFoImages.xiangImageIds[id]);
            
		}
        // Result 102 reloads the rows and redraws the state; refreshView uses the isDone value
        // computed in onActivityCreated.
        if (resultCode == 102) {
            loadRecords();
            refreshView();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		if(animator != null){
		// Restarts only if an animation was created, which happens only in the after state.
		animator.start();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (animator != null) {
			animator.cancel();
		}
	}
}
