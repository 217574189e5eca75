/*
 * Shows the home screen of statues. onCreate fetches the pay plugin, registers a default person
 * record and fills a grid; this activity inflates and binds the grid's cells itself through the
 * ItemViewProvider callbacks. Cells 0 to 4 open the consecration screen with their own index, and
 * any later cell shows the merit button instead. A clickable span on the bottom text either closes
 * the screen or asks the pay plugin to prepare payment, depending on a static flag and canPay. Pay
 * results come back through the PayCallback methods and onActivityResult, so payManager must be
 * assigned in onCreate before any of them run.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.ui;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.adapter.ItemAdapter;
import oms.mmc.app.adapter.ItemViewProvider;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 本命佛首页
 */
public class BenMingFoMainActivity extends BaseMMCActivity implements
        OnClickListener, ItemViewProvider<String>, PayCallback {

    /**
     * Drawables for grid cells, by position. onBindHeader reads only indices 0 to 4, because
     * positions from 5 up take the other branch.
     */
    public static int[] statueImages = new int[]{
            R.drawable.benmingfo_guanyinpusa,
            R.drawable.benmingfo_wenshupusa,
            R.drawable.benmingfo_yaoshifo,
            R.drawable.benmingfo_dicangpusa,
            R.drawable.benmingfo_minglefo,
            R.drawable.benmingfo_minglefo
    };

    /**
     * Set in onCreate from the plugin registered under BMF_KEY. The span click, onActivityResult
     * and onDestroy all dereference it.
     */
    private oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay payManager;
    /**
     * Statue names loaded in onCreate. The grid's data comes from a second read of the same array.
     */
    private String[] foxiangNames;
    private SharedPreferences settings;
    /**
     * Maps each of three order status actions to its own short toast. Any other action shows
     * nothing.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_FAIL")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip1), Toast.LENGTH_SHORT).show();
            } else if (action.equals("ACTION_SENDING")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip2), Toast.LENGTH_SHORT).show();
            } else if (action.equals("ACTION_SUCCESS")) {
                Toast.makeText(BenMingFoMainActivity.this, getResources().getString(R.string.order_tip3), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens the consecration screen. The position extra tells it which statue to show; both the
     * grid and the image buttons pass 0 to 4.
     */
    private void openDetail(int position) {
        Intent intent = new Intent(this, BenMingFoKaiGuangActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Each call puts the builder back into the TextView and sets LinkMovementMethod, without which
     * taps on a ClickableSpan would not reach its onClick. SPAN_INCLUSIVE_EXCLUSIVE lets text
     * inserted at the span's start join the span, but not text inserted at its end.
     */
    private void applySpan(TextView host, SpannableStringBuilder builder, int start, int end,
                           ClickableSpan cSpan) {
        builder.setSpan(cSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        host.setText(builder);
        host.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Spans each non-empty regex match, but finds its place with indexOf on the whole text, which
     * gives the first occurrence of that text. If the same text matches twice, the one span object
     * is set again at that first place.
     */
    private void applySpanToMatches(TextView host, SpannableStringBuilder builder,
                                    Pattern pattern, ClickableSpan cSpan) {
        Matcher m = pattern.matcher(builder.toString());
        while (m.find()) {
            String s = m.group();
            if (!StringUtils.isEmpty(s)) {
                int index = builder.toString().indexOf(s);
                applySpan(host, builder, index, index + s.length(), cSpan);
            }
        }
    }

    @Override
    public View createItemView(LayoutInflater layoutinflater, int position,
                               String t) {
        // Inflated with a null parent, so the inflater does not apply the root's layout parameters
        // from the XML. The data is filled in later, by onBindHeader.
        return layoutinflater.inflate(R.layout.benmingfo_view_item, null);
    }

    @Override
    public void onBindHeader(View header, int position, String t) {
        ImageView mGoxiangImage = (ImageView) header
                .findViewById(R.id.iv_goxiang);
        TextView mFoxiangText = header.findViewById(R.id.tv_foxiang);
        LinearLayout mFoxiangLayout = (LinearLayout) header
                .findViewById(R.id.layout_foxiang);
        final Button mGongdeButton = (Button) header
                .findViewById(R.id.main_gongde_btn);
        mGongdeButton.setOnClickListener(this);

        // Position 5 and above hide the statue block and show the merit button, which onClick
        // routes by id. Lower positions show that statue's image and name.
        if (position >= 5) {
            mFoxiangLayout.setVisibility(View.GONE);
            mGongdeButton.setVisibility(View.VISIBLE);

        } else {
            mGoxiangImage.setImageDrawable(getResources().getDrawable(
                    statueImages[position]));
            mFoxiangText.setText(t);

            // The listener captures position. This branch runs only for 0 to 4, and each of those
            // opens its own detail.
            mFoxiangLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        openDetail(0);
                    } else if (position == 1) {
                        openDetail(1);
                    } else if (position == 2) {
                        openDetail(2);
                    } else if (position == 3) {
                        openDetail(3);
                    } else if (position == 4) {
                        openDetail(4);
                    }

                }
            });
        }
    }

    @Override
    public void onUpdateItem(View convertView, String data) {

    }

    @Override
    protected void applyTitle(TextView tv) {
        // super runs first, then the title text is replaced with the app name string.
        super.applyTitle(tv);
        tv.setText(getString(R.string.benmingfo_name));
    }

    /**
     * Forwards clicks and drawing to a SpanCallback, so one span class can carry any behavior and
     * style.
     */
    public class CallbackSpan extends ClickableSpan {

        public SpanCallback callback;

        public CallbackSpan(SpanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View widget) {
            callback.onSpanClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base method applies the link color and underline first. Calling the callback
            // afterwards lets its settings, such as no underline, win.
            super.updateDrawState(ds);
            callback.updateSpanPaint(ds);
        }
    }

    public interface SpanCallback {
        void onSpanClick();

        void updateSpanPaint(TextPaint ds);
    }

    public void setupBottomSpan() {
        TextView host = findViewById(R.id.botton_spannablestring);
        // A transparent highlight, so tapping the link shows no colored flash.
        host.setHighlightColor(0x00000000);
        SpannableStringBuilder builder = new SpannableStringBuilder(host.getText());
        // The clickable text is found by a regex kept as a string resource, so editing that
        // resource changes which text becomes a link.
        String regexString = getResources().getString(R.string.taisui_bottom_spanner);
        applySpanToMatches(host, builder, Pattern.compile(regexString),
                new CallbackSpan(new SpanCallback() {
                    @Override
                    public void onSpanClick() {
                        SharedPreferences sp = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        // commit writes at once, before the branch below may finish the activity.
                        sp.edit().putBoolean("from_fo_or_taisui", true).commit();

                        // The screen just closes when the static enabled flag is set, or when the
                        // plugin says payment is possible. Only when neither holds does onPrepare
                        // start the pay flow.
                        if (oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay.enabled) {
                            BenMingFoMainActivity.this.finish();
                        } else if (!payManager.canPay(getActivity())) {
                            payManager.onPrepare(getActivity());
                        } else {
                            BenMingFoMainActivity.this.finish();
                        }

                    }

                    @Override
                    public void updateSpanPaint(TextPaint ds) {
                        // Applied after the base link style, so this color and the missing
                        // underline are what is drawn.
                        ds.setColor(getResources().getColor(
                                R.color.bottom_go_shengxiao));
                        ds.setUnderlineText(false);
                    }
                }));
    }

    @Override
    public void getSexagenaryDesc(String descl) {//支付成功
        // Shows a toast, records the cnpay flag with a synchronous commit, then closes the screen.
        Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        sp.edit().putBoolean("from_fo_or_taisui_cnpay", true).commit();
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
        // Passes every request code, result code and intent on to the pay plugin after the base
        // class has seen them.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the merit button opens the merit screen and each statue image opens
        // its own detail index. Other ids are ignored.
        int id = v.getId();
        if (id == R.id.main_gongde_btn) {
            startActivity(new Intent(this, BenMingFoHuChiGongDeActivity.class));
        } else if (id == R.id.main_image_guanshiyin) {
            openDetail(0);
        } else if (id == R.id.main_image_wenshupusa) {
            openDetail(1);
        } else if (id == R.id.main_image_yaoshifo) {
            openDetail(2);
        } else if (id == R.id.main_image_dizangwangpusa) {
            openDetail(3);
        } else if (id == R.id.main_image_milefo) {
            openDetail(4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestTopView(true);
        requestBottomView(false);
        super.onCreate(savedInstanceState);

        // The plugin is looked up by key and cast to BuddhaBlessingPay. onPreCreate receives the
        // saved state, and the pay listener is set only when the plugin has a host.
        payManager = (oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay.BuddhaBlessingPay) getPluginManager().getPlugin(getActivity(),
                "BMF_KEY");
        payManager.onPreCreate(savedInstanceState);
        if (payManager.getHost() != null) {
            payManager.getHost().setPayListener(this);
        }
        AppInitializer.init(this);
        // A person with zero values and the tag benmingfo is added on every create, and its ID is
        // saved through BenMingFoPrefs.
        PersonMap person = PersonMap.newInstance(
                "person", 0, 0L,
                0, "benmingfo");
        PersonStore.addPerson(this, person);
        oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.store.BenMingFoPrefs.savePersonId(this, person.getID());
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        setContentView(R.layout.pig_benmingfo_activity_main_new);
        // The top view requested before super.onCreate is hidden here; the layout's own back row
        // closes the activity instead.
        setTopViewVisible(false);
        TextView title = findViewById(R.id.benming_title);
        LinearLayout layoutBack = findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        foxiangNames = getResources()
                .getStringArray(R.array.benmingfo_foxiang);
        GridView grid = findViewById(R.id.gridview);
        ItemAdapter<String> adapter = new ItemAdapter<String>(LayoutInflater.from(this),
                this);
        ArrayList<String> names = new ArrayList<String>();
        // The grid items are read again from the same array as foxiangNames, one string per cell,
        // and each is logged for debugging.
        String[] mTaiSuiNames = getResources().getStringArray(
                R.array.benmingfo_foxiang);
        for (int i = 0; i < mTaiSuiNames.length; i++) {
            Logger.debug("aaa" + mTaiSuiNames[i]);
            names.add(mTaiSuiNames[i]);
        }
        adapter.setItems(names);
        grid.setAdapter(adapter);
        // Must follow setContentView, since it looks up the bottom text view by id.
        setupBottomSpan();

    }

    @Override
    protected void onDestroy() {
        payManager.onPayBegin();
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
}
