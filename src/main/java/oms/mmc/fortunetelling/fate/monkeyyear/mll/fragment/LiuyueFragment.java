/*
 * Shows the monthly content text when purchase 0 is unlocked. Otherwise it shows a pay panel whose
 * buy button opens the pay dialog and logs an analytics event. Content arrives through the
 * constructor and is saved and restored under "content". Text containing "html" is rendered as
 * HTML, with images loaded through a UiUtils image getter.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.mll.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.pay.BasePayActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.util.UiUtils;
import oms.mmc.fortunetelling.fate.monkeyyear.mll.view.PayDialog;
import oms.mmc.util.DensityUtil;

@SuppressLint("ValidFragment")
public class LiuyueFragment extends BaseFragment{
	String content;
	/**
	 * Set in the constructor, but initView checks access again, so the view reflects the purchase
	 * state when it is built.
	 */
	boolean purchased;
	
	public LiuyueFragment() {
	}

	public LiuyueFragment(Context context,String content) {
		this.content = content;
		this.purchased = BasePayActivity.hasAccessTo(context, 0);
	}
	
	private void initView(View view){
		View zhifu = view.findViewById(R.id.mll_liuyue_zhifu);
		if(BasePayActivity.hasAccessTo(getActivity(), 0)){
			zhifu.setVisibility(View.GONE);
			TextView text = view.findViewById(R.id.mll_liuyue_text);
			
			// A plain substring test decides the format: content containing "html" anywhere is
			// parsed as HTML; anything else is shown as-is.
			if(content.contains("html")){
				// Images are sized to the screen width less 80dp, as the text is not laid out yet.
				Html.ImageGetter get = UiUtils.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(text.getContext(), 80f));
				text.setText(Html.fromHtml(content,get ,null));
			}else{
				text.setText(content);
			}
		}else{
			zhifu.setVisibility(View.VISIBLE);
			
			Button buy = view.findViewById(R.id.mll_ly_buy);
			buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Needs an MllGeRenResultActivity host for the pay helper; the event is logged
					// after the dialog is requested.
					PayDialog.showPayDialog(getActivity(), ((MllGeRenResultActivity)getActivity()).getPayHelper());
					MobclickAgent.onEvent(getActivity(), "点击进入完整版");
				}
			});
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored before initView, because a fragment recreated through the no-arg constructor
		// has no content otherwise. If the key is absent, content keeps its current value.
		if (savedInstanceState != null && savedInstanceState.containsKey("content")) {
			content = savedInstanceState.getString("content");
		}
		View v = inflater.inflate(R.layout.fragment_gryc_liuyue, container, false);
		initView(v);
		return v;
	}
}
