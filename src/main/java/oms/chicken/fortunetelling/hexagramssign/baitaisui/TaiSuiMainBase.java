/*
 * Runs an offering screen. onCreate hides the offering views, then reads two per-user values from
 * shared preferences, a burn flag and a stored day of year, and shows every offering when the flag
 * is set and the day matches today. Pressing the present button calls refreshTaiSuiState, which
 * shows the ShuWen dialog when no burn is recorded, adds one merit point the first time on each
 * new day, starts the looping smoke and sets up a brazier whose burn animation ends by storing the
 * flag. The user row is looked up in the database through getCurrentUser each time it is needed.
 * The tribute picker passes a five-entry visibility array whose order must match in onClickTribute
 * and onActivityResult.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import oms.chicken.baitaisui.preference.PrefKeys;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.util.SQLiteDataHelper.TableAccessor;
import oms.chicken.util.SQLiteDataHelper.UserInfo;
import oms.chicken.util.TagActionRunner;
import oms.chicken.view.PopupAnchorManager;
import oms.chicken.view.PopupAnchorManager.PopupAnchor;
import oms.chicken.view.PotFire;
import oms.chicken.view.XiangSmog;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;

/**
 * Activity that subclasses can extend: getClothesResId, setXudanImage and the bind methods are
 * protected hooks, and onCreate calls setXudanImage, bindLeftButton and bindPresentButton.
 */
public class TaiSuiMainBase extends BaseMMCActivity {
    private ViewGroup goldContainer, vesselContainer, cupContainer, dengContainer;
    /**
     * Package-visible so related code can reach it, and also exposed through getBurnContainer;
     * showBrazier and markBurnDone replace its children.
     */
    ViewGroup burnContainer;
    private ImageView fruit1, fruit2;
    private Button leftButton, rightButton, presentButton;


    /**
     * Opened in onCreate on PrefKeys.userTimesKey. It holds per-user keys built as user name plus
     * a suffix, so each user keeps their own burn flag and last-visit day.
     */
    private SharedPreferences prefs;
    private PopupAnchor effectListener;
    PopupAnchorManager popupAnchorManager;
    Dialog dialog;

    /**
     * Last choice returned by the tribute picker, in the order gold, vessel, cup, fruit1, fruit2.
     */
    private boolean[] selectedItems;

    /**
     * Set in onDestroy. The smoke runnable checks it so it stops reposting itself once the
     * activity is gone.
     */
    private boolean destroyed;

    /**
     * Reads fixed character positions: year at 0–3, month at 5–6 and day at 8–9, so the input must
     * use the yyyy年MM月dd日 layout built in showShuWenDialog, where a separator sits at 4 and 7.
     * Other layouts make parseInt throw.
     */
    private String toLunarDate(Context mContext, String solarDate) {
        Lunar solar = LunarConverter.fromSolarDate(Integer.parseInt(solarDate.substring(0, 4)),
                Integer.parseInt(solarDate.substring(5, 7)),
                Integer.parseInt(solarDate.substring(8, 10)));

        return Lunar.getLunarDateString(mContext, solar);
    }


    /**
     * Maps each of the sixty stem-branch pairs, in cycle order from 甲子 to 癸亥, to the entry at the
     * same index (0–59) of R.array.shengchendajiangju. For example, 丙寅 returns index 2. Any other
     * text returns "xx". Each matching branch loads the array again.
     */
    private String getSexagenaryDesc(String sexagenary) {
        if (sexagenary.equals("甲子")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[0];
        } else if (sexagenary.equals("乙丑")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[1];
        } else if (sexagenary.equals("丙寅")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[2];
        } else if (sexagenary.equals("丁卯")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[3];
        } else if (sexagenary.equals("戊辰")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[4];
        } else if (sexagenary.equals("己巳")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[5];
        } else if (sexagenary.equals("庚午")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[6];
        } else if (sexagenary.equals("辛未")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[7];
        } else if (sexagenary.equals("壬申")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[8];
        } else if (sexagenary.equals("癸酉")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[9];
        } else if (sexagenary.equals("甲戌")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[10];
        } else if (sexagenary.equals("乙亥")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[11];
        } else if (sexagenary.equals("丙子")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[12];
        } else if (sexagenary.equals("丁丑")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[13];
        } else if (sexagenary.equals("戊寅")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[14];
        } else if (sexagenary.equals("己卯")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[15];
        } else if (sexagenary.equals("庚辰")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[16];
        } else if (sexagenary.equals("辛巳")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[17];
        } else if (sexagenary.equals("壬午")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[18];
        } else if (sexagenary.equals("癸未")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[19];
        } else if (sexagenary.equals("甲申")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[20];
        } else if (sexagenary.equals("乙酉")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[21];
        } else if (sexagenary.equals("丙戌")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[22];
        } else if (sexagenary.equals("丁亥")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[23];
        } else if (sexagenary.equals("戊子")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[24];
        } else if (sexagenary.equals("己丑")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[25];
        } else if (sexagenary.equals("庚寅")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[26];
        } else if (sexagenary.equals("辛卯")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[27];
        } else if (sexagenary.equals("壬辰")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[28];
        } else if (sexagenary.equals("癸巳")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[29];
        } else if (sexagenary.equals("甲午")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[30];
        } else if (sexagenary.equals("乙未")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[31];
        } else if (sexagenary.equals("丙申")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[32];
        } else if (sexagenary.equals("丁酉")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[33];
        } else if (sexagenary.equals("戊戌")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[34];
        } else if (sexagenary.equals("己亥")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[35];
        } else if (sexagenary.equals("庚子")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[36];
        } else if (sexagenary.equals("辛丑")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[37];
        } else if (sexagenary.equals("壬寅")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[38];
        } else if (sexagenary.equals("癸卯")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[39];
        } else if (sexagenary.equals("甲辰")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[40];
        } else if (sexagenary.equals("乙巳")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[41];
        } else if (sexagenary.equals("丙午")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[42];
        } else if (sexagenary.equals("丁未")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[43];
        } else if (sexagenary.equals("戊申")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[44];
        } else if (sexagenary.equals("己酉")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[45];
        } else if (sexagenary.equals("庚戌")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[46];
        } else if (sexagenary.equals("辛亥")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[47];
        } else if (sexagenary.equals("壬子")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[48];
        } else if (sexagenary.equals("癸丑")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[49];
        } else if (sexagenary.equals("甲寅")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[50];
        } else if (sexagenary.equals("乙卯")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[51];
        } else if (sexagenary.equals("丙辰")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[52];
        } else if (sexagenary.equals("丁巳")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[53];
        } else if (sexagenary.equals("戊午")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[54];
        } else if (sexagenary.equals("己未")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[55];
        } else if (sexagenary.equals("庚申")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[56];
        } else if (sexagenary.equals("辛酉")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[57];
        } else if (sexagenary.equals("壬戌")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[58];
        } else if (sexagenary.equals("癸亥")) {
            return getResources().getStringArray(R.array.shengchendajiangju)[59];
        } else {
            return "xx";
        }
    }

    /**
     * Adds one merit point for the user. The user comes from the "user_Info" intent extra, or from
     * getCurrentUser when that extra is absent.
     */
    private void saveGongDe() {
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user_Info");
        SQLiteDataHelper sqLiteDataHelper = new SQLiteDataHelper(this);
        TableAccessor tableAccessor = sqLiteDataHelper.openTable(new UserInfo());

        Bundle conditionBundle = new Bundle();
        if (userInfo == null) {
            userInfo = getCurrentUser();
        }
        // A where clause on _id is added only for a known positive id. Without one, the bundle
        // passed to saveRow holds only the content values.
        if (userInfo != null && userInfo.id > 0) {
            conditionBundle.putString("whereClause", "_id=?");
            conditionBundle.putStringArray("whereArgs", new String[]{userInfo.id + ""});
        }

        ContentValues cv = new ContentValues();
        // The new value is always built from getCurrentUser's row, even when the intent supplied
        // another user, so the count goes up by one from the stored total.
        cv.put("gongde", getCurrentUser().userGongDe + 1);

        conditionBundle.putParcelable("contentValues", cv);

        tableAccessor.saveRow(conditionBundle);

        // Each call opens its own helper and closes it here after the single write.
        sqLiteDataHelper.close();
    }


    /**
     * Builds the ShuWen dialog at a fixed share of the screen: 90% of the width and 70% of the
     * height. On a 1080×1920 display that is 972×1344 pixels.
     */
    private void showShuWenDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.taisui_shuwen_dialog_chicken, null);
        Button shuWonDismiss = view.findViewById(R.id.shuWenDismiss);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPx = (int) (metrics.widthPixels * 0.9);
        int heightPx = (int) (metrics.heightPixels * 0.7);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(widthPx, heightPx);
        dialog.setContentView(view, layoutParams);
        dialog.show();

        // The dialog field is reused, so this button and onClickShuWen both close the dialog
        // created most recently.
        shuWonDismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView numText = view.findViewById(R.id.fozhou);
        numText.setTextSize(15.0f);
        // The birth date is written in the layout that toLunarDate slices by index, then converted
        // to a lunar string.
        String dongJiDate = new SimpleDateFormat("yyyy年MM月dd日").format(getCurrentUser().userBirthdate);
        String address = getCurrentUser().userAddress;
        String userDate = toLunarDate(TaiSuiMainBase.this, dongJiDate);
        // The first two characters of the lunar string are taken as the stem-branch pair for the
        // lookup.
        String sexagenaryDesc = getSexagenaryDesc(userDate.substring(0, 2));
        numText.setText(getString(R.string.taisui_huantaisui_shuwen_chicken, address, getCurrentUser().userName, "李明", userDate, sexagenaryDesc));
    }

    /**
     * 需要更换买太岁符的衣服请重载此方法
     */
    protected int getClothesResId() {
        // Default drawable for the clothes that the brazier burns.
        return R.drawable.taisui_grass_clothes;
    }

    // 需要替换袱单的Activity 来重载这个方法吧
    protected void setXudanImage(ImageView v) {
        // Called once from onCreate on the main figure's image view.
        v.setImageResource(R.drawable.taisui_xudan);
    }

    /**
     * Runs when the present button is pressed. The burn flag decides whether all offerings appear
     * or the ShuWen dialog and a hint toast are shown instead. The stored day decides whether
     * merit is added.
     */
    public void refreshTaiSuiState() {
        boolean isOperate = prefs.getBoolean(getCurrentUser().userName + PrefKeys.baitaisuiSuffix, false);
        long dTime = prefs.getLong(getCurrentUser().userName + PrefKeys.lastBaitaisuiSuffix, -1);
        // Days are compared as day of year, so a stored 45 against today's 46 counts as a new day.
        int dayTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Logger.info("xiang", "dTime = " + dTime + " dayTime = " + dayTime);

        //初始化贡品显示状态,如果拜过太岁就显示全部贡品
        if (isOperate) {
            goldContainer.setVisibility(View.VISIBLE);
            vesselContainer.setVisibility(View.VISIBLE);
            cupContainer.setVisibility(View.VISIBLE);
            burnContainer.setVisibility(View.VISIBLE);

            fruit1.setVisibility(View.VISIBLE);
            fruit2.setVisibility(View.VISIBLE);

            presentButton.setVisibility(View.GONE);
        } else {
            // 没拜过就的弹出书文框
            showShuWenDialog();
            Toast.makeText(getResumedActivity(), getString(R.string.taisui_bai_first), Toast.LENGTH_SHORT).show();
        }
        // On a missing value (-1) or a different day, today's number is stored first and then
        // saveGongDe adds one point. Another press on the same day finds a match and adds nothing.
        if (dTime == -1 || dayTime != dTime) {
            Logger.debug("currentDay--------------" + dayTime);
            prefs.edit().putLong(getCurrentUser().userName + PrefKeys.lastBaitaisuiSuffix, dayTime).commit();
            saveGongDe();
        }
        // Both run on every press whatever the branch, so the smoke starts and a fresh brazier
        // replaces any earlier one.
        startSmogAnimation();
        showBrazier();
    }

    /**
     * Refreshes the state and then hides the button that was clicked.
     */
    protected void bindPresentButton(Button btn) {
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTaiSuiState();
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the brazier views, including the ash image, and stores the flag that onCreate and
     * refreshTaiSuiState read on later visits.
     */
    protected void markBurnDone() {
        burnContainer.removeAllViews();
        // commit writes the value at once, before the next lifecycle step reads it.
        prefs.edit().putBoolean(getCurrentUser().userName + PrefKeys.baitaisuiSuffix, true).commit();
    }

    /**
     * Opens DianDengIntroduce and finishes this activity, so Back from there does not come back
     * here.
     */
    protected void bindLeftButton(Button btn) {
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Queries every row of the user table and returns the one whose id matches "user_use_id" in
     * the "userData" preferences. It returns null when the stored id is missing, zero or negative,
     * or when no row has that id. A new database helper is opened and closed on each call.
     */
    public SQLiteDataHelper.UserInfo getCurrentUser() {
        SQLiteDataHelper sqLiteDataHelper = new SQLiteDataHelper(this);
        TableAccessor tableAccessor = sqLiteDataHelper.openTable(new UserInfo());
        List<UserInfo> userInfos = tableAccessor.queryRows(new Bundle());
        SharedPreferences preferences = getSharedPreferences("userData", MODE_PRIVATE);
        int userId = preferences.getInt("user_use_id", -1);
        UserInfo userInfo = null;
        for (UserInfo user : userInfos) {
            if (userId > 0 && user.id == userId) {
                userInfo = user;
                break;
            }
        }
        sqLiteDataHelper.close();
        return userInfo;
    }

    /**
     * Makes all offerings visible and starts a loop that redraws the three smoke views.
     */
    @SuppressLint("NewApi")
    protected void startSmogAnimation() {
        goldContainer.setVisibility(View.VISIBLE);
        vesselContainer.setVisibility(View.VISIBLE);
        cupContainer.setVisibility(View.VISIBLE);
        burnContainer.setVisibility(View.VISIBLE);

        fruit1.setVisibility(View.VISIBLE);
        fruit2.setVisibility(View.VISIBLE);
        final XiangSmog smogOne = findViewById(R.id.view_xiang_yan1);
        final XiangSmog smogTwo = findViewById(R.id.view_xiang_yan2);
        final XiangSmog smogThree = findViewById(R.id.view_xiang_yan3);

        final LinearLayout smokeLayout = vesselContainer.findViewById(R.id.lnl_xiang_yan);
        // The instance initializer sets the three smoke views to 0.9 alpha as soon as the runnable
        // is built. The first run follows 200 ms later, and each run reposts itself every 180 ms
        // until destroyed is set.
        smokeLayout.postDelayed(new Runnable() {
            {

                smogOne.setAlpha(0.9f);
                smogTwo.setAlpha(0.9f);
                smogThree.setAlpha(0.9f);
            }

            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                smogOne.setRefresh(true);
                smogTwo.setRefresh(true);
                smogThree.setRefresh(true);
                smokeLayout.invalidate();
                smokeLayout.postDelayed(this, 180);
            }
        }, 200);
    }

    /**
     * Replaces the brazier content and sets up the one-tap burn. Building the click listener
     * already shows the hint popup, before any tap.
     */
    protected void showBrazier() {
        burnContainer.removeAllViews();
        burnContainer.addView(getLayoutInflater().inflate(R.layout.taisui_brazier_chicken, null));
        FrameLayout layout = findViewById(R.id.frl_container);
        layout.setOnClickListener(new OnClickListener() {

            ImageView clothesImage;
            {
                // The clothes view lives in the newly inflated brazier layout, so it must be
                // looked up after addView above.
                clothesImage = burnContainer.findViewById(R.id.imv_clothes);
                clothesImage.setImageResource(getClothesResId());

                // This anchor recomputes its margins to sit beside the clothes image, with gravity
                // to the right.
                PopupAnchor pa = new PopupAnchor() {
                    @Override
                    public void updateMargins(FrameLayout view) {
                        placeAt(clothesImage, view);
                        super.updateMargins(view);
                    }
                };
                ImageView iv = new ImageView(TaiSuiMainBase.this);
                iv.setImageResource(R.drawable.taisui_gently_touch);
                // The drawable id doubles as the view id and as the key for show and removeAnchor
                // in onClick.
                iv.setId(R.drawable.taisui_gently_touch);
                pa.setView(iv);
                pa.setGravity(PopupAnchor.POS_RIGHT);
                popupAnchorManager.addAnchor(pa);
                popupAnchorManager.show(R.drawable.taisui_gently_touch);
            }

            @Override
            public void onClick(View v) {
                // Removes the hint and drops the listener so one tap starts only one burn.
                popupAnchorManager.removeAnchor(R.drawable.taisui_gently_touch);
                v.setOnClickListener(null);

                // Fire animation, one frame every 150 ms after a 200 ms delay. The scale starts at
                // 0.3 with step 0.06, and the step shrinks by a factor of 0.9 each frame, so the
                // scale creeps toward 0.9. It passes 0.85 after about two dozen frames (about
                // 0.852). From there the step is negated and grows by 1.08 per frame until the
                // scale falls below 0.3.
                burnContainer.postDelayed(new Runnable() {
                    float step;
                    float stepFactor;
                    PotFire potFire;

                    {
                        potFire = (PotFire) burnContainer.findViewById(
                                R.id.view_pot_fire);
                        potFire.setVisibility(View.VISIBLE);
                        potFire.setScale(0.3f);
                        step = 0.06f;
                        stepFactor = 0.9f;
                    }

                    @Override
                    public void run() {
                        // Past the peak the clothes turn to ash, and the step then keeps shrinking
                        // the fire.
                        if (potFire.getScale() > 0.85f) {
                            step = -step;
                            stepFactor = 1.08f;
                            clothesImage.setImageResource(R.drawable.taisui_ash);
                        }
                        // The clothes fade as the fire grows: a scale of 0.3 gives alpha 178, and
                        // 0.85 gives 38.
                        clothesImage.setAlpha((int) ((1f - potFire.getScale()) * 255f));
                        potFire.setScale(potFire.getScale() + step);
                        // Stop condition: restore full alpha, hide the fire and record the burn,
                        // without reposting.
                        if (potFire.getScale() < 0.3f) {
                            clothesImage.setAlpha(255);
                            potFire.setVisibility(View.GONE);
                            markBurnDone();
                            return;
                        }
                        step = step * stepFactor;
                        potFire.invalidate();
                        burnContainer.postDelayed(this, 150);
                    }
                }, 200);
            }
        });

    }

    public ViewGroup getBurnContainer() {
        return burnContainer;
    }

    public ViewGroup getDengContainer() {
        return dengContainer;
    }

    public PopupAnchorManager getEffects() {
        return popupAnchorManager;
    }

    /**
     * Opens the tribute picker with the offerings as shown now; the choice comes back as 24000.
     */
    public void onClickTribute(View v) {
        // This order of the five views is shared with the drawable array below and with
        // onActivityResult.
        View[] views = new View[]{goldContainer, vesselContainer, cupContainer, fruit1, fruit2};
        boolean[] shown = new boolean[views.length];
        for (int i = 0; i < views.length; i++) {
            shown[i] = views[i].getVisibility() == View.VISIBLE;
        }
        Intent intent = new Intent(this, TributeSelect.class);
        // Parallel to views: the fruit drawable appears twice because both fruit slots use it.
        intent.putExtra("tribute_Ids", new int[]{R.drawable.taisui_tribute_gold, R.drawable.taisui_tribute_vessel,
                R.drawable.taisui_tribute_cup, R.drawable.taisui_tribute_fruit, R.drawable.taisui_tribute_fruit});
        intent.putExtra("tribute_select_Ids", shown);
        startActivityForResult(intent, 24000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code with an OK result is handled. Other codes, such as 24001
        // from the menu, reach super untouched.
        if (resultCode == RESULT_OK && 24000 == requestCode) {
            selectedItems = data.getBooleanArrayExtra("tribute_select_Ids");
            View[] views = new View[]{goldContainer, vesselContainer, cupContainer, fruit1, fruit2};
            // The returned array is indexed into views by position, so it must keep the order sent
            // in onClickTribute and hold at most five entries.
            for (int i = 0; i < selectedItems.length; i++) {
                if (selectedItems[i]) {
                    views[i].setVisibility(View.VISIBLE);
                } else {
                    views[i].setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the dialog last created by showShuWenDialog. The field is null until that method has
     * run.
     */
    public void onClickShuWen(View v) {
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of the base activity's own setup.
        setActionBarVisible(false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.taisui_activity_huantaisui_chicken);

        popupAnchorManager = new PopupAnchorManager(this);
        System.out.println("base");
        goldContainer = findViewById(R.id.frl_gold);
        vesselContainer = findViewById(R.id.frl_vessel);

        cupContainer = findViewById(R.id.lnl_cup);
        burnContainer = findViewById(R.id.frl_burn);
        dengContainer = findViewById(R.id.frl_deng);

        fruit1 = findViewById(R.id.imv_fruit1);
        fruit2 = findViewById(R.id.imv_fruit2);
        // The screen starts with every offering and the burn area hidden, leaving only the lamp
        // area visible.
        goldContainer.setVisibility(View.GONE);
        vesselContainer.setVisibility(View.GONE);
        cupContainer.setVisibility(View.GONE);
        burnContainer.setVisibility(View.GONE);
        dengContainer.setVisibility(View.VISIBLE);
        fruit1.setVisibility(View.GONE);
        fruit2.setVisibility(View.GONE);

        setXudanImage((ImageView) findViewById(R.id.imv_taisui));

        leftButton = findViewById(R.id.btn_left);
        bindLeftButton(leftButton);
        rightButton = findViewById(R.id.btn_right);

        presentButton = findViewById(R.id.btn_present_tribute);
        bindPresentButton(presentButton);

        ImageView guangquan = findViewById(R.id.imv_guangquan);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.taisui_alpha_change);
        guangquan.startAnimation(animation);

        ViewGroup parent = findViewById(R.id.fly_diandeng_main);
        new TagActionRunner(parent, null).apply();

        // This anchor passes each touch to hideOnTouch and then to the default handling. Its
        // margins are the default ones.
        effectListener = new PopupAnchor() {

            @Override
            public void updateMargins(FrameLayout fly) {
                super.updateMargins(fly);
            }

            @Override
            public void onTouch(FrameLayout fly, MotionEvent event) {
                hideOnTouch(fly, event);
                super.onTouch(fly, event);
            }
        };

        prefs = getSharedPreferences(PrefKeys.userTimesKey, Context.MODE_PRIVATE);
        boolean isOperate = prefs.getBoolean(getCurrentUser().userName + PrefKeys.baitaisuiSuffix, false);
        // The same per-user keys that refreshTaiSuiState writes.
        long dTime = prefs.getLong(getCurrentUser().userName + PrefKeys.lastBaitaisuiSuffix, -1);

        Calendar calendar = Calendar.getInstance();
        Long millis = System.currentTimeMillis();
        calendar.setTimeInMillis(millis);
        int dayTime = calendar.get(Calendar.DAY_OF_YEAR);

        // 初始化贡品显示状态,如果拜过太岁就显示全部贡品？
        if (isOperate) {
            Logger.info("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
            // dayTime comes from Calendar and is never -1, so the offerings show only when the
            // flag is set and the stored day equals today.
            if (dayTime == -1 || dayTime == dTime) {
                goldContainer.setVisibility(View.VISIBLE);
                vesselContainer.setVisibility(View.VISIBLE);
                cupContainer.setVisibility(View.VISIBLE);
                burnContainer.setVisibility(View.VISIBLE);

                fruit1.setVisibility(View.VISIBLE);
                fruit2.setVisibility(View.VISIBLE);

                presentButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super so a smoke frame that is already queued returns without rescheduling.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView tv = new TextView(this);
        tv.setText(getString(R.string.taisui_jinnang));
        tv.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        tv.setGravity(Gravity.CENTER);


        TextView tv1 = new TextView(this);
        tv1.setText(getString(R.string.taisui_deng));
        tv1.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        tv1.setGravity(Gravity.CENTER);
        tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the left button, this starts DianDengIntroduce without finishing, so Back
                // returns here.
                Intent intent = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
                startActivity(intent);

            }
        });

        TextView tv2 = new TextView(this);
        tv2.setText(getString(R.string.taisui_fu));
        tv2.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
        tv2.setGravity(Gravity.CENTER);
        tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TaiSuiMainBase.this, KaiFuIntroduce.class);
                intent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
                // Sent with request code 24001, which onActivityResult here leaves to the base
                // class.
                startActivityForResult(intent, 24001);

            }
        });
    }
}
