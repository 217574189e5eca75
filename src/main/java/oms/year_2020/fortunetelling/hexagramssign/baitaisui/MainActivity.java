/*
 * Runs the main screen: a popup menu lists the users from an unfiltered query of the user table,
 * and the chosen user's name, gongde count and level are shown. The name view's tag holds the
 * selected UserInfo, and the click handlers read it before opening other screens. onCreate sets up
 * the payment manager, the popup container and the clickable bottom text. onResume then rebuilds
 * the menu on every return to the screen, restores the selection saved under user_use_id, and
 * writes the selected user's gongde back to the database at most once a day. The payment manager
 * is created in onCreate, and this activity forwards activity results and destruction to it.
 */
package oms.year_2020.fortunetelling.hexagramssign.baitaisui;

import android.content.ContentValues;
import android.content.Context;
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

import config.AppConfig;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.MMCTopBarView;
import oms.year_2020.buytime.BuyTimeTracker;
import oms.year_2020.baitaisui.config.BaiTaiSuiConfig;
import oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.year_2020.pay.BaiTaiSuiPayBase;
import oms.year_2020.util.SQLiteDataHelper;
import oms.year_2020.view.PopupOverlay;

public class MainActivity extends BaseMMCActivity
{
    /**
     * Static, and assigned at the end of onCreate, so it points at the layout of the most
     * recently created instance until that instance is destroyed, when it is cleared.
     */
    public static View rootLayout;
    private TextView gongdeView;
    private BaiTaiSuiPayBase paymentManager;
    /**
     * Set whenever a user is shown as selected, either in onResume or from a menu click; being
     * static, it outlives this instance.
     */
    public static String currentUserName;
    /**
     * Its content view is the vertical LinearLayout built in the more button's listener
     * initializer in onCreate; onResume casts getContentView() to LinearLayout and relies on that.
     */
    private PopupOverlay.PopupItem moreMenu;
    private TextView userNameView;
    private ImageView moreButton;

    @Override
    protected void setupTopButton(Button button) {
        super.setupTopButton(button);
    }

    @Override
    protected void setupTopBarView(MMCTopBarView topBarView) {
    }

    /**
     * Writes the user's current userGongDe into the gongde column through a helper opened and
     * closed for this call. A positive id narrows the save with a where clause on _id; otherwise
     * the bundle carries only the content values.
     */
    public void saveUserGongDe(SQLiteDataHelper.UserInfo userInfo) {
        SQLiteDataHelper helper = new SQLiteDataHelper(this);
        SQLiteDataHelper.RowTable table = helper.getTable(new SQLiteDataHelper.UserInfo());
        Bundle args = new Bundle();
        if (userInfo != null && userInfo.id > 0) {
            args.putString("whereClause", "_id=?");
            args.putStringArray("whereArgs", new String[] {"" + userInfo.id});
        }

        ContentValues values = new ContentValues();
        values.put("gongde", Integer.valueOf(userInfo.userGongDe));
        args.putParcelable("contentValues", values);
        table.saveWithNewColumns(args);
        helper.close();
    }

    /**
     * Maps a gongde count to one of ten level names. thresholds[1] to thresholds[9] are upper
     * bounds tried in order, and the first one the count is below picks levels[i-1]; at or above
     * thresholds[9] it gives levels[9]. For example, a count at least thresholds[3] but below
     * thresholds[4] yields levels[3]. thresholds[0] is never read, and the level argument is
     * always overwritten, so callers pass null.
     */
    private String getGongDeLevel(String level, SQLiteDataHelper.UserInfo userInfo) {

        String[] levels = this.getResources().getStringArray(R.array.year_2020_taisui_gongde_level);
        if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[1]) {
            level = levels[0];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[2]) {
            level = levels[1];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[3]) {
            level = levels[2];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[4]) {
            level = levels[3];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[5]) {
            level = levels[4];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[6]) {
            level = levels[5];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[7]) {
            level = levels[6];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[8]) {
            level = levels[7];
        } else if (userInfo.userGongDe < BaiTaiSuiConfig.gongdeThresholds[9]) {
            level = levels[8];
        } else {
            level = levels[9];
        }

        return level;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, then the payment manager, which must already exist
        // from onCreate. Results from AddUserActivity, request code 24001, also arrive here.
        super.onActivityResult(requestCode, resultCode, data);
        this.paymentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens DianDengMain with the selected user taken from the name view's tag; with no tag yet,
     * meaning no user was selected in onResume or the menu, it shows a toast instead.
     */
    public void onClickDianDeng(View view) {

        Intent intent = new Intent(this, DianDengMain.class);
        SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo)this.userNameView.getTag();
        if (userInfo != null)
        {
            intent.putExtra("user_Info", userInfo);
            this.startActivity(intent);
            return;
        }

        Toast.makeText(this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same tag check as onClickDianDeng, but UserInfoActivity gets no extra: it looks the
     * user up itself from the user_use_id preference.
     */
    public void onClickUser(View view) {

        SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo)this.userNameView.getTag();
        if (userInfo != null) {
            this.startActivity(new Intent(this, UserInfoActivity.class));
            return;
        }

        Toast.makeText(this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        this.requestTopView(false);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.year_2020_taisui_activity_main);
        // Created from the factory under a fixed key and cast to BaiTaiSuiPayBase; this activity
        // forwards onCreate, onActivityResult and onDestroy to it.
        this.paymentManager = (BaiTaiSuiPayBase)this.getPayFactory().create(this.getActivity(), "BTS_KEY_2020");
        this.paymentManager.onCreate(savedInstanceState);
        if (this.paymentManager.getPayHelper() != null) {
            // Of the three callbacks only getSexagenaryDesc acts: it reports success, sets the
            // from_fo_or_taisui_cnpay flag in default preferences and closes this screen. Finished
            // and cancelled are ignored.
            this.paymentManager.getPayHelper().setPayListener(new PayCallback() {
                @Override
                public void onPayFinished() {
                }

                @Override
                public void onPayCancelled() {
                }

                @Override
                public void getSexagenaryDesc(String result) {
                    Toast.makeText(MainActivity.this.getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getActivity()).edit().putBoolean("from_fo_or_taisui_cnpay", true).apply();
                    MainActivity.this.finish();
                }
            });
        }

        this.userNameView = this.findViewById(R.id.tv_username);
        this.gongdeView = this.findViewById(R.id.tv_gongde);
        // Only the paid build swaps the head icon image.
        if (!AppConfig.Flags.isFreeVersion) {
            ImageView headIcon = this.findViewById(R.id.iv_head_icon);
            headIcon.setImageResource(R.drawable.year_2020_bai_main_name);
        }

        this.setupBottomSpan();
        this.moreButton = this.findViewById(R.id.btn_more);
        // Must be created before the more button's listener, whose instance initializer reads this
        // field; in the other order, setContentView would be called on null and throw.
        this.moreMenu = new PopupOverlay.PopupItem() {
            @Override
            public void layoutPopup(FrameLayout container) {
                // Positions the popup against the more button each time it is laid out.
                this.updatePosition(MainActivity.this.moreButton, container);
                super.layoutPopup(container);
            }

            @Override
            public void onTouch(FrameLayout container, MotionEvent event) {
                this.hideOnTouch(container, event);
                super.onTouch(container, event);
            }
        };
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            // The overlay and the menu container are built once, when the listener is created;
            // each click only shows the popup by the container's id, and onResume refills that
            // container.
            PopupOverlay popupOverlay = new PopupOverlay(MainActivity.this);

            {
                LinearLayout menuLayout = new LinearLayout(MainActivity.this);
                menuLayout.setId(R.id.taisui_more_item);
                menuLayout.setBackgroundResource(R.drawable.taisui_menu_bg);
                menuLayout.setOrientation(LinearLayout.VERTICAL);
                menuLayout.setGravity(Gravity.CENTER);
                MainActivity.this.moreMenu.setContentView(menuLayout);
                MainActivity.this.moreMenu.setGravity(PopupOverlay.PopupItem.ANCHOR_BOTTOM);
                this.popupOverlay.addPopup(MainActivity.this.moreMenu);
            }

            @Override
            public void onClick(View view) {
                this.popupOverlay.showPopup(R.id.taisui_more_item);
            }
        });
        TextView popUpText = this.findViewById(R.id.tv_diandeng);
        // The tv_diandeng view gets the same selected-user check as onClickDianDeng, wired in
        // code.
        popUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this.getActivity(), DianDengMain.class);
                SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo)MainActivity.this.userNameView.getTag();
                if (userInfo != null) {
                    intent.putExtra("user_Info", userInfo);
                    MainActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Assigned last, after the rest of setup; onDestroy compares against this same lookup.
        rootLayout = this.findViewById(R.id.RelativeLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.paymentManager.onDestroy();
        // Cleared only while it still refers to this instance's layout, so destroying an older
        // instance after a newer one has started leaves the newer reference in place.
        if (rootLayout == this.findViewById(R.id.RelativeLayout)) {
            rootLayout = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt on every resume so that users added or changed on other screens
        // appear; removing the old items first keeps them from piling up.
        LinearLayout menuLayout = (LinearLayout)this.moreMenu.getContentView();
        menuLayout.removeAllViews();
        SQLiteDataHelper helper = new SQLiteDataHelper(this);
        SQLiteDataHelper.RowTable table = helper.getTable(new SQLiteDataHelper.UserInfo());
        ArrayList users = table.queryRows(new Bundle());
        SharedPreferences.Editor editor;
        // With exactly one user, that user is stored as the selection, so a lone user is selected
        // even if none was chosen before.
        if (users.size() == 1) {
            editor = this.getSharedPreferences("userData", 0).edit();
            editor.putInt("user_use_id", ((SQLiteDataHelper.UserInfo)users.get(0)).id);
            editor.commit();
        }

        Iterator iterator = users.iterator();
        // -1 when nothing has been chosen; only positive ids count as a selection in the check
        // below.
        int usedId = this.getSharedPreferences("userData", 0).getInt("user_use_id", -1);

        while(iterator.hasNext()) {
            TextView userItem = new TextView(this);
            SQLiteDataHelper.UserInfo user = (SQLiteDataHelper.UserInfo)iterator.next();
            userItem.setText(user.userName);
            userItem.setTextAppearance(this.getBaseContext(), R.style.taisui_menu_text);
            userItem.setGravity(Gravity.CENTER);
            userItem.setSingleLine();
            userItem.setTag(user);
            userItem.setTextColor(this.getResources().getColorStateList(R.color.mll_riqixuanze_text_sel));
            // Choosing a user from the menu shows that user, records the id under user_use_id with
            // a synchronous commit, and opens DianDengMain for them at once. Unlike the selection
            // path in onResume, it does not run the daily gongde save.
            userItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SQLiteDataHelper.UserInfo selected = (SQLiteDataHelper.UserInfo)view.getTag();
                    MainActivity.this.userNameView.setText(selected.userName);
                    MainActivity.currentUserName = selected.userName;
                    String gongdeLevel = MainActivity.this.getGongDeLevel(null, selected);
                    MainActivity.this.gongdeView.setText(MainActivity.this.getString(R.string.year_2020_taisui_info_gongde, new Object[]{String.valueOf(selected.userGongDe), gongdeLevel}));
                    MainActivity.this.userNameView.setTag(selected);
                    SharedPreferences.Editor userEditor = MainActivity.this.getSharedPreferences("userData", Context.MODE_PRIVATE).edit();
                    userEditor.putInt("user_use_id", selected.id);
                    userEditor.commit();
                    Intent intent = new Intent(MainActivity.this.getActivity(), DianDengMain.class);
                    intent.putExtra("user_Info", selected);
                    MainActivity.this.startActivity(intent);
                }
            });
            menuLayout.addView(userItem);
            // A user is shown as selected when their id matches the stored positive id or when
            // they are the only user; this also makes the name view's parent visible.
            if (usedId > 0 && user.id == usedId || users.size() == 1) {
                ((View)this.userNameView.getParent()).setVisibility(View.VISIBLE);
                this.userNameView.setText(user.userName);
                currentUserName = user.userName;
                this.userNameView.setTag(user);
                String gongdeLevel = this.getGongDeLevel(null, user);
                this.gongdeView.setText(this.getString(R.string.year_2020_taisui_info_gongde, new Object[]{String.valueOf(user.userGongDe), gongdeLevel}));
                BuyTimeTracker tracker = new BuyTimeTracker(this, user.userName);
                // A first buy-data value of 0 skips the daily save. Otherwise elapsed time is
                // deducted and the data read again. A negative value other than -1, for example
                // -5, then moves on to the next user through continue, while -1 or any
                // non-negative value goes on to the save.
                if (tracker.getBuyData()[0] != 0L) {
                    tracker.deductElapsed();
                    long[] buyData = tracker.getBuyData();
                    if (buyData[0] != -1L && buyData[0] < 0L) {
                        continue;
                    }

                    // Save the user's gongde at most once per day
                    SharedPreferences sf = this.getSharedPreferences(BaiTaiSuiConfig.userTimesKey, 0);
                    // A missing timestamp defaults to 0, the epoch, whose year is earlier than the
                    // current one, so a user never saved before is saved on the first visit.
                    long lastTime = sf.getLong(user.userName + BaiTaiSuiConfig.lastAddGongdeSuffix, 0L);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(lastTime);
                    Calendar now = Calendar.getInstance();
                    // The year test covers day 365 of one year followed by day 1 of the next,
                    // where day-of-year alone would not trigger.
                    if (cal.get(Calendar.YEAR) < now.get(Calendar.YEAR)) {
                        this.saveUserGongDe(user);
                        editor = sf.edit();
                        editor.putLong(user.userName + BaiTaiSuiConfig.lastAddGongdeSuffix, now.getTimeInMillis());
                        editor.commit();
                    } else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
                        this.saveUserGongDe(user);
                        editor = sf.edit();
                        editor.putLong(user.userName + BaiTaiSuiConfig.lastAddGongdeSuffix, now.getTimeInMillis());
                        editor.commit();
                    }
                }
            }
        }

        helper.close();
        // The add entry appears only while fewer than 20 users exist; at 20 or more, the menu
        // lists users only.
        if (users.size() < 20) {
            TextView addItem = new TextView(this);
            addItem.setText(this.getString(R.string.year_2020_taisui_main_user_add));
            addItem.setTextAppearance(this.getBaseContext(), R.style.taisui_menu_text);
            addItem.setPadding(0, 10, 0, 10);
            addItem.setGravity(Gravity.CENTER);
            addItem.setTextColor(Color.RED);
            menuLayout.addView(addItem);
            addItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, AddUserActivity.class);
                    intent.putExtra("user_content_text", MainActivity.this.getString(R.string.year_2020_taisui_diandeng_info_explain));
                    // Started for a result with request code 24001; that result reaches
                    // onActivityResult, which passes it to the base class and the payment manager.
                    MainActivity.this.startActivityForResult(intent, 24001);
                }
            });
        }

        this.userNameView.getTag();
    }

    /**
     * Makes the parts of the bottom text that match a regex from a string resource clickable. A
     * click sets the from_fo_or_taisui flag. In the paid build, when canPay reports false, it
     * calls initContext on the payment manager; in the free build, or when paying is possible, it
     * closes this screen. setHighlightColor(0) gives the tap highlight a fully transparent colour.
     */
    public void setupBottomSpan() {
        TextView bottomText = this.findViewById(R.id.botton_spannablestring);
        bottomText.setHighlightColor(0);
        SpannableStringBuilder builder = new SpannableStringBuilder(bottomText.getText());
        // The resource string is compiled as a regular expression, so any regex metacharacters in
        // it take effect.
        Pattern pattern = Pattern.compile(this.getResources().getString(R.string.year_2020_taisui_bottom_spanner));
        this.applyClickSpanToPattern(bottomText, builder, pattern, new ActionSpan(new SpanAction() {
            @Override
            public void onSpanClick() {
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getActivity()).edit().putBoolean("from_fo_or_taisui", true).apply();
                if (!AppConfig.Flags.isFreeVersion && !MainActivity.this.paymentManager.canPay(MainActivity.this.getActivity())) {
                    MainActivity.this.paymentManager.initContext(MainActivity.this.getActivity());
                } else {
                    MainActivity.this.finish();
                }
            }

            @Override
            public void updateSpanDrawState(TextPaint paint) {
                paint.setColor(MainActivity.this.getResources().getColor(R.color.bottom_go_shengxiao));
                paint.setUnderlineText(false);
            }
        }));
    }

    /**
     * Each non-empty match is found again with indexOf on the builder's current text and passed to
     * applyClickSpan; empty matches, which a pattern able to match nothing would produce, are
     * skipped.
     */
    private void applyClickSpanToPattern(TextView textView, SpannableStringBuilder builder, Pattern pattern, ClickableSpan span) {
        Matcher matcher = pattern.matcher(builder.toString());

        while(matcher.find()) {
            String match = matcher.group();
            if (!StringUtils.isEmpty(match)) {
                int start = builder.toString().indexOf(match);
                int end = start + match.length();
                this.applyClickSpan(textView, builder, start, end, span);
            }
        }

    }

    /**
     * Sets the text again after each span so the view shows the updated builder, and installs
     * LinkMovementMethod, without which touches never reach the span's onClick.
     * INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span, but not text inserted at
     * the end.
     */
    private void applyClickSpan(TextView textView, SpannableStringBuilder builder, int start, int end, ClickableSpan span) {
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A ClickableSpan that forwards its click and its draw-state styling to a SpanAction.
     */
    public class ActionSpan extends ClickableSpan {
        public SpanAction action;
        public ActionSpan(SpanAction action) {
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            this.action.onSpanClick();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The default link styling is applied first, so the action's colour and underline
            // settings override it.
            super.updateDrawState(textPaint);
            this.action.updateSpanDrawState(textPaint);
        }
    }

    /**
     * Callbacks for ActionSpan: one for the click and one for the paint setup used when the span
     * is drawn.
     */
    public interface SpanAction {
        void onSpanClick();

        void updateSpanDrawState(TextPaint paint);
    }
}
