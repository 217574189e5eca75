/*
 * Drives a tribute screen where the user makes an offering and burns a paper garment. onCreate
 * hides the offerings and shows them again only if an offering is recorded for the current user
 * and the stored day number equals today's. The present button runs updateState, which shows the
 * petition dialog on a first visit and adds one merit point when the day number has changed. It
 * then starts the smoke loop and places the brazier. Tapping the brazier runs the nested listener
 * and tick classes, and the end of the burn stores the per-user flag that updateState and onCreate
 * read. A picker activity returns the offering choice under request code 24000.
 */
package oms.mmc.fortunetelling.hexagramssign.baitaisui;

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
import java.util.Iterator;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.baitaisui.keys.GongdeKeys;
import oms.mmc.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarConverter;
import oms.mmc.util.Logger;
import oms.chicken.util.SQLiteDataHelper;
import oms.mmc.util.ViewTailor;
import oms.mmc.view.AnchorOverlay;
import oms.mmc.view.PotFire;
import oms.mmc.view.XiangSmog;

/**
 * The protected hooks (getBackgroundResId, getClothesResId, setDecorImage, setXudanImage,
 * showTips) are the points a subclass can override to change images and hints without touching the
 * flow.
 */
public class TaiSuiMainBase extends BaseMMCActivity
{

  //选择供奉的物品
  private boolean tributeSelected[];
  //供奉工德：金，香器，杯，灯
  private ViewGroup copGold, copVsl, copCup, copDeng;
  //火
  ViewGroup copBurn;
  //水果
  private ImageView imvFruit1, imvFruit2;
  /**
   * Rebuilt on each call to showShuWenDialog; onClickShuWen dismisses whichever instance was built
   * last, so it must not run before the dialog has been shown once.
   */
  Dialog shuWenDialog;
  private Button btnLeft, btnRight, presentTributeButton;
  /**
   * Opened in onCreate, so every method that reads the offering flag or the last-day key depends
   * on onCreate having run first.
   */
  private SharedPreferences prefs;
  /**
   * Holds an overlay item whose touches are routed through hideOnTouch before the default
   * handling.
   */
  private AnchorOverlay.AnchorItem touchListener;
  /**
   * Package-private so the static nested classes can add, show and remove the touch hint through
   * the activity reference they hold.
   */
  AnchorOverlay effectController;
  /**
   * Set only in onDestroy; the smoke Runnable checks it before each frame, and that check is the
   * only thing that stops its repost loop.
   */
  private boolean destroyed;

  /**
   * The click runs onClickPresentTribute with the clicked view, so the button that was bound is
   * the one that gets hidden.
   */
  protected void bindRefreshButton(final Button b)
  {
    b.setOnClickListener(new OnClickListener()
    {
      @Override public void onClick(View v)
      {
        onClickPresentTribute(v);
      }
    });
  }

  /**
   * Runs the whole present flow first and hides the tapped button only afterwards, so the button
   * also disappears after a first-visit dialog.
   */
  public void onClickPresentTribute(View v)
  {
    updateState();

    v.setVisibility(View.GONE);
  }

  /**
   * What follows a presented tribute: the smoke and the brazier.
   */
  public void onTributePresented()
  {
    startSmogAnimation();
    showBrazier();
  }

  public void showUserInfoHelper()
  {
    showTips();
  }

  /**
   * Subclasses show their hints here.
   */
  public void showTips()
  {
  }

  /**
   * Opens the tribute picker with the offerings as shown now; the choice comes back as 24000.
   */
  public void onClickTribute(View v)
  {
    // The order here must match the drawable ids below and the flag order read in
    // onActivityResult. Index 3 and 4 are the two fruit images.
    View[] views = new View[] { copGold, copVsl, copCup, imvFruit1, imvFruit2 };
    boolean[] shown = new boolean[views.length];
    for (int i = 0; i < views.length; i++)
    {
      shown[i] = views[i].getVisibility() == View.VISIBLE;
    }
    Intent it = new Intent(this, TributeSelect.class);
    // The fruit drawable appears twice because each of the two fruit views gets its own entry.
    it.putExtra("tribute_Ids", new int[] { R.drawable.taisui_tribute_gold, R.drawable.taisui_tribute_vessel,
        R.drawable.taisui_tribute_cup, R.drawable.taisui_tribute_fruit, R.drawable.taisui_tribute_fruit });
    it.putExtra("tribute_select_Ids", shown);
    startActivityForResult(it, 24000);
  }

  /**
   * The default garment image is the background image; a subclass that overrides only
   * getBackgroundResId changes both.
   */
  protected int getClothesResId()
  {
    return getBackgroundResId();
  }

  protected int getBackgroundResId()
  {
    return R.drawable.taisui_grass_clothes;
  }

  /**
   * Runs when BurnTick ends the animation. It clears the brazier and records that this user has
   * made the offering, which lets updateState skip the dialog and lets onCreate restore the
   * offerings.
   */
  protected void onBurnFinished()
  {
    copBurn.removeAllViews();
    // The key is the user name plus a fixed suffix, so each user keeps a separate flag. commit
    // writes synchronously, so the flag is stored before this method returns.
    prefs.edit().putBoolean(getCurrentUser().userName + GongdeKeys.baitaisuiSuffix, true).commit();
  }

  protected void bindDengIntroButton(Button button)
  {
    button.setOnClickListener(new OnClickListener()
    {
      @Override public void onClick(View v)
      {
        Intent it = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
        startActivity(it);
        // The intro replaces this screen; when it is closed, the user does not come back here.
        finish();
      }
    });
  }

  public SQLiteDataHelper.UserInfo getUserInfo()
  {
    return getCurrentUser();
  }

  /**
   * 获取当前要教化的用户对象
   */
  public SQLiteDataHelper.UserInfo getCurrentUser()
  {
    // Each call opens a new helper, reads every user row and closes the helper again. Callers in
    // this class call it several times per action.
    SQLiteDataHelper db = new SQLiteDataHelper(this);
    Iterator userInfos = db.getTableHelper(new SQLiteDataHelper.UserInfo()).query(new Bundle()).iterator();
    SQLiteDataHelper.UserInfo userInfo = null;
    SharedPreferences sp = this.getSharedPreferences("userData", Context.MODE_PRIVATE);
    // The id comes from a separate preferences file; -1 when nothing is stored.
    int useId = sp.getInt("user_use_id", -1);

    while (userInfos.hasNext())
    {
      SQLiteDataHelper.UserInfo info = (SQLiteDataHelper.UserInfo) userInfos.next();
      // The useId > 0 guard means an id of zero, a negative id or a missing id never matches, and
      // the method then returns null.
      if (useId > 0 && info.id == useId)
      {
        userInfo = info;
        break;
      }
    }
    // The helper is closed only after the loop has found a match or run out of rows.
    db.close();
    return userInfo;
  }

  /**
   * Makes every offering visible and starts a Runnable that repeats itself on the incense layout.
   * Each call starts its own loop, and every loop runs until destroyed is set.
   */
  @SuppressLint("NewApi") protected void startSmogAnimation()
  {
    copGold.setVisibility(View.VISIBLE);
    copVsl.setVisibility(View.VISIBLE);
    copCup.setVisibility(View.VISIBLE);
    copBurn.setVisibility(View.VISIBLE);
    imvFruit1.setVisibility(View.VISIBLE);
    imvFruit2.setVisibility(View.VISIBLE);
    final XiangSmog xs1 = findViewById(R.id.view_xiang_yan1);
    final XiangSmog xs2 = findViewById(R.id.view_xiang_yan2);
    final XiangSmog xs3 = findViewById(R.id.view_xiang_yan3);
    final LinearLayout lnl = copVsl.findViewById(R.id.lnl_xiang_yan);

    lnl.postDelayed(new Runnable()
    {
      {
        // This instance initializer runs when the Runnable is built, so the three smoke views are
        // set to 0.9 alpha at once, before the first frame 200 ms later.
        xs1.setAlpha(0.9f);
        xs2.setAlpha(0.9f);
        xs3.setAlpha(0.9f);
      }

      @Override public void run()
      {
        // Returning without reposting ends the loop for good after onDestroy.
        if (destroyed)
        {
          return;
        }
        xs1.setRefresh(true);
        xs2.setRefresh(true);
        xs3.setRefresh(true);
        lnl.invalidate();
        // Reposting itself gives one smoke refresh every 180 ms after the first run at 200 ms.
        lnl.postDelayed(this, 180);
      }
    }, 200);
  }

  /**
   * By default the main figure gets the same fixed image as setDecorImage; a subclass can override
   * either one.
   */
  protected void setXudanImage(ImageView xudan)
  {
    setDecorImage(xudan);
  }

  protected void setDecorImage(ImageView decorImage)
  {
    decorImage.setImageResource(R.drawable.taisui_xudan);
  }

  protected void showBrazier()
  {
    // Clearing first keeps a single brazier. The view must be added before BrazierClickListener is
    // built, because its constructor looks up imv_clothes inside copBurn.
    copBurn.removeAllViews();
    View view = getLayoutInflater().inflate(R.layout.taisui_brazier, null);
    copBurn.addView(view);
    // The click target is the whole container frame, not the brazier view, so a tap anywhere in it
    // starts the burn.
    FrameLayout frl = findViewById(R.id.frl_container);
    frl.setOnClickListener(new BrazierClickListener(this));
  }

  public ViewGroup getBurnContainer()
  {
    return copBurn;
  }

  public ViewGroup getDengContainer()
  {
    return copDeng;
  }

  public AnchorOverlay getEffectController()
  {
    return effectController;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {

    // Only the result of the tribute picker is handled here; all other request codes, including
    // 24001 from the menu, go straight to the superclass.
    if (resultCode == RESULT_OK && 24000 == requestCode)
    {
      // Kept in a field as well as applied. It replaces the earlier selection and is not read
      // anywhere else in this class.
      tributeSelected = data.getBooleanArrayExtra("tribute_select_Ids");
      // Flag i of the result drives offeringViews[i], so the extra may hold at most five flags, in
      // this order: gold, vessel, cup, fruit1, fruit2. A shorter array leaves the remaining views
      // as they are. The lamp container is not affected.
      View[] offeringViews = new View[] { copGold, copVsl, copCup, imvFruit1, imvFruit2 };
      for (int i = 0; i < tributeSelected.length; i++)
      {
        if (tributeSelected[i])
        {
          offeringViews[i].setVisibility(View.VISIBLE);
        }
        else
        {
          offeringViews[i].setVisibility(View.GONE);
        }
      }
    }
    // The superclass is called after the views are updated, whether or not this request was
    // handled.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void showShuWenDialog()
  {
    shuWenDialog = new Dialog(this, R.style.MyDialogStyle);
    View view = getLayoutInflater().inflate(R.layout.taisui_shuwen_dialog, null);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // The dialog size follows the screen. For example, a 1080 × 1920 pixel display gives 972 ×
    // 1344, truncated toward zero.
    final int width = ((int) (displayMetrics.widthPixels * 0.90));
    final int height = ((int) (displayMetrics.heightPixels * 0.70));
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
    shuWenDialog.setContentView(view, params);
    shuWenDialog.show();
    // The listener is set after show(), but the dialog's own view tree already holds the button,
    // so the lookup still finds it.
    Button btnDismiss = view.findViewById(R.id.shuWenDismiss);
    btnDismiss.setOnClickListener(new OnClickListener()
    {

      @Override public void onClick(View v)
      {
        shuWenDialog.dismiss();
      }
    });

    TextView tvFuZhou = view.findViewById(R.id.fozhou);
    tvFuZhou.setTextSize(15);
    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
    // The birth date is formatted with Chinese year, month and day markers. formatLunarDate relies
    // on that fixed layout, with digits at positions 0 to 3, 5 to 6 and 8 to 9.
    String date = df.format(this.getCurrentUser().userBirthdate);
    String address = this.getCurrentUser().userAddress;//（地点）
    String runDate = formatLunarDate(this, date);//（公历转农历）
    // The first two characters of the lunar date string are taken as the cyclic year name that
    // getSexagenaryDesc looks up. If the converter returns a string that starts differently, the
    // lookup falls back to its default value.
    String gxBirthdate = runDate.substring(0, 2);
    String taiSuiNama = getSexagenaryDesc(gxBirthdate);
    // The format arguments are, in order: address, user name, a fixed name literal, lunar date and
    // the looked-up description. They must match the placeholders of the string resource.
    tvFuZhou.setText(getString(R.string.taisui_huantaisui_shuwen, address, getCurrentUser().userName, "姜武", runDate,
        taiSuiNama));

  }


  /**
   * Used as an onClick handler; it dismisses the dialog held in the field.
   */
  public void onClickShuWen(View v)
  {

    shuWenDialog.dismiss();
  }

  /**
   * The offered flag and the last-credited day are both read for the current user. The offering
   * views or the petition dialog are chosen by the flag alone, while the merit credit depends only
   * on the day number.
   */
  public void updateState()
  {
    long dTime = -1;
    boolean bHave = false;
    int dayTime = -1;
    // The flag is false until a burn has finished once for this user, so every earlier press opens
    // the dialog and the toast again.
    bHave = prefs.getBoolean(getCurrentUser().userName + GongdeKeys.baitaisuiSuffix, false);
    dTime = prefs.getLong(getCurrentUser().userName + GongdeKeys.lastBaitaisuiKey, -1);
    // Only the day of the year (1 to 366) is stored and compared, so the year plays no part in
    // deciding whether merit was already given today.
    dayTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    Logger.debug("xiang", "dTime = " + dTime + " dayTime = " + dayTime);

    if (bHave == true)
    {
      copGold.setVisibility(View.VISIBLE);
      copVsl.setVisibility(View.VISIBLE);
      copCup.setVisibility(View.VISIBLE);
      copBurn.setVisibility(View.VISIBLE);
      imvFruit1.setVisibility(View.VISIBLE);
      imvFruit2.setVisibility(View.VISIBLE);
      presentTributeButton.setVisibility(View.GONE);
    }
    else
    {
      // Not yet offered: show the petition dialog and a first-visit toast.
      showShuWenDialog();
      Toast.makeText(this.getActivityContext(), getString(R.string.taisui_bai_first), Toast.LENGTH_SHORT).show();

    }
    // A missing key (-1) or a day number different from the stored one credits merit once and
    // stores today's number. A second press on the same day does neither.
    if (dTime == -1 || dayTime != dTime)
    {
      Logger.print("currentDay--------------" + dayTime);
      // The day number is written before the merit update, so it is recorded even if the database
      // update that follows fails.
      prefs.edit().putLong(getCurrentUser().userName + GongdeKeys.lastBaitaisuiKey, dayTime).commit();

      //为用户添加功德
      incrementGongDe();
    }

    // These run on every press, whether or not merit was added or the dialog was shown.
    startSmogAnimation();
    showBrazier();

  }

  private void incrementGongDe()
  {
    //为用户添加功德
    Intent it = getIntent();
    // A user passed in the launching intent takes precedence; without one, the current user from
    // preferences is used.
    SQLiteDataHelper.UserInfo info = (SQLiteDataHelper.UserInfo) it.getSerializableExtra("user_Info");
    SQLiteDataHelper database = new SQLiteDataHelper(this);
    SQLiteDataHelper.TableHelper where = database.getTableHelper(new SQLiteDataHelper.UserInfo());
    Bundle condition = new Bundle();
    if (info == null)
      info = getCurrentUser();
    // The row condition is added only for a known positive id; without it, the helper's update
    // gets no where clause.
    if (info != null && info.id > 0)
    {
      condition.putString("whereClause", "_id=?");
      condition.putStringArray("whereArgs", new String[] { "" + info.id });
    }
    ContentValues cv = new ContentValues();
    // The new count is the current user's stored value plus one. It is read again through
    // getCurrentUser, not taken from info. For example, a stored value of 7 writes 8.
    cv.put("gongde", getCurrentUser().userGongDe + 1);
    condition.putParcelable("contentValues", cv);
    where.update(condition);
    database.close();
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    // The title bar has to be turned off before the superclass onCreate runs.
    setTitleBarEnabled(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.taisui_activity_huantaisui);
    effectController = new AnchorOverlay(this);
    System.out.println("base");
    copGold = findViewById(R.id.frl_gold);
    copVsl = findViewById(R.id.frl_vessel);
    copCup = findViewById(R.id.lnl_cup);
    copBurn = findViewById(R.id.frl_burn);
    copDeng = findViewById(R.id.frl_deng);
    imvFruit1 = findViewById(R.id.imv_fruit1);
    imvFruit2 = findViewById(R.id.imv_fruit2);

    // Every offering and the brazier start hidden and the lamp container starts shown. Only the
    // saved state below can reveal the offerings on creation.
    copGold.setVisibility(View.GONE);
    copVsl.setVisibility(View.GONE);
    copCup.setVisibility(View.GONE);
    copBurn.setVisibility(View.GONE);
    copDeng.setVisibility(View.VISIBLE);
    imvFruit1.setVisibility(View.GONE);
    imvFruit2.setVisibility(View.GONE);

    ImageView xudan = findViewById(R.id.imv_taisui);
    setXudanImage(xudan);
    btnLeft = findViewById(R.id.btn_left);
    bindDengIntroButton(btnLeft);
    btnRight = findViewById(R.id.btn_right);
    presentTributeButton = findViewById(R.id.btn_present_tribute);
    // The present button starts the offering flow; updateState and onCreate hide it again when the
    // offering is already recorded.
    bindRefreshButton(presentTributeButton);
    ImageView imvQuan = findViewById(R.id.imv_guangquan);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.taisui_alpha_change);
    imvQuan.startAnimation(animation);
    //新手介绍
    ViewGroup introCon = findViewById(R.id.fly_diandeng_main);
    ViewTailor viewTailor = new ViewTailor(introCon, null);
    viewTailor.apply();

    touchListener = new AnchorOverlay.AnchorItem()
    {
      @Override public void updatePosition(FrameLayout layout)
      {
        super.updatePosition(layout);
      }

      @Override public void onTouch(FrameLayout layout, MotionEvent e)
      {

        // Runs hideOnTouch first, then the overlay's default touch handling.
        hideOnTouch(layout, e);

        super.onTouch(layout, e);
      }
    };

    // All per-user offering keys live in this one preferences file, whose name comes from
    // GongdeKeys.
    prefs = getSharedPreferences(GongdeKeys.userTimesKey, Context.MODE_PRIVATE);
    long dTime = -1;
    boolean bHave = false;
    bHave = prefs.getBoolean(getCurrentUser().userName + GongdeKeys.baitaisuiSuffix, false);
    dTime = prefs.getLong(getCurrentUser().userName + GongdeKeys.lastBaitaisuiKey, -1);
    int dayTime = -1;
    Calendar calendar;
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    dayTime = calendar.get(Calendar.DAY_OF_YEAR);
    if (bHave == true)
    {
      Logger.debug("xiang", "dTime = " + dTime + " dayTime = " + dayTime);
      // dayTime comes from Calendar and is always between 1 and 366, so in practice the offerings
      // are restored only when today's day number equals the one stored by updateState.
      if (dayTime == -1 || dayTime == dTime)
      {
        copGold.setVisibility(View.VISIBLE);
        copVsl.setVisibility(View.VISIBLE);
        copCup.setVisibility(View.VISIBLE);
        copBurn.setVisibility(View.VISIBLE);
        imvFruit1.setVisibility(View.VISIBLE);
        imvFruit2.setVisibility(View.VISIBLE);
        presentTributeButton.setVisibility(View.GONE);
      }

    }

  }

  private String formatLunarDate(Context context, String date)
  {
    // The indices skip the year and month markers. A string shorter than ten characters, or one
    // with non-digits at these positions, makes this method throw.
    int y = Integer.parseInt(date.substring(0, 4));
    int m = Integer.parseInt(date.substring(5, 7));
    int d = Integer.parseInt(date.substring(8, 10));
    return Lunar.getLunarDateString(context, LunarConverter.solarToLunar(y, m, d));
  }

  /**
   * Compares the name with sixty fixed two-character names in sequence and returns the matching
   * entry of the string array at index 0 to 59. The array must therefore hold at least sixty
   * entries in the same order.
   */
  private String getSexagenaryDesc(String shiChen)
  {
    // Returned unchanged when none of the sixty names matches.
    String tongDeWord = "xx";

    if (shiChen.equals("甲子"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[0];
    }
    else if (shiChen.equals("乙丑"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[1];
    }
    else if (shiChen.equals("丙寅"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[2];
    }
    else if (shiChen.equals("丁卯"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[3];
    }
    else if (shiChen.equals("戊辰"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[4];
    }
    else if (shiChen.equals("己巳"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[5];
    }
    else if (shiChen.equals("庚午"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[6];
    }
    else if (shiChen.equals("辛未"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[7];
    }
    else if (shiChen.equals("壬申"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[8];
    }
    else if (shiChen.equals("癸酉"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[9];
    }
    else if (shiChen.equals("甲戌"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[10];
    }
    else if (shiChen.equals("乙亥"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[11];
    }
    else if (shiChen.equals("丙子"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[12];
    }
    else if (shiChen.equals("丁丑"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[13];
    }
    else if (shiChen.equals("戊寅"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[14];
    }
    else if (shiChen.equals("己卯"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[15];
    }
    else if (shiChen.equals("庚辰"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[16];
    }
    else if (shiChen.equals("辛巳"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[17];
    }
    else if (shiChen.equals("壬午"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[18];
    }
    else if (shiChen.equals("癸未"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[19];
    }
    else if (shiChen.equals("甲申"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[20];
    }
    else if (shiChen.equals("乙酉"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[21];
    }
    else if (shiChen.equals("丙戌"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[22];
    }
    else if (shiChen.equals("丁亥"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[23];
    }
    else if (shiChen.equals("戊子"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[24];
    }
    else if (shiChen.equals("己丑"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[25];
    }
    else if (shiChen.equals("庚寅"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[26];
    }
    else if (shiChen.equals("辛卯"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[27];
    }
    else if (shiChen.equals("壬辰"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[28];
    }
    else if (shiChen.equals("癸巳"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[29];
    }
    else if (shiChen.equals("甲午"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[30];
    }
    else if (shiChen.equals("乙未"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[31];
    }
    else if (shiChen.equals("丙申"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[32];
    }
    else if (shiChen.equals("丁酉"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[33];
    }
    else if (shiChen.equals("戊戌"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[34];
    }
    else if (shiChen.equals("己亥"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[35];
    }
    else if (shiChen.equals("庚子"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[36];
    }
    else if (shiChen.equals("辛丑"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[37];
    }
    else if (shiChen.equals("壬寅"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[38];
    }
    else if (shiChen.equals("癸卯"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[39];
    }
    else if (shiChen.equals("甲辰"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[40];
    }
    else if (shiChen.equals("乙巳"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[41];
    }
    else if (shiChen.equals("丙午"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[42];
    }
    else if (shiChen.equals("丁未"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[43];
    }
    else if (shiChen.equals("戊申"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[44];
    }
    else if (shiChen.equals("己酉"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[45];
    }
    else if (shiChen.equals("庚戌"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[46];
    }
    else if (shiChen.equals("辛亥"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[47];
    }
    else if (shiChen.equals("壬子"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[48];
    }
    else if (shiChen.equals("癸丑"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[49];
    }
    else if (shiChen.equals("甲寅"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[50];
    }
    else if (shiChen.equals("乙卯"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[51];
    }
    else if (shiChen.equals("丙辰"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[52];
    }
    else if (shiChen.equals("丁巳"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[53];
    }
    else if (shiChen.equals("戊午"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[54];
    }
    else if (shiChen.equals("己未"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[55];
    }
    else if (shiChen.equals("庚申"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[56];
    }
    else if (shiChen.equals("辛酉"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[57];
    }
    else if (shiChen.equals("壬戌"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[58];
    }
    else if (shiChen.equals("癸亥"))
    {
      tongDeWord = getResources().getStringArray(R.array.shengchendajiangju)[59];
    }
    return tongDeWord;
  }

  @Override protected void onDestroy()
  {
    // The flag is set before the superclass teardown, so the next smoke frame sees it and stops
    // reposting.
    destroyed = true;
    super.onDestroy();
  }

  @Override protected void onResume()
  {
    super.onResume();
    // Three menu labels are built with the same text style, and two of them get click handlers.
    TextView jinnang = new TextView(this);
    jinnang.setText(getString(R.string.taisui_jinnang));
    jinnang.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
    jinnang.setGravity(Gravity.CENTER);

    TextView deng = new TextView(this);
    deng.setText(getString(R.string.taisui_deng));
    deng.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
    deng.setGravity(Gravity.CENTER);
    deng.setOnClickListener(new OnClickListener()
    {

      @Override public void onClick(View v)
      {
        // Unlike the left button, this opens the lamp intro without finishing this activity, so
        // back returns here.
        Intent it = new Intent(TaiSuiMainBase.this, DianDengIntroduce.class);
        startActivity(it);
      }
    });

    TextView fu = new TextView(this);
    fu.setText(getString(R.string.taisui_fu));
    fu.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
    fu.setGravity(Gravity.CENTER);
    fu.setOnClickListener(new OnClickListener()
    {

      @Override public void onClick(View v)
      {
        Intent it = new Intent(TaiSuiMainBase.this, KaiFuIntroduce.class);
        it.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
        // The result code 24001 is not handled in onActivityResult and goes to the superclass.
        startActivityForResult(it, 24001);
      }
    });

  }

  /**
   * Built by showBrazier after the brazier layout is added, because the constructor looks up the
   * garment image inside copBurn. It shows a touch hint next to the garment right away.
   */
  static class BrazierClickListener implements View.OnClickListener {
      ImageView clothesImage;
      final TaiSuiMainBase activity;

      BrazierClickListener(TaiSuiMainBase base) {
          activity = base;
          this.clothesImage = activity.copBurn.findViewById(R.id.imv_clothes);
          this.clothesImage.setImageResource(activity.getClothesResId());
          ClothesHintItem touch = new ClothesHintItem(this);
          ImageView img = new ImageView(activity);
          img.setImageResource(R.drawable.taisui_gently_touch);
          // The drawable id is also used as the view id and as the overlay key, so show and
          // removeItem can find this hint by the same number.
          img.setId(R.drawable.taisui_gently_touch);
          touch.setAnchorView(img);
          touch.setDirection(AnchorOverlay.AnchorItem.RIGHT);
          activity.effectController.addItem(touch);
          activity.effectController.show(R.drawable.taisui_gently_touch);
      }

      @Override
      public void onClick(View view) {
          this.activity.effectController.removeItem(R.drawable.taisui_gently_touch);
          // Removing its own listener means a second tap does not start another burn; a new one
          // needs showBrazier again.
          view.setOnClickListener(null);
          this.activity.copBurn.postDelayed(new BurnTick(this), 200);
      }
  }

  /**
   * On every overlay layout pass, it recomputes the hint position from the garment image, so the
   * hint follows the garment wherever it is laid out.
   */
  static class ClothesHintItem extends AnchorOverlay.AnchorItem {
      final BrazierClickListener listener;

      ClothesHintItem(BrazierClickListener listener) {
          this.listener = listener;
      }

      @Override
      public void updatePosition(FrameLayout layout) {
          this.computePosition(this.listener.clothesImage, layout);
          super.updatePosition(layout);
      }
  }

  /**
   * Each tick grows and then shrinks the fire. A new instance reads the fire view from copBurn and
   * resets it, so each burn starts at scale 0.3 with a step of 0.06.
   */
  static class BurnTick implements Runnable {
      PotFire potFire;
      final BrazierClickListener listener;

      BurnTick(BrazierClickListener listener) {
          this.listener = listener;
          // The fire starts visible at scale 0.3, with a growth step of 0.06
          // that shrinks by a factor of 0.9 per tick.
          this.potFire = this.listener.activity.copBurn.findViewById(R.id.view_pot_fire);
          this.potFire.setVisibility(View.VISIBLE);
          this.potFire.setScale(0.3f);
          this.scale = 0.06f;
          this.bounce = 0.9f;
      }

      private float scale;
      private float bounce;

      // 火焰先变大后缩小，衣服烧成灰后结束
      @Override
      public void run() {
          // Rising steps shrink by 0.9 and add up toward 0.6, so the scale approaches 0.9. It
          // first passes 0.85 after 24 ticks, at about 0.852, when the step is about 0.0048. It
          // then turns negative and grows by 1.08 per tick, and the garment becomes ash.
          if(this.potFire.getScale() > 0.85f) {
              this.scale = -this.scale;
              this.bounce = 1.08f;
              this.listener.clothesImage.setImageResource(R.drawable.taisui_ash);
          }

          // The garment fades as the fire grows. At scale 0.3 the alpha is 178, and at 0.85 it is
          // 38, each truncated from 255 × (1 − scale).
          this.listener.clothesImage.setAlpha(((int)(255.0f * (1.0f - this.potFire.getScale()))));
          this.potFire.setScale((this.potFire.getScale() + this.scale));
          // Falling below the starting 0.3 ends the burn. The alpha is restored, the fire is hidden,
          // and the activity records the offering.
          if(this.potFire.getScale() < 0.3f) {
              this.listener.clothesImage.setAlpha(255);
              this.potFire.setVisibility(View.GONE);
              this.listener.activity.onBurnFinished();
          } else {
              // The step is scaled only when the burn goes on. Reposting every 150 ms keeps the
              // animation running on the brazier container.
              this.scale *= this.bounce;
              this.potFire.invalidate();
              this.listener.activity.copBurn.postDelayed(this, 150);
          }
      }
  }
}
