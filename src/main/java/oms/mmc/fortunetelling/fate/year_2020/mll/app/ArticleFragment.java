/*
 * Shows one piece of article content in one of two layouts. When titles is null or empty,
 * initViews fills the single text view with the content in one of three forms: as HTML, as
 * link-tagged text beside a banner picked by imageType, or as plain text. Otherwise it builds an
 * animated expandable list from titles and texts, with the content as a list header.
 * onSaveInstanceState writes the fields under fixed keys, and onCreateView reads them back before
 * initViews runs, so a recreated fragment rebuilds the same screen. Group clicks share
 * groupBackgroundRes and the listener's angle fields from one call to the next.
 */
package oms.mmc.fortunetelling.fate.year_2020.mll.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.LinkTextParser;
import oms.mmc.fortunetelling.fate.pigyear.mll.util.ViewUtils;
import oms.mmc.fortunetelling.fate.year_2020.lib.mailingling.R;
import oms.mmc.fortunetelling.fate.year_2020.mll.adapter.ArticleExpandableAdapter;
import oms.mmc.fortunetelling.fate.year_2020.mll.view.AnimatedExpandableListView;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.SingleClickListener;

@SuppressLint("ValidFragment")
public class ArticleFragment extends BaseFragment {

    /**
     * Holds the title/text groups; it is hidden when there are no titles.
     */
    public AnimatedExpandableListView expandableListView;
    TextView contentView;
    ImageView bannerView;
    /**
     * When false, content is not written into the single text view; it still becomes the list
     * header when titles exist.
     */
    public boolean showText = true;
    /**
     * Index of the group expanded, without animation, once the list is built; it is saved and
     * restored with the other fields.
     */
    public int initialGroup = 0;
    AnimationSet listAnimation;
    /**
     * Picks both the banner drawable and the product page the banner opens. The values 3, 6, 7 and
     * 9 each have their own pair, 0 has its own pair, and any other value falls to a shared
     * default.
     */
    private int imageType = 0;
    public String content;
    public List<String> titles;
    public List<String> texts;
    /**
     * Background chosen by the latest group click: mll_group_ex on expand and mll_item_bg on
     * collapse.
     */
    private int groupBackgroundRes;
    /**
     * Only read when content has no "html" and there are no titles; it then decides between
     * banner-plus-links and plain text.
     */
    private boolean showImage;

    /**
     * Empty constructor used when the system recreates the fragment; the fields then come from the
     * saved Bundle in onCreateView.
     */
    public ArticleFragment() {
    }

    /**
     * Single-text form with a banner option; imageType also sets the page the banner opens when
     * clicked.
     */
    public ArticleFragment(String content, boolean showImage, int imageType) {
        this.content = content;
        this.showImage = showImage;
        this.imageType = imageType;
    }

    /**
     * List-only form: with content null, addHeader adds no header and the text view is left
     * untouched.
     */
    public ArticleFragment(List<String> titles, List<String> texts) {
        this.titles = titles;
        this.texts = texts;
    }

    public ArticleFragment(String content) {
        this.content = content;
    }

    /**
     * With non-empty titles, the content becomes the list header instead of filling the text view.
     */
    public ArticleFragment(String content, List<String> titles, List<String> texts) {
        this.titles = titles;
        this.texts = texts;
        this.content = content;
    }

    /**
     * Must run after the fields are set or restored, since every branch below reads them.
     */
    private void initViews(View view) {
        contentView = view.findViewById(R.id.mll_base_wenzhang);
        bannerView = view.findViewById(R.id.iv_banner);
        expandableListView = view.findViewById(R.id.mll_expandableListView);
        // Each list row fades in over 200 ms. A delay of 1 means one full animation length per
        // row, so the third row starts at 400 ms.
        listAnimation = new AnimationSet(false);
        AlphaAnimation ap = new AlphaAnimation(0, 1);
        listAnimation.addAnimation(ap);
        listAnimation.setDuration(200);
        LayoutAnimationController lac = new LayoutAnimationController(
                listAnimation, 1);
        expandableListView.setLayoutAnimation(lac);
        // The text view is filled only when content is non-null, titles is null or empty, and
        // showText is true; in every other case it keeps its layout state.
        if (content != null) {
            if (titles == null || titles.size() == 0) {
                if (showText) {
                    contentView.setVisibility(View.VISIBLE);
                    // Any content containing "html" is parsed as HTML, with images sized to the
                    // screen width minus 40 dp.
                    if (content.contains("html")) {
                        Spanned spanned = Html.fromHtml(content, ViewUtils.createImageGetter(getActivity(),
                                getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 40)), null);
                        contentView.setText(spanned);
                    } else {
                        // Without showImage, the content is set as plain text with no link
                        // parsing.
                        if (showImage) {
                            // In limited mode the banner is hidden, but the image is still loaded
                            // and the text still gets its link spans.
                            if (AppConfig.limitedMode) {
                                bannerView.setVisibility(View.GONE);
                            } else {
                                bannerView.setVisibility(View.VISIBLE);
                            }
                            LinkTextParser formatter = new LinkTextParser(getActivity());
                            contentView.setText(formatter.parseLinkTags(content));
                            // LinkMovementMethod lets taps reach the link spans produced by the
                            // parser; without it the links render but do nothing.
                            contentView.setMovementMethod(new LinkMovementMethod());
                            // the banner image depends on the type passed in
                            if (imageType != 0) {
                                // For example, imageType 6 loads year_2020_shangcheng_ma, while 5
                                // falls to default and loads year_2020_shangcheng_qt.
                                switch (imageType) {
                                    case 3:
                                        Glide.with(this).load(R.drawable.year_2020_shangcheng_tu).dontAnimate().into(bannerView);
                                        break;
                                    case 9:
                                        Glide.with(this).load(R.drawable.year_2020_shangcheng_ji).dontAnimate().into(bannerView);
                                        break;
                                    case 6:
                                        Glide.with(this).load(R.drawable.year_2020_shangcheng_ma).dontAnimate().into(bannerView);
                                        break;
                                    case 7:
                                        Glide.with(this).load(R.drawable.year_2020_shangcheng_yang).dontAnimate().into(bannerView);
                                        break;
                                    default:
                                        Glide.with(this).load(R.drawable.year_2020_shangcheng_qt).dontAnimate().into(bannerView);
                                }
                            } else {
                                // imageType 0 gets its own drawable and, unlike the other cases,
                                // is loaded without dontAnimate.
                                Glide.with(this).load(R.drawable.year_2020_shangcheng_shu).into(bannerView);
                            }
                        } else {
                            contentView.setText(content);
                        }
                    }
                }
            }
        }

        // The click target is set even on paths that never load the banner. The URL switch below
        // mirrors the drawable switch case for case, with 0 as its own case.
        bannerView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // getActivity() is null once the fragment is detached, so a late click is dropped.
                if (getActivity() != null) {
                    String url;
                    switch (imageType) {
                        case 0:
                            url = "https://shop.example/shop/product/4051.html?channel=app";
                            break;
                        case 3:
                            url = "https://shop.example/shop/product/4054.html?channel=app";
                            break;
                        case 9:
                            url = "https://shop.example/shop/product/4053.html?channel=app";
                            break;
                        case 6:
                            url = "https://shop.example/shop/product/4052.html?channel=app";
                            break;
                        case 7:
                            url = "https://shop.example/shop/product/4055.html?channel=app";
                            break;
                        default:
                            url = "https://shop.example/shop/product/4056.html?channel=app";
                            break;
                    }
                    WebBrowserActivity.openUrl(getActivity(), url, getActivity().getPackageName());
                }
            }
        });

        if (titles != null && titles.size() != 0) {
            // The header is added before setAdapter, which older ListView versions require for
            // addHeaderView.
            addHeader(expandableListView);
            expandableListView.setAdapter(createAdapter());
            // Handles every group click itself: it runs the animated expand or collapse and
            // rotates that group's indicator.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // These angles live in the listener, so one instance serves every group; each
                // click overwrites them before the animator reads them.
                int fromAngle = 0;
                int toAngle = 180;

                @Override
                public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, long id) {
                    final View indicatorImg = v.findViewById(R.id.mll_group_indicator_img);
                    final View itemLayout = v.findViewById(R.id.mll_ex_parentlayout);
                    // An expanded group collapses and its indicator turns from -180 to 0; a
                    // collapsed group expands and turns from 0 to 180.
                    if (parent.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupWithAnimation(groupPosition);
                        fromAngle = -180;
                        toAngle = 0;
                        // The animator callbacks read a copy of this value taken below, so a later
                        // click does not change what they see.
                        groupBackgroundRes = R.drawable.mll_item_bg;
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition);
                        fromAngle = 0;
                        toAngle = 180;
                        groupBackgroundRes = R.drawable.mll_group_ex;
                    }
                    final int backgroundRes = groupBackgroundRes;
                    // rotate the indicator and swap the group background
                    ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorImg, "rotation", fromAngle, toAngle);
                    anim.setDuration(400);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On collapse, the plain item background is applied only when the 400
                            // ms rotation ends.
                            if (R.drawable.mll_item_bg == backgroundRes)
                                itemLayout.setBackgroundResource(backgroundRes);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // On expand, the expanded background goes on as soon as the rotation
                            // starts, so an opening group changes at once while a closing one
                            // changes at the end.
                            if (R.drawable.mll_group_ex == backgroundRes)
                                itemLayout.setBackgroundResource(backgroundRes);
                        }

                    });
                    anim.start();
                    // Returning true marks the click handled, so ExpandableListView does not also
                    // toggle the group itself.
                    return true;
                }
            });

            // Opens initialGroup directly. No click handler runs, so there is no animation, no
            // indicator rotation and no background swap for it.
            expandableListView.expandGroup(initialGroup);
        } else {
            // Without titles the list is hidden, and only the single text view and banner remain.
            expandableListView.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs titles with texts by index; initViews calls it once, after the header is added.
     */
    public AnimatedExpandableListView.ExpandableAdapter createAdapter() {
        return new ArticleExpandableAdapter(titles, texts, getActivity());
    }

    /**
     * Adds the content above the groups; HTML images are sized to the screen width
     * minus 90 dp. The local content and contentView hide the fields, so the fields are reached
     * through this.
     */
    public void addHeader(AnimatedExpandableListView expandableLv) {
        // No content means no header; the list then starts with the first group.
        if (content != null) {
            // Inflated without a parent; addHeaderView attaches it to the list.
            View topTextView = LayoutInflater.from(getActivity()).inflate(R.layout.year_2020_fragment_base_wenzhang, null);
            TextView contentView = topTextView.findViewById(R.id.mll_base_text);
            CharSequence content = this.content;
            // HTML images here are sized with 90 dp subtracted, against 40 dp for the single text
            // view.
            if (this.content.contains("html")) {
                content = Html.fromHtml(this.content, ViewUtils.createImageGetter(getActivity(),
                        getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(getActivity(), 90)), null);
            }
            contentView.setText(content);
            expandableLv.addHeaderView(topTextView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
        outState.putBoolean("showImage", showImage);
        outState.putInt("imageType", imageType);
        outState.putBoolean("showText", showText);
        outState.putInt("initialGroup", initialGroup);
        // putStringArrayList needs an ArrayList, so the List fields are copied. A null list is
        // stored as null and restored as null.
        outState.putStringArrayList("titles", titles == null ? null : new ArrayList<String>(titles));
        outState.putStringArrayList("texts", texts == null ? null : new ArrayList<String>(texts));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onSaveInstanceState always writes "showText", so its presence marks a Bundle this
        // fragment wrote; otherwise the constructor values stand.
        if (savedInstanceState != null && savedInstanceState.containsKey("showText")) {
            content = savedInstanceState.getString("content");
            showImage = savedInstanceState.getBoolean("showImage");
            imageType = savedInstanceState.getInt("imageType");
            showText = savedInstanceState.getBoolean("showText");
            initialGroup = savedInstanceState.getInt("initialGroup");
            titles = savedInstanceState.getStringArrayList("titles");
            texts = savedInstanceState.getStringArrayList("texts");
        }
        // The layout must contain mll_base_wenzhang, iv_banner and mll_expandableListView, which
        // initViews looks up.
        View view = inflater.inflate(R.layout.year_2020_fragment_base_exlist, container, false);
        initViews(view);
        return view;
    }
}
