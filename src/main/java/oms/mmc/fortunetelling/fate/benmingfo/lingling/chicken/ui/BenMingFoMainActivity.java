/*
 * Home screen with a grid built from the benmingfo_foxiang string array. Items 0 to 4 show a
 * picture and a name and open BenMingFoKaiGuangActivity at that index; items from 5 on show a
 * button to the merit screen. onCreate binds the pay model, adds a default person, fills the grid
 * with this activity as the item view provider, and turns matching text in the bottom view into a
 * clickable link. The link either closes the screen or starts the pay model's init. The pay
 * callback getSexagenaryDesc records a flag and closes the screen.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.adapter.ItemAdapter;
import oms.mmc.app.adapter.ItemViewProvider;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.pay.MeritPayBase;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chicken.resources.DefaultPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib.R;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

public class BenMingFoMainActivity extends BaseMMCActivity implements View.OnClickListener, ItemViewProvider<String>, PayCallback {
    /**
     * Pictures by grid position. bindView reads only indices 0 to 4, since items at 5 and above
     * take the button branch.
     */
    public static int[] guideImages = new int[] {
            R.drawable.benmingfo_guanyinpusa, 
            R.drawable.benmingfo_wenshupusa,
            R.drawable.benmingfo_yaoshifo, 
            R.drawable.benmingfo_dicangpusa, 
            R.drawable.benmingfo_minglefo, 
            R.drawable.benmingfo_minglefo
            };

    /** 菩萨名 */
    private String[] foxiangNames;

    private SharedPreferences preferences;
    private MeritPayBase chickenModel;

    @Override
    public View createView(LayoutInflater inflater, int position, String objs) {
        // Inflated without a parent, so the layout parameters on the XML root are not applied;
        // bindView fills in the view.
        return inflater.inflate(R.layout.benmingfo_view_item_chicken, null);
    }

    public void setupBottomLink() {
        TextView toggleTextView = this.findViewById(R.id.botton_spannablestring);
        // Color 0 is fully transparent, so a tapped link shows no highlight.
        toggleTextView.setHighlightColor(0);
        // Spans go onto a copy of the text already in the view; the pattern text comes from a
        // string resource and is compiled as a regular expression.
        SpannableStringBuilder builder = new SpannableStringBuilder(toggleTextView.getText());
        String pattern = getResources().getString(R.string.taisui_bottom_spanner);
        Pattern xPattern = Pattern.compile(pattern);
        this.applySpanByPattern(toggleTextView, builder, xPattern, new CallbackClickableSpan(new SpanCallback() {
            @Override
            public void onSpanClick() {
                // The flag is written with commit before the branch. If payment is enabled or
                // already available the screen closes; otherwise the pay model is initialised and
                // the screen stays open.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui", true).commit();
                if (MeritPayBase.enabled || chickenModel.isAvailable(getActivity())) {
                    BenMingFoMainActivity.this.finish();
                } else {
                    chickenModel.onInit(getActivity());
                }
            }
            @Override
            public void styleSpan(TextPaint ds) {
                ds.setColor(BenMingFoMainActivity.this.getResources().getColor(R.color.bottom_go_shengxiao)); // 设置超链接的字体颜色
                ds.setUnderlineText(false); // 无下划线
            }
        }));
    }

    private void applySpan(TextView textView, SpannableStringBuilder builder, int start, int end, ClickableSpan callbackSpan) {
        // Covers [start, end). The text is set again so the view shows the new span, and
        // LinkMovementMethod is what delivers taps to a ClickableSpan.
        builder.setSpan(callbackSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applySpanByPattern(TextView textView, SpannableStringBuilder builder, Pattern pattern, ClickableSpan callbackSpan) {
        Matcher m = pattern.matcher(builder.toString());
        // Empty matches are skipped, since a zero-length span cannot be tapped.
        while (m.find()) {
            String word = m.group();
            if (StringUtils.isEmpty(word)) {
                continue;
            }
            // The start is found with indexOf on the matched text, so a match "ab" in "xxab" gives
            // start 2 and end 4.
            int start = builder.toString().indexOf(word);
            int end = start + word.length();
            this.applySpan(textView, builder, start, end, callbackSpan);
        }
    }

    @Override
    public void bindView(View parentView, final int position, String objs) {
        ImageView ivXiangImage = parentView.findViewById(R.id.iv_goxiang);
        TextView tvFoxiang = parentView.findViewById(R.id.tv_foxiang);
        LinearLayout layout = parentView.findViewById(R.id.layout_foxiang);
        Button button = parentView.findViewById(R.id.main_gongde_btn);
        // Every item gets this listener, but only items at 5 and above make the button visible
        // here.
        button.setOnClickListener(this);
        // Items at 5 and above hide the picture row and show the merit button, which onClick
        // routes to BenMingFoHuChiGongDeActivity.
        if (position >= 5) {
            layout.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        } else {
            ivXiangImage.setImageDrawable(getResources().getDrawable(guideImages[position]));
            tvFoxiang.setText(objs);
            // A tap opens the opening screen with the item's own index, so item 2 passes position
            // 2.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        openKaiGuang(0);
                        return;
                    }
                    if (position == 1) {
                        openKaiGuang(1);
                        return;
                    }
                    if (position == 2) {
                        openKaiGuang(2);
                        return;
                    }
                    if (position == 3) {
                        openKaiGuang(3);
                        return;
                    }
                    if (position == 4) {
                        openKaiGuang(4);
                        return;
                    }
                }

            });
        }

    }

    @Override
    protected void setupTopTitle(TextView textView) {
        super.setupTopTitle(textView);
        textView.setText(getString(R.string.benmingfo_name));
    }

    @Override
    public void getSexagenaryDesc(String sexagenaryDesc) {
        Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
        // Written with commit, and kept apart from from_fo_or_taisui, which the bottom link sets;
        // then the screen closes.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("from_fo_or_taisui_cnpay", true).commit();
        this.finish();
    }

    @Override
    public void onPayCancelled() {

    }

    @Override
    public void onPayFinished() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.chickenModel.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * BenMingFoKaiGuangActivity reads position, maps -1 to 0, and folds larger values onto its
     * five pages.
     */
    private void openKaiGuang(int position) {
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_gongde_btn) {
            Intent gongdeIntent = new Intent(this, BenMingFoHuChiGongDeActivity.class);
            startActivity(gongdeIntent);
        } else {
            // Maps each of the five picture ids to 0 through 4; any other id is ignored.
            int position = -1;
            if (id == R.id.main_image_guanshiyin) {
                position = 0;
            } else if (id == R.id.main_image_wenshupusa) {
                position = 1;
            } else if (id == R.id.main_image_yaoshifo) {
                position = 2;
            } else if (id == R.id.main_image_dizangwangpusa) {
                position = 3;
            } else if (id == R.id.main_image_milefo) {
                position = 4;
            } else {
                return;
            }
            openKaiGuang(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestBottomView(true);
        requestTopView(false);
        super.onCreate(savedInstanceState);
        // Uses the same pay key as the other screens. The listener goes to the pay model's host,
        // and a null host is skipped.
        this.chickenModel = (MeritPayBase) getPayManager().getPayModel(getActivity(), "BMF_KEY_CHICHEN");
        this.chickenModel.onPreCreate(savedInstanceState);
        if (chickenModel.getHost() != null) {
            this.chickenModel.getHost().setPayListener(this);
        }

        // Runs on every onCreate, including recreation: it initialises the app, adds a person with
        // fixed values, and makes that person's id the default.
        AppInitializer.init(this);
        PersonMap person = PersonMap.newInstance("person", 0, 0L, 0, "benmingfo");
        PersonStore.addPerson(this, person);// 添加User数据
        DefaultPrefs.setDefaultPersonId(this, person.getID());
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        setContentView(R.layout.benmingfo_activity_main_new_chicken);
        setTopViewVisible(false);
        TextView textView = findViewById(R.id.benming_title);
        LinearLayout backLayout = findViewById(R.id.layout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        foxiangNames = getResources().getStringArray(R.array.benmingfo_foxiang);
        GridView gridView = findViewById(R.id.gridview);
        ItemAdapter<String> itemAdapter = new ItemAdapter<String>(LayoutInflater.from(this), this);
        // The grid holds one item per name in the array; this activity supplies createView and
        // bindView through ItemViewProvider.
        List<String> nums = new ArrayList<String>();
        String[] name = getResources().getStringArray(R.array.benmingfo_foxiang);
        for (int i = 0; i < name.length; i++) {
            Logger.debug("aaa" + name[i]);
            nums.add(name[i]);
        }
        itemAdapter.setItems(nums);
        gridView.setAdapter(itemAdapter);
        // Called after setContentView because it looks up the bottom text view in this layout.
        setupBottomLink();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.chickenModel.onPayBegin();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Clicks and drawing go to the callback. super.updateDrawState first applies the link color
     * and underline, and styleSpan then overrides them.
     */
    public class CallbackClickableSpan extends ClickableSpan {
        public SpanCallback callback;

        public CallbackClickableSpan(SpanCallback callback) {
            super();
            this.callback = callback;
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
     * Supplies both the click action and the paint styling for one CallbackClickableSpan.
     */
    public interface SpanCallback {
        public void onSpanClick();

        public void styleSpan(TextPaint ds);
    }

    /**
     * Maps three action strings to order toasts; any other action shows nothing.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_SENDING")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip2), Toast.LENGTH_SHORT)
                        .show();
            } else if (action.equals("ACTION_SUCCESS")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip3), Toast.LENGTH_SHORT)
                        .show();
            } else if (action.equals("ACTION_FAIL")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip1), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateView(View view, String t) {

    }

}
