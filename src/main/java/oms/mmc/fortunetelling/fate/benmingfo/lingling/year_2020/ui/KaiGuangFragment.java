/*
 * Shows one Buddha page, chosen by the int "position" argument, in either a before-consecration or
 * after-consecration layout. onCreate reads the argument, the name array, the prefs and the list
 * adapter; onViewCreated binds views and picks the statue and censer images; onActivityCreated
 * then decides markDone through canKaiGuang, wires the wallpaper button and calls refreshState.
 * The after state starts a looping glow animation, which onPause and onResume cancel and restart,
 * and fills the horizontal list with stored persons for this position; tapping a row opens a
 * detail dialog. Child activities started with request code 201 report back by result code: 202
 * updates the censer image, and 102 reloads the list and state.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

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

import config.AppConfig;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.adapter.CardAdapter;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache.BenMingFoDrawables;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache.BenMingFoPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.HorizontalListView;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.view.VerticalTextView;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.CustomDialog;

public class KaiGuangFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private HorizontalListView gongdeList;
    private ImageView beforeFoxiang;//开光前的佛像
    private ImageView afterFoguang;//开光后的佛光
    private ImageView beforeXiang;//点睛前的香炉
    private LinearLayout appleLayout;
    private LinearLayout huaLayout;
    private LinearLayout btnLayout;//点睛前按钮
    private LinearLayout beforeLayout;//点睛前的布局
    private LinearLayout afterLayout;//点睛后的布局
    private TextView wallpaperButton;//设置壁纸
    private ImageView curtain;
    private int position;//判断是那个佛位
    ObjectAnimator animator;//属性动画
    private ArrayList<ItemInfo> items;//数据源
    private SharedPreferences prefs;//记录佛像对应的香炉id值
    private String[] xiangNames;//佛像名字数组
    private CardAdapter adapter;
    private BenMingFoKaiGuangActivity activity;
    private TextView introText;
    private boolean markDone;
    private List<ImageView> pointViews;
    private LinearLayout pointLayout;//存放点的布局
    final String userNameKey = "user_name";
    final String userTimeKey = "user_time";

    public String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/benmingfo";

    public KaiGuangFragment() {
    }

    //用Bundle传递参数
    public static KaiGuangFragment newInstance(int position) {
        // The position goes into the arguments Bundle rather than a field so it is still there
        // when the system recreates the fragment; onCreate reads it back, defaulting to 0 when
        // there are no arguments.
        KaiGuangFragment fragment = new KaiGuangFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands this page's position to the host's notifyPage; when the host is not a
     * BenMingFoKaiGuangActivity, activity stays null and a tap does nothing.
     */
    private void startKaiGuang() {
        if (activity != null) {
            activity.notifyPage(position);
        }
    }

    /**
     * The dialog is sized to 80% of each screen dimension, e.g. 1080x1920 gives 864x1536; the four
     * values fill the string resource's format arguments in the order name, time, wish, god name.
     */
    private void showInfoDialog(String name, String time, String wish, String godName) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View dialogView = getLayoutInflater().inflate(R.layout.year_2020_benmingfo_gongdepai_dialog, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.8);
        int height = (int) (dm.heightPixels * 0.8);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(width, height));
        VerticalTextView infoTextView = dialogView.findViewById(R.id.gongdepai_info);
        String gongdepai_content = getString(R.string.year_2020_benmingfo_pai_content, name, time, wish, godName);
        infoTextView.setText(gongdepai_content);
        LinearLayout dialogLayout = dialogView.findViewById(R.id.gongdepai_layout);
        dialogLayout.setOnClickListener(this);
        dialog.show();
    }

    /**
     * Rebuilds items from every stored person whose "person_postion" parses to this page's
     * position, e.g. on page 2 stored values "0", "2" and "" keep only the second person. Null or
     * empty values are skipped first because Integer.parseInt would throw on them; any other
     * non-numeric value still throws. The same list object is handed to the adapter, so
     * onItemClick's row index maps straight into items.
     */
    private void reloadItems() {
        items.clear();
        List<PersonMap> tes = PersonStore.getAllPersons(getActivity());
        for (int i = 0; i < tes.size(); i++) {

            PersonMap test = tes.get(i);

            if (test.getString("person_postion") == null || StringUtils.isEmpty(test.getString("person_postion"))) {
                continue;
            }

            int testAppid = Integer.parseInt(test.getString("person_postion"));
            Logger.d("index" + testAppid);
            if (testAppid == position) {
                ItemInfo data = new ItemInfo();
                data.name = (test.getName());
                data.time = (test.getString("person_time"));
                data.wish = (test.getString("person_wish"));

                items.add(data);
                Logger.d("item1" + test.getInt("person_year") + " " + test.getInt("person_mouth") + " " + test.getInt("person_day") + test.getInt("person_houth"));
                if (Logger.DEBUG) {
                    Logger.log("startQuery", "startQuery appid = " + testAppid + " name = " + test.getName() + "shijian" + test.getString("person_wish"));
                }
            }
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }

    /**
     * Pay对应的id是否可以开光
     */
    private boolean canKaiGuang() {
        // Returns false without a host activity. When AppConfig.CHECK_PAY is off, page 0 is
        // unlocked by the "is_mark_done" flag in default prefs; every other case is decided by the
        // host's checkPage for this position.
        if (activity != null) {
            boolean is_mark_done = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_mark_done", false);
            if (!AppConfig.CHECK_PAY && position == 0 && is_mark_done) {
                Log.i("is_mark_done_fo", "" + is_mark_done);
                return true;
            } else {
                return activity.checkPage(position);
            }
        }
        return false;
    }

    /**
     * 刷新显示状态
     */
    private void refreshState() {
        // In the after state, a pending show-price flag opens the add-person screen once; clearing
        // the flag right after keeps later refreshes from opening it again.
        if (markDone) {//已开光
            showAfterState();
            if (BenMingFoPrefs.isShowPrice(getActivity())) {
                openAddUser();
                BenMingFoPrefs.setShowPrice(getActivity(), false);
            }
        } else {
            showBeforeState();
        }
    }

    /**
     * 开光之前的显示状态
     */
    private void showBeforeState() {
        // The intro text is indexed by position, so the foxiang_introduce array needs an entry for
        // every page position.
        afterFoguang.setVisibility(View.GONE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);

        beforeLayout.setVisibility(View.VISIBLE);
        afterLayout.setVisibility(View.GONE);
        //初始化佛文字和点
        String[] buddhaTexts = getResources().getStringArray(R.array.year_2020_benmingfo_foxiang_introduce);
        introText.setText(buddhaTexts[position]);
        initPoints();

    }

    /**
     * 初始化佛文字旁的点数
     */
    private void initPoints() {
        // Builds five dot views and highlights the one at index position, so position must be 0 to
        // 4 or get throws IndexOutOfBoundsException.
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < 5; i++) {
            imageView = new ImageView(getActivity());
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
     * 开光之后的显示状态
     */
    private void showAfterState() {
        // Unlike the before state, this hides the consecration button row, starts the glow
        // animation and loads the merit list.
        wallpaperButton.setVisibility(View.VISIBLE);

        afterFoguang.setVisibility(View.VISIBLE);
        appleLayout.setVisibility(View.VISIBLE);
        huaLayout.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.GONE);

        afterLayout.setVisibility(View.VISIBLE);
        String[] buddhaTexts = getResources().getStringArray(R.array.year_2020_benmingfo_foxiang_introduce);
        introText.setText(buddhaTexts[position]);
        startAnimation();
        reloadItems();

    }

    /**
     * 开光之后,佛光左右飘动动画
     */
    private void startAnimation() {
        // The glow slides from -50 to 100 and back to -50 pixels on translationX over 10 seconds
        // and repeats forever; the new animator replaces the field so onPause and onResume act on
        // the latest one.
        animator = ObjectAnimator.ofFloat(afterFoguang, "translationX", new float[]{-50.0F, 100.0F, -50.0F});
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(10000L);
        animator.start();
    }

    private void recordXiang() {
        // Records the daily share for this position; onViewCreated reads the same record through
        // isSharedToday to choose the censer image.
        MeritPayBase.awardDailyShare(getActivity(), position);
    }

    /**
     * 本命佛-点睛，添加
     */
    private void openAddUser() {
        // Uses request code 201, the same code as the censer activity, so onActivityResult tells
        // the two replies apart only by result code (202 or 102).
        Intent intent = new Intent(getActivity(), BenMingFoAddUserActivity.class);
        intent.putExtra("user_add_position", position);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here rather than in onCreate because the wallpaper button is only bound in
        // onViewCreated, and canKaiGuang needs the activity reference set in onCreate.
        markDone = canKaiGuang();
        if (markDone) {
            wallpaperButton.setVisibility(View.VISIBLE);
            wallpaperButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Header and footer are hidden, and the text and button labels are set after
                    // show() from the pay-dialog layout reused as a confirm dialog.
                    final CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setContentView(R.layout.year_2020_benmingfo_dialog_pay);
                    dialog.getHeaderView().setVisibility(View.GONE);
                    dialog.getFooterView().setVisibility(View.GONE);
                    dialog.show();
                    ((TextView) dialog.findViewById(R.id.dialog_pay_textcontent)).setText(R.string.year_2020_taisui_wrapper_text);// 设置显示内容
                    Button submit = dialog.findViewById(R.id.dialog_pay_quding);// 设置确定控件
                    submit.setText(R.string.year_2020_taisui_wrapper_ok);
                    Button cancel = dialog.findViewById(R.id.dialog_pay_quxiao);// 设置取消控件
                    cancel.setText(R.string.year_2020_taisui_wrapper_cancel);

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
                                // The wallpaper drawable is looked up by name, e.g. position 3
                                // looks for benmingfo_wallpaper3; any exception on the way, such
                                // as a missing drawable leaving a null bitmap, lands in the catch
                                // and shows the failure toast while the dialog stays open.
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("benmingfo_wallpaper" + position, "drawable", getActivity().getPackageName()));
                                //获取屏幕分辨率
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int height = displayMetrics.heightPixels;
                                int width = displayMetrics.widthPixels;

                                // Scaled to the exact screen pixels, e.g. 1080x1920, with aspect
                                // ratio not kept, so the bitmap matches the dimensions suggested
                                // to WallpaperManager.
                                Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, width, height, true);

                                //设置壁纸
                                wpm.suggestDesiredDimensions(width, height);
                                wpm.setBitmap(bitmapTemp);
                                Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "设置失败,请重试!", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                }
            });
        }

        refreshState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("resultCode" + resultCode + "requestCode" + requestCode);
        // Result 202 carries the position picked in the censer screen; the local variable shadows
        // the field, and -1 means the extra was missing.
        if (requestCode == 201) {
            if (resultCode == 202) {
                int position = data.getIntExtra("position", -1);
                if (position == -1) {
                    Logger.e("***KaiGuang Before onActivityResult position is -1!***");
                } else {
                    SharedPreferences preferences = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);
                    int id = preferences.getInt("xiang_2_id_" + position, -1);
                    ImageView imageView = (ImageView) findView(R.id.kaiguang_before_xiang);
                    // A stored censer id of -1 means none chosen, so the default peace censer is
                    // shown; otherwise the id indexes BenMingFoDrawables.xiangIcons.
                    imageView.setImageResource(id == -1 ? R.drawable.benmingfo_xiang_pingan : BenMingFoDrawables.xiangIcons[id]);
                }
            }
        }
        // Checked for any request code: 102 signals that persons changed, so the list and the
        // before/after state are rebuilt.
        if (resultCode == 102) {
            reloadItems();
            refreshState();

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; this fragment is the listener for the censer, statue, add button,
        // consecrate button and the info dialog's layout.
        int i = v.getId();
        if (i == R.id.kaiguang_button) {
            startKaiGuang();

        } else if (i == R.id.kaiguang_before_xiang) {
            // The censer image switches to the tribute censer at once, matching what onViewCreated
            // shows once today's share is recorded.
            beforeXiang.setImageDrawable(getResources().getDrawable(R.drawable.taisui_tribute_censer));
            handleXiangTap();
            BenMingFoPrefs.setShowXiang(getActivity(), true, position);
        } else if (i == R.id.kaiguang_add_btn) {
            openAddUser();

        } else if (i == R.id.kaiguang_before_foxiang) {
        }
    }

    /**
     * The share is recorded before the censer activity starts, so the daily flag is already set
     * when the page is shown again.
     */
    private void handleXiangTap() {
        recordXiang();
        Intent intent = new Intent(getActivity(), BenMingFoXiangActivity.class);
        intent.putExtra("mCurrentPosition", position);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set only for a BenMingFoKaiGuangActivity host; with any other host,
        // canKaiGuang returns false and the page stays in the before state.
        if (getActivity() instanceof BenMingFoKaiGuangActivity) {
            activity = (BenMingFoKaiGuangActivity) getActivity();
        }
        xiangNames = getResources().getStringArray(R.array.year_2020_benmingfo_foxiang);
        prefs = getActivity().getSharedPreferences("xiang_sharedPref", Context.MODE_PRIVATE);

        Bundle args = getArguments();
        if (null != args) {
            position = args.getInt("position");
        }

        adapter = new CardAdapter(getActivity());
        if (Logger.DEBUG) {
            Logger.d("佛像:" + position);
        }

        items = new ArrayList<ItemInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 在这里设置界面
        return inflater.inflate(R.layout.year_2020_benmingfo_pay_before, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Here position is the tapped row, while this.position is the page, which picks the Buddha
        // name from xiangNames.
        ItemInfo data = items.get(position);
        if (Logger.DEBUG) {
            Logger.log("position", "position = " + position + " mCurrentPosint = " + this.position);
        }

        String godName = xiangNames[this.position];
        Logger.d("data" + data.name);
        showInfoDialog(data.name, data.time, data.wish, godName);

    }

    @Override
    public void onPause() {
        // Cancelling on pause stops the infinite animation off screen; onResume starts it again
        // from the beginning.
        super.onPause();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        TextView titleTextView = (TextView) findView(R.id.benming_title);
        // Title and statue image are both indexed by position, so xiangNames and buddhaIcons must
        // cover every page position.
        titleTextView.setText(xiangNames[position]);
        wallpaperButton = (TextView) findView(R.id.benming_bizhi);

        LinearLayout back = (LinearLayout) findView(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        beforeFoxiang = parent.findViewById(R.id.kaiguang_before_foxiang);
        afterFoguang = parent.findViewById(R.id.kaiguang_after_foguang);
        appleLayout = parent.findViewById(R.id.kaiguang_apple_layout);
        huaLayout = parent.findViewById(R.id.kaiguang_hua_layout);
        btnLayout = (LinearLayout) findView(R.id.btn_layout);
        beforeLayout = parent.findViewById(R.id.kaiguang_before_layout);
        afterLayout = parent.findViewById(R.id.kaiguang_after_layout);
        beforeXiang = parent.findViewById(R.id.kaiguang_before_xiang);
        gongdeList = parent.findViewById(R.id.kaiguang_gongdelan);
        gongdeList.setAdapter(adapter);
        curtain = (ImageView) findView(R.id.kaiguang_curtain);

        pointLayout = parent.findViewById(R.id.kaiguang_point_linearlayout);
        introText = parent.findViewById(R.id.kaiguang_before_fo_textview);

        gongdeList.setOnItemClickListener(this);
        beforeXiang.setOnClickListener(this);
        beforeFoxiang.setOnClickListener(this);
        parent.findViewById(R.id.kaiguang_add_btn).setOnClickListener(this);
        parent.findViewById(R.id.kaiguang_button).setOnClickListener(this);

        beforeFoxiang.setImageResource(BenMingFoDrawables.buddhaIcons[position]);//设置佛像
        prefs.getInt("xiang_2_id_" + position, -1);
        Logger.d("checkedId" + BenMingFoPrefs.isShowXiang(getActivity(), position));
        // Shows the plain censer until today's share for this position is recorded, then the
        // tribute censer.
        if (!MeritPayBase.isSharedToday(getActivity(), position)) {
            beforeXiang.setImageResource(R.drawable.bai_gong_lu);
        } else {
            beforeXiang.setImageResource(R.drawable.taisui_tribute_censer);
        }
    }

    /**
     * Holder for one person row, filled in reloadItems from the stored name, time and wish and
     * read in onItemClick for the detail dialog.
     */
    public static class ItemInfo {
        public String name;
        public String time;
        public String wish;
    }
}
