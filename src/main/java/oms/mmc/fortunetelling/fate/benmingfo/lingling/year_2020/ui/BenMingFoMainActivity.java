/*
 * Shows the main Buddha screen: a grid of names from a string array, where each of the first five
 * cells opens the consecration (KaiGuang) screen with its index, and any later cell shows a merit
 * button that opens the merit screen instead. onCreate sets everything up. It obtains a pay
 * plugin, registers this activity as its pay listener, seeds a default person record, inflates the
 * layout, and then builds the grid and the clickable bottom text. The bottom text either closes
 * the screen or starts the plugin's payment preparation. The success callback getSexagenaryDesc
 * and the forwarded activity results complete that payment path.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.ui;

import android.content.BroadcastReceiver;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import config.AppConfig;
import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.adapter.ItemAdapter;
import oms.mmc.app.adapter.ItemViewProvider;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.cache.BenMingFoPrefs;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base.MeritPayBase;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 本命佛首页
 */
public class BenMingFoMainActivity extends BaseMMCActivity implements OnClickListener, ItemViewProvider<String>,
        PayCallback {

    /**
     * Drawables looked up by grid position in bindView, which reads them only for positions below
     * 5.
     */
    public static int[] godImageIds = {R.drawable.benmingfo_guanyinpusa, R.drawable.benmingfo_wenshupusa,
            R.drawable.benmingfo_yaoshifo, R.drawable.benmingfo_dicangpusa, R.drawable.benmingfo_minglefo, R.drawable.benmingfo_minglefo};
    private SharedPreferences settingsPrefs;
    private String[] foxiangNames;
    /**
     * Pay plugin obtained in onCreate. The bottom link, onActivityResult and onDestroy all use it
     * without a null check, so they rely on onCreate having set it.
     */
    private MeritPayBase fortunePayHelper;

    /**
     * The index travels in the "position" extra, which BenMingFoXiangActivity also sends back when
     * it returns to this consecration screen.
     */
    private void openKaiGuang(int position) {
        Intent intent = new Intent(this,BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /*****************************************************************
     * -------以下方法处理底部可点击文字（SpannableStringBuilder）---------
     ***************************************************************/
    private void applySpan(TextView mTxtView, SpannableStringBuilder mBuilder, int mStart, int mEnd, ClickableSpan mCspan) {
        // Marks the half-open range [start, end) with the span. LinkMovementMethod routes taps on
        // the text to ClickableSpan.onClick, so without it the link would render but never react.
        mBuilder.setSpan(mCspan, mStart, mEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTxtView.setText(mBuilder);
        mTxtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 生成可点击的span
    private void applySpanToMatches(TextView v, SpannableStringBuilder b, Pattern p, ClickableSpan span) {
        // Runs the pattern over a snapshot string of the builder. Each non-empty match gets the
        // same span object, placed at the offset that indexOf finds for the matched text.
        Matcher matcher = p.matcher(b.toString());
        while (matcher.find()) {
            String nummatchstr = matcher.group();
            if (!StringUtils.isEmpty(nummatchstr)) {
                int num = b.toString().indexOf(nummatchstr);
                applySpan(v, b, num, num + nummatchstr.length(), span);
            }
        }
    }

    // 交互操作
    public interface SpanCallback {
        // 生成点点击后的操作
        void onAction();

        // 生成文字颜色
        void stylePaint(TextPaint tp);
    }

    /**
     * Adapts SpanCallback to ClickableSpan. Taps go to onAction, and stylePaint runs after the
     * default link styling, so the callback can override its colour and underline.
     */
    public class ActionClickableSpan extends ClickableSpan {
        public SpanCallback callback;

        public ActionClickableSpan(SpanCallback cll) {
            this.callback = cll;
        }

        @Override
        public void onClick(View widget) {
            callback.onAction();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            callback.stylePaint(ds);
        }
    }

    /**
     * Turns matches of the regex held in R.string.year_2020_taisui_bottom_spanner inside the
     * bottom TextView into links. It must run after setContentView because it looks the view up.
     */
    public void setupBottomLink() {
        // 设置可点击内容
        final TextView v = findViewById(R.id.botton_spannablestring);
        v.setHighlightColor(Color.TRANSPARENT);// 把高亮效果设置为透明

        // The builder copies the current text so spans can be added, and the TextView is then
        // given the styled copy.
        SpannableStringBuilder style = new SpannableStringBuilder(v.getText());
        Pattern lat_long = Pattern.compile(getResources().getString(R.string.year_2020_taisui_bottom_spanner));
        applySpanToMatches(v, style, lat_long, new ActionClickableSpan(new SpanCallback() {
            @Override
            public void onAction() {
                // Records synchronously in default preferences that the user came through this
                // link before deciding what happens next. If payment is skipped by config or the
                // plugin reports availability, the screen just closes; otherwise the plugin's
                // payment preparation starts.
                PreferenceManager.getDefaultSharedPreferences(BenMingFoMainActivity.this.getActivity()).edit()
                        .putBoolean("from_fo_or_taisui", true).commit();
                if (AppConfig.skipPayment || fortunePayHelper.isAvailable(BenMingFoMainActivity.this.getActivity())) {
                    finish();
                } else {
                    fortunePayHelper.onPrepare(BenMingFoMainActivity.this.getActivity());
                }
            }

            @Override
            public void stylePaint(TextPaint tp) {
                // Draws the link in the bottom_go_shengxiao colour without the default underline.
                tp.setColor(getResources().getColor(R.color.bottom_go_shengxiao));
                tp.setUnderlineText(false);
            }
        }));
    }

    @Override
    public View createView(LayoutInflater inflater, int position, String item) {
        // Inflated without a parent; the adapter pairs this with bindView to fill each grid cell.
        return inflater.inflate(R.layout.year_2020_benmingfo_view_item, null);
    }

    @Override
    public void bindView(View view, int position, String name) {
        ImageView iv_goxiang = view.findViewById(R.id.iv_goxiang);
        TextView tv_foxiang = view.findViewById(R.id.tv_foxiang);
        LinearLayout rl_foxiang = view.findViewById(R.id.layout_foxiang);
        Button tv_gongde = view.findViewById(R.id.main_gongde_btn);
        // Every cell routes its merit button to this activity's onClick, which opens the merit
        // screen.
        tv_gongde.setOnClickListener(this);
        // From position 5 on, the cell becomes a merit-button cell with the Buddha block hidden.
        // For example, with six names, cell 5 shows only the button.
        if (position >= 5) {
            rl_foxiang.setVisibility(View.GONE);
            tv_gongde.setVisibility(View.VISIBLE);

        } else {
            // Positions 0 to 4 take the matching drawable and name, and tapping the block opens
            // consecration with the same index; for example, cell 2 calls openKaiGuang(2).
            iv_goxiang.setImageDrawable(getResources().getDrawable(godImageIds[position]));
            tv_foxiang.setText(name);
            rl_foxiang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        openKaiGuang(0);
                    } else if (position == 1) {
                        openKaiGuang(1);
                    } else if (position == 2) {
                        openKaiGuang(2);
                    } else if (position == 3) {
                        openKaiGuang(3);
                    } else if (position == 4) {
                        openKaiGuang(4);
                    }
                }
            });
        }
    }

    @Override
    public void updateView(View item, String model) {

    }

    @Override
    protected void setupTopTitle(TextView mTvTopTitle) {
        super.setupTopTitle(mTvTopTitle);
        mTvTopTitle.setText(getString(R.string.year_2020_benmingfo_name));
    }

    /**
     * Payment-success callback: it shows a toast, commits from_fo_or_taisui_cnpay = true to
     * default preferences, then closes this screen.
     */
    @Override
    public void getSexagenaryDesc(String desc) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so that a screen the pay plugin started can report back to it.
        fortunePayHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The merit button returns at once. The five image ids map to consecration indices 0 to 4
        // in the same order as godImageIds.
        if (id == R.id.main_gongde_btn) {
            startActivity(new Intent(this, BenMingFoHuChiGongDeActivity.class));
            return;

        } else if (id == R.id.main_image_guanshiyin) {// 跳转开光 观世音
            openKaiGuang(0);

        } else if (id == R.id.main_image_wenshupusa) {// 跳转开光文殊菩萨
            openKaiGuang(1);

        } else if (id == R.id.main_image_yaoshifo) {// 跳转开光药师佛
            openKaiGuang(2);

        } else if (id == R.id.main_image_dizangwangpusa) {// 跳转开光地藏王菩萨
            openKaiGuang(3);

        } else if (id == R.id.main_image_milefo) {// 跳转开光弥勒佛
            openKaiGuang(4);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFlag(true);
        requestExtraFlag(false);
        super.onCreate(savedInstanceState);

        // The cast requires the plugin registered under "BMF_KEY_2020" to be a MeritPayBase.
        // onPreCreate receives the saved state before the helper is used for anything else.
        fortunePayHelper = (MeritPayBase) getPluginManager().getPlugin(getActivity(),
                "BMF_KEY_2020");
        fortunePayHelper.onPreCreate(savedInstanceState);
        // Pay callbacks reach this activity only when the plugin exposes a container.
        if (fortunePayHelper.getContainer() != null) {
            fortunePayHelper.getContainer().setPayListener(this);
        }

        AppInitializer.init(this);

        // 初始化缓存信息
        PersonMap data = PersonMap.newInstance("person", 0, 0L, 0, "benmingfo");
        // A new person record is added on every creation, and its id becomes the default person in
        // BenMingFoPrefs.
        PersonStore.addPerson(this, data);
        BenMingFoPrefs.setDefaultPersonId(this, data.getID());

        settingsPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        setContentView(R.layout.year_2020_benmingfo_activity_main_new);

        applyLayoutFlag(false);

        TextView title = findViewById(R.id.benming_title);
        LinearLayout back = findViewById(R.id.layout_back);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        foxiangNames = getResources().getStringArray(R.array.year_2020_benmingfo_foxiang);
        GridView gridview = findViewById(R.id.gridview);
        // The adapter calls back into createView and bindView for each name in array order, so a
        // cell's position equals its array index.
        final ItemAdapter<String> adapterfoxiang = new ItemAdapter<>(LayoutInflater.from(this), this);
        List<String> foxiangName = new ArrayList<String>();
        String[] nameStrings = getResources().getStringArray(R.array.year_2020_benmingfo_foxiang);
        for (int i = 0; i < nameStrings.length; i++) {
            Logger.debug("aaa" + nameStrings[i]);
            foxiangName.add(nameStrings[i]);
        }
        adapterfoxiang.setItems(foxiangName);
        gridview.setAdapter(adapterfoxiang);

        // 设置可点击内容
        setupBottomLink();

    }

    @Override
    protected void onDestroy() {
        fortunePayHelper.onPayBegin();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_FAIL")) {
                Toast.makeText(BenMingFoMainActivity.this,
                        getResources().getString(R.string.year_2020_order_tip1), Toast.LENGTH_SHORT).show();

            } else if (action.equals("ACTION_SENDING")) {
                Toast.makeText(BenMingFoMainActivity.this,
                        getResources().getString(R.string.year_2020_order_tip2), Toast.LENGTH_SHORT).show();

            } else if (action.equals("ACTION_SUCCESS")) {
                Toast.makeText(BenMingFoMainActivity.this,
                        getResources().getString(R.string.year_2020_order_tip3), Toast.LENGTH_SHORT).show();
            }
        }
    };

}
