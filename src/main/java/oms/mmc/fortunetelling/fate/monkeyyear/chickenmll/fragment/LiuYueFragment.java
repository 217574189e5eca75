/*
 * Shows the monthly fortune text when item 0 is unlocked, and a purchase panel otherwise. The
 * content string comes from the constructor and is kept in the saved state bundle, so a recreated
 * fragment reads it back in onCreateView before building its views. Text containing "html" is
 * parsed into styled text with an image getter sized to the screen, while plain text is set as it
 * is. The buy button opens the payment dialog through the host activity's pay helper and records
 * an analytics event.
 */
package oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.fragment;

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
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.MllGeRenResultActivity;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.e.PayBase;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.f.ViewHelper;
import oms.mmc.fortunetelling.fate.monkeyyear.chickenmll.view.PayDialog;
import oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling.R;
import oms.mmc.util.ScreenUtil;

/**
 * Describe：流月运程
 */
@SuppressLint("ValidFragment")
public class LiuYueFragment extends BaseFragment {
    String content;
    boolean purchased;

    public LiuYueFragment() {
    }

    public LiuYueFragment(Context context, String s) {
        this.content = s;
        // Records the unlock state at construction; initViews checks PayBase again on its own when
        // the views are built.
        purchased = PayBase.isItemUnlocked(context, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring here, before initViews runs, lets the text show after the fragment is
        // recreated through its no-argument constructor.
        if (savedInstanceState != null && savedInstanceState.containsKey("content")) {
            content = savedInstanceState.getString("content");
        }
        View view = inflater.inflate(R.layout.fragment_gryc_liuyue_chicken, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        View buyLayout = view.findViewById(R.id.mll_liuyue_zhifu);
        // The unlock state is read again each time the views are built, so a purchase made in the
        // meantime shows the content on the next rebuild.
        if (PayBase.isItemUnlocked(getActivity(), 0)) {
            buyLayout.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.mll_liuyue_text);

            CharSequence charSequence = this.content;
            // Any content containing the substring "html" is treated as markup; other text is
            // shown literally.
            if (this.content.contains("html")) {
                int i = ScreenUtil.dpToPx(textView.getContext(), 80.0F);
                // Image width is the screen width minus 80dp, as the view is not laid out yet
                // during onCreateView.
                int viewWidth = getResources().getDisplayMetrics().widthPixels - i;
                Html.ImageGetter imageGetter = ViewHelper.createImageGetter(getActivity(), viewWidth);
                charSequence = Html.fromHtml(this.content, imageGetter, null);
            }
            textView.setText(charSequence);
        } else {
            buyLayout.setVisibility(View.VISIBLE);
            Button button = view.findViewById(R.id.mll_ly_buy);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host must be MllGeRenResultActivity for this cast to succeed.
                    PayDialog.showPayDialog(getActivity(), ((MllGeRenResultActivity) getActivity()).getPayHelper());
                    MobclickAgent.onEvent(getActivity(),"点击进入完整版");
                }
            });
        }
    }

}
