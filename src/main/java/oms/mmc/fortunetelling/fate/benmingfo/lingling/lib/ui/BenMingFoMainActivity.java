/*
 * Lists the names from the benmingfo_foxiang array in a grid, using this activity as the adapter's
 * view provider. Items 0 to 4 show a statue image and open BenMingFoKaiGuangActivity with their
 * index. Items from index 5 on hide the statue and show a button that opens
 * BenMingFoHuChiGongDeActivity. onCreate also registers a default PersonMap and links a regex
 * match in the bottom text. Clicking that link sets a preference flag, then either closes the
 * screen or starts the controller's flow. A successful payment shows a toast, sets another flag
 * and closes the screen.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.app.adapter.ItemAdapter;
import oms.mmc.app.adapter.ItemViewProvider;
import oms.mmc.init.AppInitializer;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.R;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.b.BaseGongdeActivity;
import oms.mmc.fortunetelling.fate.benmingfo.lingling.lib.c.DadePreferences;
import oms.mmc.payplugin.PayCallback;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;
import oms.mmc.util.StringUtils;

/**
 * 主页面
 */
public class BenMingFoMainActivity extends BaseMMCActivity implements
		View.OnClickListener,ItemViewProvider<String>,PayCallback {

	private String[] foxiangNames;
	private BaseGongdeActivity controller;
	private SharedPreferences settings;
	/**
	 * Indexed by grid position. bindView reads it only for positions 0 to 4, because higher
	 * positions take the button branch.
	 */
	public static int[] statueImages = new int[] {
		R.drawable.benmingfo_guanyinpusa,
		R.drawable.benmingfo_wenshupusa, R.drawable.benmingfo_yaoshifo,
		R.drawable.benmingfo_dicangpusa,
		R.drawable.benmingfo_minglefo, R.drawable.benmingfo_minglefo };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestAdView(true);
		requestTopView(false);
		super.onCreate(savedInstanceState);

		controller = (BaseGongdeActivity) getVersionManager().obtain(getActivity(), "BMF_KEY_DOG");
		controller.onPreCreate(savedInstanceState);
		// The pay listener is attached only when the controller provides a pay host.
		if(controller.getPayHost() != null){
			controller.getPayHost().setPayListener(this);
		}
				
		AppInitializer.init(this);
		
		// Each creation adds a fresh PersonMap named "person" to PersonStore and records its id as
		// the default person.
		PersonMap person = PersonMap.newInstance("person", 0, 0, 0, "benmingfo");
		PersonStore.addPerson(this, person);
		DadePreferences.setDefaultPersonId(this, person.getID());
		
		settings = this.getSharedPreferences("settings", Activity.MODE_PRIVATE);

		setContentView(R.layout.benmingfo_activity_main_new);
		showTopView(false);
		TextView benmingTitle = findViewById(R.id.benming_title);
		LinearLayout backBtn = findViewById(R.id.layout_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		foxiangNames = getResources().getStringArray(
				R.array.benmingfo_foxiang);
		GridView gridView = findViewById(R.id.gridview);
		// The adapter calls back into createView and bindView on this activity for each item.
		ItemAdapter mAdapter = new ItemAdapter(LayoutInflater.from(this), this);
		
		ArrayList<String> list = new ArrayList<String>();
		String[] name = getResources().getStringArray(R.array.benmingfo_foxiang);
		
		for (int i = 0; i < name.length; i++) {
			Logger.debug("aaa" + name[i]);
			list.add(name[i]);
		}
		
		mAdapter.setData(list);
		
		gridView.setAdapter(mAdapter);
		
		setupBottomText();
	}

	@Override
	public View createView(LayoutInflater inflater, int position, String data) {
		// Inflating with a null parent ignores any root layout params in the item layout.
		return inflater.inflate(R.layout.benmingfo_view_item, null);
	}

	/**
	 * An item at position 5 or more hides the statue layout and shows the button. Lower positions
	 * get their image and name, and a click opens the matching page: position 2 opens page 2. The
	 * button's click reaches onClick below through its view id.
	 */
	@Override
	public void bindView(View view, final int position, String own) {
		ImageView iv_goxiang = view.findViewById(R.id.iv_goxiang);
		TextView tv_foxiang = view.findViewById(R.id.tv_foxiang);
		LinearLayout layout_foxiang = view.findViewById(R.id.layout_foxiang);
		Button btn_gongde = view.findViewById(R.id.main_gongde_btn);
		
		btn_gongde.setOnClickListener(this);
		
		if(position >= 5){
			layout_foxiang.setVisibility(View.GONE);
			btn_gongde.setVisibility(View.VISIBLE);
		}else{
			iv_goxiang.setImageDrawable(getResources().getDrawable(statueImages[position]));
			tv_foxiang.setText(own);
			layout_foxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (position == 0) {
						openPage(0);
					} else if (position == 1) {
						openPage(1);
					} else if (position == 2) {
						openPage(2);
					} else if (position == 3) {
						openPage(3);
					} else if (position == 4) {
						openPage(4);
					}
				}
			});
		}
		
	}

	/**
	 * Makes the text matching the pattern from taisui_bottom_spanner clickable. The transparent
	 * highlight suppresses the tap flash.
	 */
	public void setupBottomText() {
		TextView t = findViewById(R.id.botton_spannablestring);

		t.setHighlightColor(Color.TRANSPARENT);
		SpannableStringBuilder ssb = new SpannableStringBuilder(t.getText());

		applySpanToMatches(
				t,
				ssb,
				Pattern.compile(getResources().getString(R.string.taisui_bottom_spanner)),
				new ClickableLink(new SpanCallback() {
					@Override
					public void onSpanClick() {
						SharedPreferences settings = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						// commit writes synchronously, so the flag is stored before the screen
						// closes.
						settings.edit().putBoolean("from_fo_or_taisui", true).commit();
						
						//处理界面动作
						if (BaseGongdeActivity.isFreeMode || controller.canShare(getActivity())) {
							finish();
						} else {
							controller.onStart(getActivity());
						}
					}

					@Override
                    public void styleSpan(TextPaint textPaint) {
                        textPaint.setColor(getResources().getColor(R.color.bottom_go_shengxiao));
                        textPaint.setUnderlineText(false);
                    }
				}));
	}

	/**
	 * The "position" extra is folded into 0 to 4 by BenMingFoKaiGuangActivity.
	 */
	private void openPage(int position) {
		Intent intent = new Intent(BenMingFoMainActivity.this,
				BenMingFoKaiGuangActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Empty matches are skipped. indexOf returns the first occurrence of the matched text, so
	 * start points at the earliest copy of that piece.
	 */
	private void applySpanToMatches(TextView textView,
			SpannableStringBuilder ssb, Pattern pattern, ClickableSpan span) {
		Matcher matcher = pattern.matcher(ssb.toString());
		while (matcher.find()) {
			String piece = matcher.group();
			if (StringUtils.isEmpty(piece))
				continue;
			int start = ssb.toString().indexOf(piece);
			int end = start + piece.length();
			applySpan(textView, ssb, start, end, span);
		}
	}

	/**
	 * The text is reset and LinkMovementMethod installed after the span is set; without the
	 * movement method, taps would not reach the span's onClick.
	 */
	private void applySpan(TextView textView, SpannableStringBuilder ssb,
			int start, int end, ClickableSpan span) {
		ssb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(ssb);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public interface SpanCallback {
		void onSpanClick();
		
		void styleSpan(TextPaint textPaint);
	}

	/**
	 * updateDrawState lets the superclass apply the default link style first, then the callback
	 * overrides the color and removes the underline.
	 */
	public class ClickableLink extends ClickableSpan {
		public SpanCallback listener;

		public ClickableLink(SpanCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			listener.onSpanClick();
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			listener.styleSpan(ds);
		}
	}

	@Override
	public void onItemClick(View viewItem, String item) {
		
	}
	
	/**
	 * Maps three action strings to order-status toasts; any other action shows nothing.
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_SUCCESS")) {
				Toast.makeText(BenMingFoMainActivity.this,
						getResources().getString(R.string.order_tip3),
						Toast.LENGTH_SHORT).show();
			} else if (action.equals("ACTION_FAIL")) {
				Toast.makeText(BenMingFoMainActivity.this,
						getResources().getString(R.string.order_tip1),
						Toast.LENGTH_SHORT).show();
			} else if (action.equals("ACTION_SENDING")) {
				Toast.makeText(BenMingFoMainActivity.this,
						getResources().getString(R.string.order_tip2),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void setupTopTitle(TextView titleView) {
		super.setupTopTitle(titleView);
		titleView.setText(getString(R.string.benmingfo_name));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.onPayBegin();
	}

	/**
	 * Payment success callback: shows a toast, stores the "from_fo_or_taisui_cnpay" flag
	 * synchronously, then closes the screen.
	 */
	@Override
	public void getSexagenaryDesc(String desc) {
		Toast.makeText(getActivity(), "支付成功！", Toast.LENGTH_LONG).show();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		settings.edit().putBoolean("from_fo_or_taisui_cnpay", true).commit();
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
		controller.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The button id opens BenMingFoHuChiGongDeActivity. The five image ids map to pages 0 to 4,
	 * and any other id returns without opening anything.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.main_gongde_btn){
			startActivity(new Intent(BenMingFoMainActivity.this, BenMingFoHuChiGongDeActivity.class));
		}else {
			int index = 0;
			if(id == R.id.main_image_guanshiyin){
				index = 0;
			}else if(id == R.id.main_image_wenshupusa){
				index = 1;
			}else if(id == R.id.main_image_yaoshifo){
				index = 2;
			}else if(id == R.id.main_image_dizangwangpusa){
				index = 3;
			}else if(id == R.id.main_image_milefo){
				index = 4;
			}else{
				return;
			}
			openPage(index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
