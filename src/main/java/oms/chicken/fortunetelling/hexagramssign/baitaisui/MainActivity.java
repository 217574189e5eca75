/*
 * Shows the selected user's name with a merit count and level, a popup menu of stored users with
 * an add entry, and a bottom link that either closes the screen or starts payment. onCreate wires
 * up the payment helper, views, bottom span and popup. onResume then rebuilds the popup from the
 * user table and restores the selection saved under "user_use_id" in "userData". It also credits
 * the selected user one merit point per calendar day when their purchase record allows it. The
 * name view's tag holds the selected UserInfo, and the click handlers read it to know whether a
 * user is chosen.
 */
package oms.chicken.fortunetelling.hexagramssign.baitaisui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.chicken.baitaisui.preference.PrefKeys;
import oms.chicken.fortunetelling.hexagramssign.baitaisui.lib.R;
import oms.chicken.payment.PaymentBase;
import oms.chicken.purchase.PurchaseRecord;
import oms.chicken.util.SQLiteDataHelper;
import oms.chicken.view.PopupAnchorManager;
import oms.chicken.view.PopupAnchorManager.PopupAnchor;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.MMCApplication;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.util.StringUtils;
import oms.mmc.widget.MMCTopBarView;

public class MainActivity extends BaseMMCActivity {
    public static View rootLayout;
    public static String currentUserName;
    private ImageView moreButton;
    private TextView userNameView;
    private TextView gongdeView;
    private PopupAnchor moreMenu;
    private PaymentBase payHelper;

    /**
     * Checks the thresholds gongdeLevels[1] to [9] in order and returns the name for the first
     * band the merit falls below. Merit below gongdeLevels[1] gives levelNames[0], and merit at or
     * above gongdeLevels[9] gives levelNames[9], so both arrays need at least ten entries.
     */
    private String getGongDeLevel(String userName, SQLiteDataHelper.UserInfo info) {
        String[] levelNames = getResources().getStringArray(R.array.taisui_gongde_level);
        if (info.userGongDe < PrefKeys.gongdeLevels[1]) {
            return levelNames[0];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[2]) {
            return levelNames[1];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[3]) {
            return levelNames[2];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[4]) {
            return levelNames[3];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[5]) {
            return levelNames[4];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[6]) {
            return levelNames[5];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[7]) {
            return levelNames[6];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[8]) {
            return levelNames[7];
        }
        if (info.userGongDe < PrefKeys.gongdeLevels[9]) {
            return levelNames[8];
        }
        return levelNames[9];
    }

    private void applySpan(TextView view, SpannableStringBuilder ssb, int startIndex, int endIndex,
                           ClickableSpan span) {
        // The text is reset after every span so the view shows the builder's current spans.
        // Without LinkMovementMethod, taps never reach a ClickableSpan.
        ssb.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(ssb);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * For each non-empty match, finds the matched text in the builder with indexOf and passes that
     * range to applySpan.
     */
    private void highlightMatches(TextView view, SpannableStringBuilder builder, Pattern pattern,
                                  ClickableSpan span) {
        Matcher matcher = pattern.matcher(builder.toString());
        while (matcher.find()) {
            String matchedText = matcher.group();
            if (!StringUtils.isEmpty(matchedText)) {
                int start = builder.toString().indexOf(matchedText);
                this.applySpan(view, builder, start, (start + matchedText.length()), span);
            }
        }
    }

    /**
     * Turns the parts of the bottom text that match the taisui_bottom_spanner pattern into a link.
     * The transparent highlight color stops a tap from painting a background behind it.
     */
    public void setupBottomSpan() {
        TextView view = findViewById(R.id.botton_spannablestring);
        view.setHighlightColor(Color.TRANSPARENT);
        SpannableStringBuilder ssb = new SpannableStringBuilder(view.getText());
        Pattern pattern = Pattern.compile(getResources().getString(R.string.taisui_bottom_spanner));
        this.highlightMatches(view, ssb, pattern, new CallbackSpan(new SpanCallback() {

            @Override
            public void onSpanClick() {
                // commit writes the flag synchronously, so it is stored before finish can run.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("from_fo_or_taisui", true).commit();
                // When consumable is set or payment is already enabled the screen just closes;
                // otherwise the payment helper starts its flow.
                if (PaymentBase.consumable || payHelper.isPayEnabled(getActivity())) {
                    finish();
                    return;
                }
                payHelper.onInit(getActivity());
            }

            @Override
            public void styleSpan(TextPaint ds) {
                // Runs after the default link styling in CallbackSpan.updateDrawState, so this
                // color and the removed underline take effect.
                ds.setColor(getResources().getColor(R.color.bottom_go_shengxiao));
                ds.setUnderlineText(false);
            }
        }));
    }

    @Override
    protected void setupTopButton(Button backButton) {
        super.setupTopButton(backButton);
    }

    @Override
    protected void setupTopBarView(MMCTopBarView topBar) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The tag is set only when a user is shown or picked, so null means no user is selected yet.
     */
    public void onClickUser(View view) {
        SQLiteDataHelper.UserInfo selectedInfo = (SQLiteDataHelper.UserInfo) this.userNameView.getTag();
        if (selectedInfo != null) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else {
            Toast.makeText(this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay screen started by the almanac pay dialog answers here.
        payHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        requestTopBar(false);
        super.onCreate(bundle);
        setContentView(R.layout.taisui_activity_main_chicken);
        // The payment helper comes from the application's module factory under "BTS_KEY_CHICKEN".
        // It receives onCreate here and onActivityResult from this activity.
        this.payHelper = (PaymentBase) ((MMCApplication) getApplication()).getModuleFactory()
                .create(getActivity(), "BTS_KEY_CHICKEN");
        payHelper.onCreate(bundle);
        // The pay listener is attached only when the helper exposes a host activity.
        if (payHelper.getHostActivity() != null) {
            payHelper.getHostActivity().setPayListener(new PayCallback() {
                @Override
                public void getSexagenaryDesc(String orderDesc) {
                    // Shows a payment-success toast, sets the "from_fo_or_taisui_cnpay" flag and
                    // closes the screen.
                    Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("from_fo_or_taisui_cnpay", true).commit();
                    finish();
                }

                @Override
                public void onPayFinished() {
                }

                @Override
                public void onPayCancelled() {
                }
            });
        }
        userNameView = findViewById(R.id.tv_username);
        gongdeView = findViewById(R.id.tv_gongde);
        this.setupBottomSpan();
        this.moreButton = findViewById(R.id.btn_more);
        // Positions the popup against the more button on each margin update and hides it on touch.
        // Its content view is attached in the click listener below.
        moreMenu = new PopupAnchor() {
            @Override
            public void updateMargins(FrameLayout popupView) {
                this.placeAt(moreButton, popupView);
                super.updateMargins(popupView);
            }

            @Override
            public void onTouch(FrameLayout popupView, MotionEvent event) {
                this.hideOnTouch(popupView, event);
                super.onTouch(popupView, event);
            }
        };

        moreButton.setOnClickListener(new View.OnClickListener() {
            PopupAnchorManager manager = new PopupAnchorManager(MainActivity.this);

            {
                // This initializer runs when the listener is built in onCreate, so the menu's
                // LinearLayout exists before onResume casts and fills it. The manager finds the
                // anchor through the taisui_more_item id given to this layout.
                LinearLayout layout = new LinearLayout(MainActivity.this);
                layout.setId(R.id.taisui_more_item);
                layout.setBackgroundResource(R.drawable.taisui_menu_bg);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                MainActivity.this.moreMenu.setView(layout);
                MainActivity.this.moreMenu.setGravity(PopupAnchor.POS_TOP);
                manager.addAnchor(MainActivity.this.moreMenu);
            }

            @Override
            public void onClick(View view) {
                manager.show(R.id.taisui_more_item);
            }
        });

        TextView editUserInfo = findViewById(R.id.tv_diandeng);
        editUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DianDengMain for the user in the name view's tag, passed as "user_Info".
                // With no user selected it only shows a toast asking to add one first.
                Intent intent = new Intent(MainActivity.this.getActivity(), DianDengMain.class);
                SQLiteDataHelper.UserInfo userInfo = (SQLiteDataHelper.UserInfo) userNameView.getTag();
                if (userInfo != null) {
                    intent.putExtra("user_Info", userInfo);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "请先点击太岁包添加用户！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Static, so other classes can reach this screen's root view while it exists.
        rootLayout = findViewById(R.id.RelativeLayout);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance's view, so a newer instance's value is
        // kept.
        if (rootLayout == findViewById(R.id.RelativeLayout)) {
            rootLayout = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt on every resume, and clearing it first keeps user rows from piling
        // up.
        LinearLayout linearLayout = (LinearLayout) moreMenu.getView();
        linearLayout.removeAllViews();
        SQLiteDataHelper helper = new SQLiteDataHelper(MainActivity.this);
        SQLiteDataHelper.TableAccessor tableAccessor = helper.openTable(new SQLiteDataHelper.UserInfo());
        Bundle bundle = new Bundle();
        List<SQLiteDataHelper.UserInfo> list = (List<SQLiteDataHelper.UserInfo>) tableAccessor.queryRows(bundle);
        // With exactly one user, that user's id is saved as the selection so later reads find it.
        if (list.size() == 1) {
            SharedPreferences.Editor editor = getSharedPreferences("userData",
                    Context.MODE_PRIVATE).edit();
            editor.putInt("user_use_id", list.get(0).id);
            editor.commit();
        }
        Iterator<SQLiteDataHelper.UserInfo> iterator = list.iterator();
        final SharedPreferences sharedPreferences = getSharedPreferences("userData",
                Context.MODE_PRIVATE);
        int selectId = sharedPreferences.getInt("user_use_id", -1);
        while (iterator.hasNext()) {
            final TextView textView = new TextView(MainActivity.this);
            final SQLiteDataHelper.UserInfo userInfo = iterator.next();
            textView.setText(userInfo.userName);
            textView.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTag(userInfo);
            textView.setTextColor(getResources().getColorStateList(R.color.mll_riqixuanze_text_sel));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a menu row updates the name and merit text and the tag. It also
                    // saves the id as the selection, then opens DianDengMain with that user.
                    SQLiteDataHelper.UserInfo info = (SQLiteDataHelper.UserInfo) v.getTag();
                    userNameView.setText(info.userName);
                    MainActivity.currentUserName = info.userName;
                    String levelText = getGongDeLevel(null, info);
                    gongdeView.setText(getString(R.string.taisui_info_gongde,
                            new Object[]{String.valueOf(info.userGongDe), levelText}));
                    userNameView.setTag(info);

                    SharedPreferences.Editor prefsEditor = getSharedPreferences("userData",
                            MODE_PRIVATE).edit();
                    prefsEditor.putInt("user_use_id", info.id);
                    prefsEditor.commit();
                    Intent intent = new Intent(getActivity(), DianDengMain.class);
                    intent.putExtra("user_Info", info);
                    startActivity(intent);
                }
            });
            linearLayout.addView(textView);
            // A row becomes the shown user when its id matches a positive saved id, or when it is
            // the only user; every other row only gets its menu entry.
            if ((selectId <= 0 || userInfo.id != selectId) && list.size() != 1)
                continue;
            ((View) userNameView.getParent()).setVisibility(View.VISIBLE);
            userNameView.setText(userInfo.userName);
            MainActivity.currentUserName = userInfo.userName;
            userNameView.setTag(userInfo);
            String levelText = getGongDeLevel(null, userInfo);
            gongdeView.setText(getString(R.string.taisui_info_gongde,
                    new Object[]{String.valueOf(userInfo.userGongDe), levelText}));
            // A first record value of 0 skips the daily credit. Otherwise elapsed time is
            // deducted, and the credit applies when the value left is -1 or not negative.
            PurchaseRecord purchaseRecord = new PurchaseRecord(this, userInfo.userName);
            if (purchaseRecord.getRecord()[0] == 0L) {
                continue;
            } else {
                purchaseRecord.deductElapsed();
                long[] purchaseLeft = purchaseRecord.getRecord();
                if (purchaseLeft[0] == -1L || purchaseLeft[0] >= 0L) {
                    SharedPreferences gongdeSharedPreferences = this.getSharedPreferences(PrefKeys.userTimesKey,
                            MODE_PRIVATE);
                    long lastAddTime = gongdeSharedPreferences.getLong(userInfo.userName
                            + PrefKeys.lastAddGongdeSuffix, 0L);
                    // Example: if the last credit was on day 100 of this year and today is day
                    // 101, one point is added, and another resume on day 101 adds nothing. With no
                    // stored time, the default 0 falls in 1970, so the first resume credits.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastAddTime);
                    Calendar todayCal = Calendar.getInstance();
                    // Save the merit at most once per calendar day
                    if (calendar.get(Calendar.YEAR) < todayCal.get(Calendar.YEAR)) {
                        // saveGongDe writes only to the database and leaves userInfo's count
                        // unchanged. The merit text set above therefore shows the count from
                        // before the credit until the next query.
                        saveGongDe(userInfo);
                        SharedPreferences.Editor gongdeEditor = gongdeSharedPreferences.edit();
                        gongdeEditor.putLong(userInfo.userName + PrefKeys.lastAddGongdeSuffix,
                                todayCal.getTimeInMillis());
                        gongdeEditor.commit();
                    } else if (calendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)
                            && calendar.get(Calendar.DAY_OF_YEAR) < todayCal.get(Calendar.DAY_OF_YEAR)) {
                        this.saveGongDe(userInfo);
                        SharedPreferences.Editor gongdeEditor = gongdeSharedPreferences.edit();
                        gongdeEditor.putLong(userInfo.userName + PrefKeys.lastAddGongdeSuffix,
                                todayCal.getTimeInMillis());
                        gongdeEditor.commit();
                    }
                }
            }
        }
        helper.close();
        // The add entry appears only while fewer than 20 users exist.
        if (list.size() < 20) {
            TextView addBtn = new TextView(this);
            addBtn.setText(getString(R.string.taisui_main_user_add));
            addBtn.setTextAppearance(getBaseContext(), R.style.taisui_menu_text);
            addBtn.setGravity(Gravity.CENTER);
            addBtn.setTextColor(Color.RED);
            linearLayout.addView(addBtn);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addUserIntent = new Intent(MainActivity.this, AddUserActivity.class);
                    addUserIntent.putExtra("user_content_text", getString(R.string.taisui_diandeng_info_explain));
                    // 24001 is the same request code KaiFuIntroduce checks for a returned user.
                    startActivityForResult(addUserIntent, 24001);
                }
            });
        }
        userNameView.getTag();
    }

    /**
     * Stores the given count plus one in the "gongde" column, and a positive id limits the update
     * to the row with that _id. Example: a userGongDe of 7 stores 8.
     */
    public void saveGongDe(SQLiteDataHelper.UserInfo info) {
        SQLiteDataHelper helper = new SQLiteDataHelper(this);
        SQLiteDataHelper.TableAccessor tableAccessor = helper.openTable(new SQLiteDataHelper.UserInfo());
        Bundle bundle = new Bundle();
        if (info != null && info.id > 0) {
            bundle.putString("whereClause", "_id=?");
            bundle.putStringArray("whereArgs", new String[]{info.id + ""});
        }
        ContentValues updateValues = new ContentValues();
        updateValues.put("gongde", info.userGongDe + 1);
        bundle.putParcelable("contentValues", updateValues);
        tableAccessor.saveWithColumns(bundle);
        helper.close();
    }

    public class CallbackSpan extends ClickableSpan {
        /**
         * Passes clicks and drawing on to a SpanCallback. The base updateDrawState runs first so
         * the callback can override the link color and underline.
         */
        public SpanCallback callback;

        public CallbackSpan(SpanCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onClick(View widget) {
            this.callback.onSpanClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            this.callback.styleSpan(ds);
        }
    }

    /**
     * Supplies the click action and the text styling for a CallbackSpan.
     */
    public interface SpanCallback {
        void onSpanClick();

        void styleSpan(TextPaint ds);
    }
}
