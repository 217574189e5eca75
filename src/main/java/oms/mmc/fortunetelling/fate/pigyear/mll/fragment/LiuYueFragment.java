/*
 * Shows one text section of a result screen only to users who have paid for item 0. Others see a
 * pay panel whose button opens the pay dialog and logs an analytics event. The text comes from the
 * constructor and is saved to and restored from the instance state. Without that, a fragment
 * rebuilt through the empty constructor would have no text.
 */
package oms.mmc.fortunetelling.fate.pigyear.mll.fragment;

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
import oms.mmc.fortunetelling.fate.pigyear.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.pigyear.mll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.pigyear.mll.purchase.PayServiceBase;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.pigyear.mll.view.PayDialog;
import oms.mmc.util.DensityUtil;

@SuppressLint("ValidFragment")
public class LiuYueFragment extends BaseFragment {
    String content;
    boolean paid;

    public LiuYueFragment() {
    }

    public LiuYueFragment(Context context, String content) {
        this.content = content;
        paid = PayServiceBase.isPaid(context, 0); // 是否已经付款
    }

    private void initView(View v) {
        View payLayout = v.findViewById(R.id.mll_liuyue_zhifu);
        // The paid state is checked again on each view creation instead of being read from the
        // field, so a purchase made after construction shows the text once the view is rebuilt.
        if (PayServiceBase.isPaid(getActivity(), 0)) {
            payLayout.setVisibility(View.GONE);
            TextView txtContent = v.findViewById(R.id.mll_liuyue_text);
            CharSequence str = content;
            if (content.contains("html")) {
                // Text containing html is parsed as HTML with images sized to the screen width
                // minus 80dp; on a 1080px screen at density 3 that is 1080 - 240 = 840px.
                str = Html.fromHtml(content, ViewUtils.createImageGetter(getActivity(), getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(txtContent.getContext(), 80)), null);
            }
            txtContent.setText(str);
        } else {
            payLayout.setVisibility(View.VISIBLE);
            Button buyBtn = v.findViewById(R.id.mll_ly_buy);
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host must be MllGeRenResultActivity, because its pay helper is taken by
                    // casting the activity.
                    PayDialog.show(getActivity(), ((MllGeRenResultActivity) getActivity()).getPayHelper());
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("content")) {
            content = savedInstanceState.getString("content");
        }
        View v = inflater.inflate(R.layout.pig_fragment_gryc_liuyue, container, false);
        initView(v);
        return v;
    }
}
