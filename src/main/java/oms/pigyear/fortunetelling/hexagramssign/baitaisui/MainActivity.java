/*
 * Shows the chosen user's name, gongde score and gongde level, plus a popup menu for switching
 * users or adding one from a SQLite user table, and a clickable bottom text that either finishes
 * the screen or starts payment. onCreate wires the payment helper, the popup anchor and the click
 * handlers. onResume rebuilds the popup from the table each time and restores the last chosen user
 * from the "userData" preferences. For that user, when a purchase record exists and the last write
 * was on an earlier day, it writes the gongde back to the table. The chosen user is carried as the
 * tag of userNameView, which the lamp, user-info and menu handlers all read.
 */
package oms.pigyear.fortunetelling.hexagramssign.baitaisui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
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
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.MMCTopBarView;
import oms.pigyear.baitaisui.config.BaiTaiSuiConfig;
import oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.pigyear.payment.PaymentBase;
import oms.pigyear.purchase.PurchaseTimer;
import oms.pigyear.util.SQLiteDataHelper;
import oms.chicken.view.PopupAnchorManager;

public class MainActivity extends BaseMMCActivity {
    private ImageView moreButton;
    /**
     * Popup anchored to moreButton; its view is the LinearLayout built in the click listener's
     * initializer, and onResume fills it with one entry per user.
     */
    private PopupAnchorManager.PopupAnchor moreMenu;
    private TextView userNameView;
    private TextView gongDeView;
    /**
     * Payment helper obtained under "BTS_KEY" in onCreate; it must exist before onActivityResult
     * or a bottom-link click runs.
     */
    private PaymentBase payHelper;
    /**
     * 主窗体背景
     */
    public static View rootLayout;

    /**
     * Name of the user last selected or restored here; it is overwritten on every selection and on
     * every onResume that restores a user.
     */
    public static String currentUserName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay screen started by the almanac pay dialog answers here.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the base activity sees the top-bar choice while it
        // builds its window.
        this.requestTopBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_taisui_activity_main);
        payHelper = (PaymentBase) getPayManager().getPayment(getActivity(), "BTS_KEY");
        // Lets the helper restore its own state after the activity is recreated;
        // savedInstanceState is null on a first launch.
        payHelper.restoreState(savedInstanceState);
        // The listener is attached only when a pay page exists. When its getSexagenaryDesc
        // callback fires, it shows a success toast, sets the "from_fo_or_taisui_cnpay" flag and
        // closes the screen.
        if (payHelper.getPayPage() != null)
            payHelper.getPayPage().setPayListener(new PayCallback() {
                @Override
                public void onPayFinished() {

                }

                @Override
                public void onPayCancelled() {

                }

                @Override
                public void getSexagenaryDesc(String s) {
                    Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui_cnpay", true).apply();
                    finish();
                }
            });

        userNameView = findViewById(R.id.tv_username);
        gongDeView = findViewById(R.id.tv_gongde);
        setupBottomSpan();
        moreButton = findViewById(R.id.btn_more);
        // updateMargins positions the popup relative to moreButton on each layout pass, and
        // onTouch hands every touch to hideOnTouch before the default handling.
        moreMenu = new PopupAnchorManager.PopupAnchor() {
            @Override
            public void updateMargins(FrameLayout layout) {
                placeAt(moreButton, layout);
                super.updateMargins(layout);
            }

            @Override
            public void onTouch(FrameLayout layout, MotionEvent event) {
                this.hideOnTouch(layout, event);
                super.onTouch(layout, event);
            }
        };
        moreButton.setOnClickListener(new View.OnClickListener() {
            // Built once per listener together with the menu layout in the initializer block
            // below, so every click reuses the same controller and anchor.
            PopupAnchorManager controller = new PopupAnchorManager(MainActivity.this);

            {
                LinearLayout layout = new LinearLayout(MainActivity.this);
                // This id is the key that controller.show uses to find the anchor on click.
                layout.setId(R.id.taisui_more_item);
                layout.setBackgroundResource(R.drawable.taisui_menu_bg);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                moreMenu.setView(layout);

                moreMenu.setGravity(PopupAnchorManager.PopupAnchor.POS_TOP);
                controller.addAnchor(moreMenu);
            }

            @Override
            public void onClick(View v) {
                controller.show(R.id.taisui_more_item);
            }
        });

        TextView diandengView = findViewById(R.id.tv_diandeng);

        diandengView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DianDengMain.class);
                // The tag is set only when a user is selected or restored, so a null here means no
                // user has been chosen yet.
                SQLiteDataHelper.UserInfo info = (SQLiteDataHelper.UserInfo) userNameView.getTag();
                if (info != null) {
                    intent.putExtra("user_Info", info);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        rootLayout = findViewById(R.id.RelativeLayout);
    }

    @Override
    protected void onDestroy() {
        // A newer MainActivity may already have replaced the static reference; comparing with this
        // instance's view keeps that newer reference in place.
        if (rootLayout == findViewById(R.id.RelativeLayout)) {
            rootLayout = null;
        }
        super.onDestroy();
    }

    public void setupBottomSpan() {
        final TextView bottom_textview = findViewById(R.id.botton_spannablestring);
        // A fully transparent highlight stops the tapped link from flashing a background color.
        bottom_textview.setHighlightColor(0x00000000);
        SpannableStringBuilder bottom_builder = new SpannableStringBuilder(bottom_textview.getText());

        applySpanToMatches(bottom_textview, bottom_builder,
                Pattern.compile(getResources().getString(R.string.taisui_bottom_spanner))
                , new BottomLinkSpan(new BottomLinkListener() {
                    @Override
                    public void onLinkClick() {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui", true).apply();
                        // When payment is already enabled or the helper reports the user can pay,
                        // the screen just closes; otherwise the helper starts its pay flow, and
                        // the result comes back through onActivityResult.
                        if (PaymentBase.payEnabled || payHelper.checkPayable(getActivity())) {
                            finish();
                        } else {
                            payHelper.onPayPrepare(getActivity());
                        }
                    }

                    @Override
                    public void styleLink(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.bottom_go_shengxiao));
                        ds.setUnderlineText(false);
                    }
                }));
    }

    @Override
    protected void setupTopButton(Button btn) {
        super.setupTopButton(btn);
    }

    @Override
    protected void setupTopBarView(MMCTopBarView topBar) {

    }

    /**
     * The incoming gongDe argument is overwritten and never read. The level is picked by comparing
     * userGongDe against gongdeLevels[1] through [9] in order. A score below [1] gives levels[0],
     * a score at or above [9] gives levels[9], and a score with [3] <= score < [4] gives
     * levels[3]. Both arrays therefore need at least ten entries, and userInfo must not be null.
     */
    private String getGongDeLevel(String gongDe, SQLiteDataHelper.UserInfo userInfo) {
        String[] levels = getResources().getStringArray(R.array.taisui_gongde_level);
        if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[1]) {
            gongDe = levels[0];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[2]) {
            gongDe = levels[1];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[3]) {
            gongDe = levels[2];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[4]) {
            gongDe = levels[3];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[5]) {
            gongDe = levels[4];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[6]) {
            gongDe = levels[5];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[7]) {
            gongDe = levels[6];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[8]) {
            gongDe = levels[7];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeLevels[9]) {
            gongDe = levels[8];
        } else {
            gongDe = levels[9];
        }
        return gongDe;
    }

    public void updateUserGongDe(SQLiteDataHelper.UserInfo userInfo) {
        SQLiteDataHelper userHelper = new SQLiteDataHelper(this);
        final SQLiteDataHelper.TableDao dao = userHelper.forRow(new SQLiteDataHelper.UserInfo());

        Bundle b = new Bundle();
        if (userInfo != null && userInfo.id > 0) {
            b.putString("whereClause", "_id=?");
            b.putStringArray("whereArgs", new String[]{"" + userInfo.id});
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("gongde", userInfo.userGongDe);
        b.putParcelable("contentValues", contentValues);
        dao.upsertWithColumns(b);
        userHelper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout menu = (LinearLayout) moreMenu.getView();
        // The menu is rebuilt from the table on every resume, and clearing first keeps entries
        // from piling up across resumes.
        menu.removeAllViews();
        SQLiteDataHelper userHelper = new SQLiteDataHelper(this);
        SQLiteDataHelper.TableDao userTableDao = userHelper.forRow(new SQLiteDataHelper.UserInfo());

        ArrayList<SQLiteDataHelper.UserInfo> userInfoList = userTableDao.queryRows(new Bundle());
        // With exactly one user, that user's id is saved as the selection, so the loop below and
        // later launches restore that user.
        if (userInfoList.size() == 1) {
            SharedPreferences.Editor editor = getSharedPreferences("userData", 0).edit();
            editor.putInt("user_use_id", userInfoList.get(0).id);
            editor.commit();
        }
        Iterator<SQLiteDataHelper.UserInfo> iterator = userInfoList.iterator();
        int userId = getSharedPreferences("userData", 0).getInt("user_use_id", -1);
        while (iterator.hasNext()) {
            TextView text = new TextView(this);
            SQLiteDataHelper.UserInfo info = iterator.next();
            text.setText(info.userName);
            text.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setTag(info);
            text.setTextColor(getResources().getColorStateList(R.color.mll_riqixuanze_text_sel));
            // Selecting a menu entry updates the header, saves the user's id as the next launch's
            // selection, and opens the lamp screen with that user.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SQLiteDataHelper.UserInfo user = (SQLiteDataHelper.UserInfo) view.getTag();
                    userNameView.setText(user.userName);
                    currentUserName = user.userName;
                    String gongDe = user.userGongDe + "";
                    gongDe = getGongDeLevel(gongDe, user);
                    gongDeView.setText(getString(R.string.taisui_info_gongde, user.userGongDe + "", gongDe));
                    userNameView.setTag(user);
                    SharedPreferences.Editor editor = getSharedPreferences("userData", 0).edit();
                    editor.putInt("user_use_id", user.id);
                    editor.commit();

                    Intent intent = new Intent(getActivity(), DianDengMain.class);
                    intent.putExtra("user_Info", user);
                    startActivity(intent);
                }
            });

            menu.addView(text);
            //加载上次选中的用户，只有一个用户时直接加载该用户
            if (userId > 0 && info.id == userId || userInfoList.size() == 1) {
                View rootLayout = (View) userNameView.getParent();
                rootLayout.setVisibility(View.VISIBLE);
                userNameView.setText(info.userName);
                currentUserName = info.userName;
                userNameView.setTag(info);
                String gongDe = info.userGongDe + "";
                gongDe = getGongDeLevel(gongDe, info);

                gongDeView.setText(getString(R.string.taisui_info_gongde, info.userGongDe + "", gongDe));

                PurchaseTimer purchaseTimer = new PurchaseTimer(this, info.userName);
                // A first buy-data entry of zero skips the daily gongde write. Otherwise
                // settleElapsed runs before the data is read again.
                if (purchaseTimer.getBuyData()[0] != 0) {
                    purchaseTimer.settleElapsed();
                    long[] data = purchaseTimer.getBuyData();
                    if (data[0] == -1 || data[0] >= 0) {
                        SharedPreferences addDateShare = getSharedPreferences(BaiTaiSuiConfig.userTimesKey, 0);
                        // With no stored time the default is 0 ms, which falls in the epoch year.
                        // That year is earlier than the current one, so the first qualifying visit
                        // always writes.
                        long lastAddTime = addDateShare.getLong(info.userName + BaiTaiSuiConfig.lastAddGongdeKey, 0);
                        Calendar lastAdd = Calendar.getInstance();
                        lastAdd.setTimeInMillis(lastAddTime);
                        Calendar now = Calendar.getInstance();
                        if (lastAdd.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                            updateUserGongDe(info);
                            addDateShare.edit().putLong(info.userName + BaiTaiSuiConfig.lastAddGongdeKey, now.getTimeInMillis()).commit();
                        } else if (lastAdd.get(Calendar.YEAR) == now.get(Calendar.YEAR) && lastAdd.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
                            updateUserGongDe(info);
                            addDateShare.edit().putLong(info.userName + BaiTaiSuiConfig.lastAddGongdeKey, now.getTimeInMillis()).commit();
                        }
                    }
                }
            }
        }
        // The helper is closed only after the loop because each restored user may open its own
        // helper inside updateUserGongDe.
        userHelper.close();
        // The add-user entry appears only while the table holds fewer than 20 users. It opens
        // AddUserActivity with request code 24001, and that result also passes through
        // onActivityResult to payHelper.
        if (userInfoList.size() < 20) {
            TextView text = new TextView(this);
            text.setText(getString(R.string.taisui_main_user_add));
            text.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
            text.setPadding(0, 10, 0, 10);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.RED);
            menu.addView(text);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addUser = new Intent(MainActivity.this, AddUserActivity.class);
                    addUser.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
                    startActivityForResult(addUser, 24001);
                }
            });
        }

        userNameView.getTag();
    }


    /**
     * Click handling and link styling are delegated to a BottomLinkListener, so the activity
     * supplies both behaviors in one object.
     */
    public class BottomLinkSpan extends ClickableSpan {
        public BottomLinkListener callback;

        public BottomLinkSpan(BottomLinkListener callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            callback.onLinkClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The default link style is applied first so styleLink can override its color and
            // underline.
            super.updateDrawState(ds);
            callback.styleLink(ds);
        }
    }

    public static interface BottomLinkListener {
        public void onLinkClick();

        public void styleLink(TextPaint ds);
    }

    /**
     * Each non-empty regex match is located with indexOf on the whole text, so repeated match text
     * always maps to its first occurrence. The same span object is set for every match, and
     * setting an attached span again moves it to the new range.
     */
    private void applySpanToMatches(TextView tv, SpannableStringBuilder sb, Pattern pattern, ClickableSpan span) {
        Matcher matcher = pattern.matcher(sb.toString());
        while (matcher.find()) {
            String match = matcher.group();
            if (StringUtils.isEmpty(match)) {
                continue;
            }
            int index = sb.toString().indexOf(match);
            applySpan(tv, sb, index, index + match.length(), span);
        }
    }

    private void applySpan(TextView tv, SpannableStringBuilder builder,
                           int start, int end, ClickableSpan span) {
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range join the span, while
        // text inserted at the end does not.
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the user-info screen only after a user has been selected or restored, since that is
     * when userNameView carries a UserInfo tag; otherwise it shows a toast.
     */
    public void onClickUser(View v) {
        if (((SQLiteDataHelper.UserInfo) userNameView.getTag()) != null)
            startActivity(new Intent(this, UserInfoActivity.class));
        else
            Toast.makeText(this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
    }
}
