/*
 * Shows one Buddha statue page, chosen by the "position" argument, in one of two states. Before
 * unlocking it shows intro text, a dot indicator and an incense burner. After unlocking it shows a
 * wallpaper button, a swaying light image and the list of people registered for this statue.
 * onCreate reads position and builds the adapter and list, onViewCreated binds views, and
 * onActivityCreated decides the unlock state once and then lets checkUnlockState pick the layout.
 * The incense and add-user screens are started with request code 201, and onActivityResult
 * refreshes the incense image on result 202 and the list and layout on result 102.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.app.Activity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.adapter.TalismanAdapter;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.BuddhaResources;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.DefaultPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.HorizontalListView;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.VerticalTextView;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;

public class BenMingFoKaiGuangFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Index of this statue, read from the arguments (0 when none). It indexes foxiangNames, the
     * intro array, statueImages and the dot list, builds the wallpaper drawable name and the
     * "xiang_2_id_" key, and is compared with each person's "person_postion".
     */
    private int position;
    /**
     * 显示佛
     */
    private ImageView beforeFoImage;
    /**
     * 显示檀香
     */
    private ImageView beforeXiangImage;

    private TextView wallpaperButton;

    private BenMingFoKaiGuangActivity host;
    private LinearLayout beforeLayout;
    private LinearLayout afterLayout;

    private TalismanAdapter gongdeAdapter;
    /**
     * 未开光显示开光按钮
     */
    private LinearLayout btnLayout;
    /**
     * 开光面面板
     */
    private LinearLayout appleLayout;
    private LinearLayout huaLayout;
    /**
     * 拉帘面板
     */
    private ImageView curtainView;
    /**
     * 开光后显示的佛
     */
    private ImageView afterFoguangImage;
    /**
     * 福德纸库
     */
    private HorizontalListView gongdeList;
    /**
     * 佛像名称
     */
    private String[] foxiangNames;
    private TextView foIntroText;
    final String nameKey = "user_name";
    final String timeKey = "user_time";
    private boolean unlocked;
    private SharedPreferences prefs;
    public String wallpaperDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/benmingfo";
    /**
     * Shared with gongdeAdapter and refilled in place by loadQueryItems; onItemClick indexes it by
     * the clicked row, so it must hold exactly what the adapter shows.
     */
    private ArrayList<QueryItem> queryItems;
    private LinearLayout pointLayout;
    private List<ImageView> pointViews;
    /**
     * Only one animator is kept. animateCurtain cancels the old one before replacing it, and
     * onDestroyView cancels and clears it so the endless animation does not outlive the view.
     */
    private com.nineoldandroids.animation.ObjectAnimator curtainAnimator;

    /**
     * Position goes into the argument bundle rather than a field, so it survives fragment
     * recreation; onCreate reads it back.
     */
    public static BenMingFoKaiGuangFragment newInstance(int position) {
        BenMingFoKaiGuangFragment f = new BenMingFoKaiGuangFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    /**
     * Asks the host activity to select this page; does nothing while detached, because onDetach
     * sets host to null.
     */
    private void notifyHostPosition() {
        if (host != null) {
            host.selectPage(position);
        }
    }

    /**
     * The dialog is sized to 80% of the screen on each axis, so 1080x1920 gives 864x1536. The four
     * values fill the benmingfo_pai_content format arguments in the order name, time, wish, statue
     * name.
     */
    private void showPaiDialog(String name, String time, String wish, String foxiang) {
        // 自定义Dialog
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);

        View dialogView = getLayoutInflater().inflate(R.layout.benmingfo_gongdepai_dialog_chicken,
                null);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.8);
        int height = (int) (dm.heightPixels * 0.8);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));

        VerticalTextView infoTextView = (VerticalTextView) dialogView
                .findViewById(R.id.gongdepai_info);
        String content = this.getString(R.string.benmingfo_pai_content, name, time, wish, foxiang);
        infoTextView.setText(content);

        LinearLayout reminderLayout = (LinearLayout) dialogView
                .findViewById(R.id.gongdepai_layout);
        reminderLayout.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Holds one person's name, wish and time, copied from a PersonMap and shown in both the list
     * and the detail dialog.
     */
    public static class QueryItem {

        public String personName;
        public String wish;
        public String time;
    }

    /**
     * Rebuilds the list from every stored person, keeping only those whose "person_postion" is
     * non-null and non-empty and parses to this position. For example, "2" is kept on page 2 and
     * skipped on page 3, "" is skipped, and a non-numeric value makes Integer.parseInt throw.
     */
    private void loadQueryItems() {

        queryItems.clear();
        List<PersonMap> personAll = PersonStore.getAllPersons(getActivity());
        for (int i = 0; i < personAll.size(); i++) {
            PersonMap person = personAll.get(i);
            if (person.getString("person_postion") != null) {

                if (StringUtils.isEmpty(person.getString("person_postion"))) continue;
                int index = Integer.parseInt(person.getString("person_postion"));
                Logger.debug("index" + index);
                if (index == position) {
                    QueryItem item = new QueryItem();
                    item.personName = person.getName();
                    item.time = person.getString("person_time");
                    item.wish = person.getString("person_wish");
                    queryItems.add(item);
                    Logger.debug("item1" + person.getInt("person_year") + " " + person.getInt("person_mouth") + " " + person.getInt("person_day")
                            + person.getInt("person_houth"));

                    if (Logger.debugEnabled)
                        Logger.log("startQuery", "startQuery appid = " + index + " name = "
                                + person.getName() + "shijian" + person.getString("person_wish"));
                }
            }
        }

        // The adapter gets the same list instance, then is told to redraw.
        gongdeAdapter.setItems(queryItems);
        gongdeAdapter.notifyDataSetChanged();

    }

    /**
     * 判断是否完成
     */
    private boolean isCompleted() {
        // With no host the page counts as locked. With a host, page 0 is unlocked when payment is
        // disabled and the default-preferences flag "is_mark_done" is true. Every other case is
        // decided by host.canOpenPage(position).
        if (host != null) {
        	SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
        	boolean shiyong = prefs1.getBoolean("is_mark_done", false);
        	if(!MeritPayBase.enabled && position ==0 && shiyong){
        		Log.i("is_mark_done_fo", shiyong+"");
        		return true;
        	}else{
        		return host.canOpenPage(position);
        	}
        }
        return false;
    }

    /**
     * On unlock, the add-user screen opens automatically only while DefaultPrefs.isShowPrice is
     * true. The flag is then cleared, so this happens once.
     */
    private void checkUnlockState() {
        if (unlocked) {
            showAfterView();
            // 首次进入跳转到添加用户界面
            if (DefaultPrefs.isShowPrice(getActivity())) {
                startAddUser();
                DefaultPrefs.setShowPrice(getActivity(), false);
            }
        } else {
            showIntroView();
        }
    }

    /**
     * 未开光时显示的布局
     */
    private void showIntroView() {
        // Leaves btnLayout as the layout sets it, so the unlock button stays visible; only the
        // after layout and the light image are hidden.
        afterFoguangImage.setVisibility(View.GONE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);
        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);

        String[] introArr = getResources().getStringArray(
                R.array.benmingfo_foxiang_introduce);
        foIntroText.setText(introArr[position]);
        buildPointIndicator();
    }

    /**
     * Adds five dots to pointLayout and marks the one at position as pressed; for example,
     * position 2 highlights the third dot.
     */
    private void buildPointIndicator() {
        pointViews = new ArrayList<ImageView>();
        for (int i = 0; i < 5; i++) {
            ImageView point = new ImageView(getActivity());
            point.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            point.setImageResource(R.drawable.benmingfo_point);
            point.setPadding(2, 2, 2, 2);
            pointViews.add(point);
            pointLayout.addView(point);
        }

        // 当前佛像对应的点设为选中样式
        pointViews.get(position).setImageResource(R.drawable.benmingfo_point_pres);
    }

    /**
     * 开光后显示的布局
     */
    private void showAfterView() {
    	// Hides the unlock button layout and then starts the animation and loads the people list,
    	// so views and adapter must already be bound.
    	wallpaperButton.setVisibility(View.VISIBLE);
    	afterFoguangImage.setVisibility(View.VISIBLE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.GONE);
        afterLayout.setVisibility(View.VISIBLE);

        String[] introArr = getResources().getStringArray(
                R.array.benmingfo_foxiang_introduce);
        foIntroText.setText(introArr[position]);
        animateCurtain();

        loadQueryItems();
    }

    /**
     * 执行动画
     */
    private void animateCurtain() {
        // The image moves along translationX from -50 to 100 and back to -50 over 10 seconds and
        // repeats forever. Cancelling first stops two animators from driving the same view.
        if (curtainAnimator != null) {
            curtainAnimator.cancel();
        }
        curtainAnimator = com.nineoldandroids.animation.ObjectAnimator
                .ofFloat(afterFoguangImage, "translationX", -50, 100, -50);
        curtainAnimator.setRepeatCount(com.nineoldandroids.animation.ValueAnimator.INFINITE);
        curtainAnimator.setDuration(10000);
        curtainAnimator.start();
    }

    /**
     * 点香
     */
    private void offerIncense() {
        // Merit is granted before the incense chooser opens; that screen answers with result 202,
        // which onActivityResult handles.
        recordOffering();
        Intent intent = new Intent(getActivity(), BenMingFoXiangActivity.class);
        intent.putExtra("mCurrentPosition", position);
        startActivityForResult(intent, 201);
    }

    /**
     * 每日点香记录
     */
    private void recordOffering() {
        MeritPayBase.grantDailyShareMerit(getActivity(), position);
    }

    /**
     * 跳转到添加用户界面
     */
    private void startAddUser() {
        // Uses the same request code 201 as the incense screen; a result code of 102 from any
        // request reloads the list and layout.
        Intent intent = new Intent(getActivity(),
                BenMingFoAddUserActivity.class);
        intent.putExtra("user_add_position", position);

        startActivityForResult(intent, 201);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Computed once, after onAttach has set host and onViewCreated has bound the views that
        // checkUnlockState touches.
        unlocked = isCompleted();
        if (unlocked) {
            // The wallpaper button is only made visible and wired when the page is unlocked.
            wallpaperButton.setVisibility(View.VISIBLE);
        	wallpaperButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Reuses the pay dialog layout as a yes/no prompt, hiding its header and
        			// footer.
        			final CustomDialog dialog = new CustomDialog(getActivity());
        			dialog.setContentView(R.layout.benmingfo_dialog_pay_chicken);
        			dialog.getHeaderView().setVisibility(View.GONE);
        			dialog.getFooterView().setVisibility(View.GONE);
        			dialog.show();

        			((TextView) dialog.findViewById(R.id.dialog_pay_textcontent)).setText(R.string.taisui_wrapper_text);
        			Button queding = dialog.findViewById(R.id.dialog_pay_quding);
        			queding.setText(R.string.taisui_wrapper_ok);
        			Button quxiao = dialog.findViewById(R.id.dialog_pay_quxiao);
        			quxiao.setText(R.string.taisui_wrapper_cancel);
        			
        			queding.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					WallpaperManager manager = WallpaperManager
        							.getInstance(getActivity());

        					// The wallpaper is found by name, so position 3 loads drawable
        					// "benmingfo_wallpaper3".
        					Bitmap bit = BitmapFactory.decodeResource(
        							getResources(),
        							getResources().getIdentifier(
        									"benmingfo_wallpaper"
        											+ position,
        									"drawable",
        									getActivity().getPackageName()));

        					DisplayMetrics metrics = new DisplayMetrics();
        					getActivity().getWindowManager()
        							.getDefaultDisplay()
        							.getMetrics(metrics);

        					// The bitmap is stretched to the exact screen size, for example
        					// 1080x1920, without keeping its aspect ratio, and the same size is
        					// suggested to the wallpaper manager.
        					int screenHeight = metrics.heightPixels;
        					int screenWidth = metrics.widthPixels;
        					Bitmap fitBit = Bitmap.createScaledBitmap(bit,
        							screenWidth, screenHeight, true);

        					manager.suggestDesiredDimensions(screenWidth,
        							screenHeight);

        					// On an IOException the retry toast is shown and the dialog stays open.
        					try {
        						manager.setBitmap(fitBit);
        						Toast.makeText(getActivity(), "设置成功",
        								Toast.LENGTH_SHORT).show();
        						dialog.dismiss();
        					} catch (IOException e) {
        						Toast.makeText(getActivity(), "设置失败,请重试!",
        								Toast.LENGTH_SHORT).show();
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
        checkUnlockState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("resultCode" + resultCode + "requestCode" + requestCode);
        // Result 202 comes from BenMingFoXiangActivity, which puts "position" in the data. A
        // missing extra gives -1, is logged and ends handling. The local position shadows the
        // field.
        if (requestCode == 201 && resultCode == 202) {
            int position = data.getIntExtra("position", -1);
            if (position == -1) {
                Logger.error("***KaiGuang Before onActivityResult position is -1!***");
                return;
            }
            SharedPreferences prefs = getActivity().getSharedPreferences("xiang_sharedPref",
                    Context.MODE_PRIVATE);
            // With no stored choice (-1) the default incense image is shown; otherwise the chosen
            // index selects an emptyImageIds entry.
            int checkedId = prefs.getInt("xiang_2_id_" + position, -1);
            ((ImageView) this.findView(R.id.kaiguang_before_xiang))
                    .setImageResource(checkedId == -1 ? R.drawable.benmingfo_xiang_pingan
                            : BuddhaResources.emptyImageIds[checkedId]);
        }
        // Checked for any request code, after the 202 branch.
        if (resultCode == 102) {
            loadQueryItems();
            checkUnlockState();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // host stays null for any other activity type, which makes isCompleted return false and
        // notifyHostPosition do nothing.
        if (activity instanceof BenMingFoKaiGuangActivity) {
            host = (BenMingFoKaiGuangActivity) activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The unlock button asks the host to select this page. The incense switches the image to
        // the censer, opens the chooser and sets the show-incense flag, so onViewCreated shows the
        // censer again after recreation.
        if (id == R.id.kaiguang_button) {
            notifyHostPosition();
        } else if (id == R.id.kaiguang_before_xiang) {
            beforeXiangImage
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.taisui_tribute_censer));
            offerIncense();
            DefaultPrefs.setShowXiang(getActivity(), true, position);
        } else if (id == R.id.kaiguang_add_btn) {
            startAddUser();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onViewCreated and onItemClick index it by position.
        foxiangNames = getResources().getStringArray(R.array.benmingfo_foxiang);

        prefs = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);


        Bundle arg = getArguments();
        if (arg != null) {
            position = arg.getInt("position");
        }

        gongdeAdapter = new TalismanAdapter(getActivity());
        if(Logger.debugEnabled) Logger.debug("佛像:"+position);

        queryItems = new ArrayList<BenMingFoKaiGuangFragment.QueryItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so root layout parameters from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.benmingfo_pay_before_chicken, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
    }

    @Override
    public void onDestroyView() {
        // Stopped before the view goes away, because the animator holds afterFoguangImage.
        if (curtainAnimator != null) {
            curtainAnimator.cancel();
            curtainAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int newmCurrentPosition, long id) {
        // The clicked row picks the person, while the statue name always comes from this
        // fragment's position.
        QueryItem item = queryItems.get(newmCurrentPosition);
        if (Logger.debugEnabled)
            Logger.log("position", "position = " + newmCurrentPosition + " mCurrentPosint = "
                    + position);
        String foName = foxiangNames[position];
        Logger.debug("data" + item.personName);
        showPaiDialog(item.personName, item.time, item.wish, foName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((TextView) this.findView(R.id.benming_title)).setText(foxiangNames[position]);
        wallpaperButton = (TextView) this.findView(R.id.benming_bizhi);
        ((LinearLayout) this.findView(R.id.layout_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        beforeFoImage = view.findViewById(R.id.kaiguang_before_foxiang);
        afterFoguangImage = view.findViewById(R.id.kaiguang_after_foguang);
        appleLayout = view.findViewById(R.id.kaiguang_apple_layout);
        huaLayout = view.findViewById(R.id.kaiguang_hua_layout);
        btnLayout = (LinearLayout) this.findView(R.id.btn_layout);
        beforeLayout = view.findViewById(R.id.kaiguang_before_layout);
        afterLayout = view.findViewById(R.id.kaiguang_after_layout);
        this.beforeXiangImage = (ImageView) view
                .findViewById(R.id.kaiguang_before_xiang);
        gongdeList = view.findViewById(R.id.kaiguang_gongdelan_chicken);
        gongdeList.setAdapter(gongdeAdapter);
        curtainView = (ImageView) this.findView(R.id.kaiguang_curtain);
        pointLayout = view.findViewById(R.id.kaiguang_point_linearlayout);
        foIntroText = view.findViewById(R.id.kaiguang_before_fo_textview);
        gongdeList.setOnItemClickListener(this);
        this.beforeXiangImage.setOnClickListener(this);
        beforeFoImage.setOnClickListener(this);
        view.findViewById(R.id.kaiguang_add_btn).setOnClickListener(this);
        view.findViewById(R.id.kaiguang_button).setOnClickListener(this);

        // The incense image depends only on the DefaultPrefs.isShowXiang flag for this position:
        // the burner when false, the censer when true.
        beforeFoImage.setImageResource(BuddhaResources.statueImages[position]);

        int checkedId = prefs.getInt("xiang_2_id_" + position, -1);
        Logger.debug("checkedId" + DefaultPrefs.isShowXiang(getActivity(), position));
        beforeXiangImage
                .setImageResource(!DefaultPrefs.isShowXiang(getActivity(), position)? R.drawable.bai_gong_lu
                        : R.drawable.taisui_tribute_censer);


    }

}
