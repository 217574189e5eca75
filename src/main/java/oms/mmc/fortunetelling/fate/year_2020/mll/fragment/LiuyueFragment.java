/*
 * Shows one month's fortune text when purchase 0 is owned and a buy prompt otherwise. content is
 * set by the constructor, saved in onSaveInstanceState and restored in onCreateView before
 * initView reads it. initView checks the purchase afresh each time the view is built, so a
 * purchase made while the fragment lives shows its text on the next view creation.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.fragment;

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
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.pay.MllLoginUtils;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.PigPayDialog;
import oms.mmc.util.DensityUtil;

/**
 * 流月信息显示
 */
@SuppressLint("ValidFragment")
public class LiuyueFragment extends BaseFragment {

	String content;
	boolean isBought;

	public LiuyueFragment() {
	}

	public LiuyueFragment(Context context, String _content) {
		content = _content;
		isBought = MllLoginUtils.isBought(context, 0);
	}

	private void initView(View view) {
		View mll_liuyue_zhifu = view.findViewById(R.id.mll_liuyue_zhifu);
		if (MllLoginUtils.isBought(getActivity(), 0)) {
			mll_liuyue_zhifu.setVisibility(View.GONE);
			TextView mll_liuyue_text = view.findViewById(R.id.mll_liuyue_text);
			CharSequence text = null;
			// Any content holding the substring html is parsed as markup with an image getter, and
			// other text is shown as it is.
			if (content.contains("html")) {
				// Image width limit is the screen width minus 80dp, e.g. 1000px minus 160px at
				// density 2.0 gives 840px; the text view is not laid out yet.
				text = Html.fromHtml(content, ViewUtils.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(mll_liuyue_text.getContext(), 80f)), null);
			} else {
				text = content;
			}
			mll_liuyue_text.setText(text);
		} else {
			mll_liuyue_zhifu.setVisibility(View.VISIBLE);
			Button mlBuyButton = view.findViewById(R.id.mll_ly_buy);
			mlBuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires the host to be MllGeRenResultActivity; the tap is also
					// recorded as an analytics event.
					PigPayDialog.open(getActivity(), ((MllGeRenResultActivity) getActivity()).getPayHelper());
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// content is replaced only when the key exists, and a saved null still counts as present.
		if (bundle != null && bundle.containsKey("content")) {
			content = bundle.getString("content");
		}
		// Inflated against container without attaching, so layout params come from the parent but
		// the fragment system adds the view.
		View view = inflater.inflate(R.layout.year_2020_fragment_gryc_liuyue, container, false);
		initView(view);
		return view;
	}

}
