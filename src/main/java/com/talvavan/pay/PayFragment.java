/*
 * Runs one checkout screen: it reads PayParams from the fragment arguments and loads either an
 * existing order or a price point, the payment channels and, when configured, one coupon. It then
 * renders the original, discount and final prices, with an optional countdown. A confirm tap goes
 * through onConfirmPay, which creates an order via createOrder when none exists (that callback
 * re-enters onConfirmPay), applies a newly chosen coupon, and calls startPay to fetch a payment
 * payload and hand it to PayUtil for the selected channel. Results arrive either through the
 * PayCallback methods or, for channels that leave the app, through onResume, which then calls
 * checkOrderStatus. Each PayApi callback returns early once the fragment is detached, and a paid
 * order ends the activity with RESULT_OK.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.http.JsonUtil;
import com.talvavan.pay.http.PayApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

import mmc.image.ImageManager;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.common.OnlineParams;
import oms.mmc.common.UmengHelper;
import oms.mmc.util.Logger;

/**
 * 支付相关的页面
 */
public class PayFragment extends BaseFragment implements View.OnClickListener, PayCallback {

    /**
     * One tag is shared by every PayApi request here, so onDestroy can cancel all in-flight calls
     * with a single cancelTag.
     */
    private static final String requestTag = "";

    /**
     * Up to two decimals, with trailing zeros dropped: 12.5f prints as 12.5, 12.0f as 12, and
     * 9.999f rounds to 10.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.##");

    // 参数
    private PayParams payParams;

    // 点位数据
    private PayPointModel pointModel;

    // 订单数据
    private PayOrderModel orderModel;

    // 当前选中的支付渠道
    private int selectedChannel = 0;

    // 支付控制类
    private PayUtil payHelper;

    // 是否等待支付结果
    private boolean awaitingPayResult = false;
    
    // 标识是否正在跳转到外部页面
    private boolean launchingExternal = false;

    // 已应用的优惠券id
    private String appliedCouponId = "";

    // 当前选中的优惠券id
    private String selectedCouponId = "";

    // 优惠的具体金额
    private String discountAmount;

    // 选中的优惠券
    private CouponModel selectedCoupon;

    /**
     * Code of the chosen coupon. It is sent to PayApi.applyCoupon only when the caller supplied an
     * order id.
     */
    private String couponCode;

    /**
     * Name of the chosen coupon, used as the description of the coupon tracking event.
     */
    private String couponTitle;

    /**
     * Created in onCreate and handed to PayApi.queryOrder, so the status query can post its work
     * on the main thread.
     */
    private Handler handler;

    /*
    ===============================================
    页面
    ===============================================
    */
    private View feedLayout;

    // 是否已经创建了订单
    private boolean isOrderCreated() {
        // Depends only on an order id passed in through PayParams, not on orderModel. An order
        // made by createOrder leaves this false, so the getters below keep reading prices from
        // pointModel.
        return !TextUtils.isEmpty(payParams.getOrderId());
    }

    /**
     * A custom amount of exactly 0.01 counts only when Logger.debug is on; any other non-null
     * value counts. For example, 0.01 with debug off gives false, so the loaded order or point
     * price is shown instead.
     */
    private boolean hasCustomAmount() {
        if (payParams.getCustomAmount() != null) {
            if (payParams.getCustomAmount() == 0.01 && Logger.debug) {
                return true;
            } else if (payParams.getCustomAmount() != 0.01) {
                return true;
            }
        }

        return false;
    }

    /**
     * The getters below read orderModel when an order id was supplied and pointModel otherwise, so
     * callers must wait until the matching model has loaded.
     */
    private String getCurrency() {
        return isOrderCreated() ? orderModel.getCurrency() : pointModel.getCurrency();
    }

    /**
     * A note exists only for a price point flagged as adjusted. showDiscount parses it as the
     * "yyyy-MM-dd HH:mm:ss" end time of the offer.
     */
    private String getAdjustmentNote() {
        return isOrderCreated() ? null : pointModel.isPriceAdjustment() ? pointModel.getPriceAdjustmentE() : null;
    }

    private float getOriginalAmount() {
        return isOrderCreated() ? orderModel.getOriginalAmount() : pointModel.getOriginAmount();
    }

    private float getPayAmount() {
        return isOrderCreated() ? orderModel.getAmount() : pointModel.getAmount();
    }

    /*
    ===============================================
    获取参数
    ===============================================
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取启动的参数
        arguments = getArguments();
        // The same bundle is kept in the arguments field, because openCouponPage adds price and
        // currency to it and forwards it to the coupon page.
        payParams = (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");
        // Without params the activity finishes and onCreate returns before payHelper and handler
        // exist.
        if (payParams == null) {
            getActivity().finish();
            return;
        }

        payHelper = new PayUtil();

        // 初始化统计记录状态
        PayTracker.init();

        handler = new Handler();
    }

    /**
     * Argument bundle from getArguments. openCouponPage writes into it, so values added there stay
     * for later coupon-page launches.
     */
    private Bundle arguments;

    /*
    ===============================================
    页面生命周期
    ===============================================
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_main_fragment, container, false);
    }

    /**
     * Teardown mirrors onCreate: requests are cancelled, PayUtil is released, and
     * PayTracker.release pairs with PayTracker.init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消网络请求
        OkGo.getInstance().cancelTag(requestTag);

        // 释放支付控制类里资源
        payHelper.release();

        // 释放倒计时资源
        if (countDownTimer != null) {
            // Stops whichever timer is held, the adjustment countdown from showDiscount or the
            // 15-minute one from startCountdown, so no tick writes to a destroyed view.
            countDownTimer.cancel();
        }

        // 释放统计记录状态
        PayTracker.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the query, so a later resume does not query again. orderModel
        // must be present because the query needs its order id.
        if (awaitingPayResult) {
            awaitingPayResult = false;
            if (orderModel != null) {
                checkOrderStatus();
            }
        }
    }

    /**
     * 从外部页面返回
     */
    public void onReturnFromExternal() {
        // A return that follows a launch started by this fragment (coupon page, VIP consult or
        // introducer) only clears launchingExternal. Any other return sets awaitingPayResult, so
        // the next onResume checks the order status.
        if (launchingExternal) {
            launchingExternal = false;
        } else {
            awaitingPayResult = true;
        }
    }

    /**
     * Every view lookup must finish before loadPayInfo and loadChannels, because their callbacks
     * write into these views. The three loads run concurrently, and coupons are fetched only
     * later, from the pay info callback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 加载信息
        infoLoadState = view.findViewById(R.id.pay_info_wait);
        infoView = view.findViewById(R.id.pay_info);

        // 隐藏倒计时
        discountLayout = view.findViewById(R.id.pay_discount_lay);
        timeLayout = view.findViewById(R.id.pay_time_lay);
        // Stays hidden until showDiscount or startCountdown makes it visible.
        discountLayout.setVisibility(View.GONE);
        timeCountText = view.findViewById(R.id.pay_time_count);

        // 名称与价格
        priceText = view.findViewById(R.id.pay_info_price);
        nameText = view.findViewById(R.id.pay_info_name);
        discountText = view.findViewById(R.id.pay_price_discount);
        finalPriceText = view.findViewById(R.id.pay_price_final);

        // 加载支付渠道等
        listLoadState = view.findViewById(R.id.pay_list_wait);
        // 重置加载状态的View
        listLoadState.reset();
        listView = view.findViewById(R.id.pay_list_view);

        // 交易
        confirmButton = view.findViewById(R.id.pay_confirm_btn);
        confirmButton.setOnClickListener(this);

        // VIP 图片
        vipImage = view.findViewById(R.id.pay_vip_img);
        // A remotely configured image URL replaces the VIP image, with the bundled drawable as
        // placeholder. With no URL the layout's own image stays.
        String vipUrl = OnlineParams.getInstance().getParam(getActivity(), "mmc_pay_vip_url", "");
        if (!TextUtils.isEmpty(vipUrl)) {
            ImageManager.getInstance().loadUrl(getActivity(), vipUrl, vipImage, R.drawable.pay_vip_img);
        }
        vipImage.setOnClickListener(this);

        // 咨询师图片
        introducerImage = view.findViewById(R.id.pay_introducer_img);
        feedLayout = view.findViewById(R.id.pay_feed_layout);
        feedLayout.setOnClickListener(this);

        couponLayout = view.findViewById(R.id.pay_coupon_lay);
        couponText = view.findViewById(R.id.pay_coupon_text);

        couponLayout.setOnClickListener(this);
        // Hidden until loadPayInfo finds that coupons apply.
        couponLayout.setVisibility(View.GONE);

        // 加载信息
        loadPayInfo();
        // 加载支付渠道
        loadChannels();
        // 加载咨询师图片
        loadVipImage();

        // Visibility comes only from PayParams.isShowVipIntro. The click listener is set either
        // way.
        updateVipVisibility();
    }

    /*
    ===============================================
    点击回调
    ===============================================
    */
    @Override
    public void onClick(View v) {
        // Each branch records its tracking event before acting, so the event is logged even when
        // the action itself does nothing.
        if (v == confirmButton) {
            trackPayWay();
            onConfirmPay();
        } else if (v == feedLayout) {
            trackFeedClick(true);
            openIntroducer();
        } else if (v == couponLayout) {            // 优惠券布局
            trackCouponClick();
            openCouponPage();
        } else if (v == vipImage) {
            trackVipClick();
            openVipConsult();
        }
    }

    /**
     * Setting launchingExternal first makes the return from the coupon page count as internal, so
     * it does not trigger an order status check.
     */
    private void openCouponPage() {
        launchingExternal = true;
        float payAmount = getPayAmount();
        // Any non-null custom amount is used here, without the 0.01 rule applied by
        // hasCustomAmount.
        if (payParams.getCustomAmount() != null) {
            payAmount = payParams.getCustomAmount();
        }
        Intent intent = new Intent(getActivity(), PayCouponActivity.class);
        arguments.putFloat("KEY_PRICE", payAmount);
        arguments.putString("KEY_CURRENCY", currencySymbol(getCurrency()));
        intent.putExtras(arguments);
        // The picked coupon comes back through onActivityResult under the same request code 785.
        getActivity().startActivityForResult(intent, 785);
    }

    /**
     * 交易按钮
     */
    private void onConfirmPay() {
        // 判断订单信息是否有效
        boolean dataNeedCheck = (orderModel != null || pointModel != null) && channels != null && channels.size() > 0;
        // Returns silently while pricing or channels are still loading, or when the channel list
        // is empty.
        if (!dataNeedCheck) {
            return;
        }

        // 判断订单是否已支付
        if (checkAlreadyPaid()) {
            // checkAlreadyPaid has already shown its toast.
            return;
        }

        // 还没有创建订单，先创建订单，优惠券应用放在订单创建时候
        if (!isOrderCreated()) {
            // A newly picked coupon is recorded as applied, any earlier order is dropped and the
            // coupon id goes into PayParams, so createOrder builds a fresh order with it. Trace:
            // coupon A picked, first tap sets appliedCouponId to A and creates an order.
            // createOrder then calls onConfirmPay again, the ids now match and orderModel is set,
            // so startPay runs.
            if (!TextUtils.isEmpty(selectedCouponId) && !selectedCouponId.equals(appliedCouponId)) {
                appliedCouponId = selectedCouponId;
                orderModel = null;
                payParams.setCouponId(selectedCouponId);

                trackCoupon();

                createOrder();
            } else {
                // With no new coupon, an order created earlier on this screen is reused instead of
                // creating another one.
                if(orderModel == null) {
                    createOrder();
                } else {
                    // Any exception from picking the channel or starting payment is caught, and
                    // the tap then has no visible effect.
                    try {
                        startPay(channels.get(selectedChannel));
                    } catch (Exception e) {
                    }
                }
            }
            return;
        }

        // 一些优惠或者VIP支付之类的，直接存在OrderId的情况下，需要去应用优惠券
        if (!TextUtils.isEmpty(selectedCouponId) && !selectedCouponId.equals(appliedCouponId)) {
            // This path applies only when the caller supplied an order id. The coupon is applied
            // on the server first, and payment starts only if that succeeds.
            trackCoupon();

            // 应用优惠券并支付
            final LoadingDialog loading = new LoadingDialog(getActivity());
            loading.show();

            String orderId = orderModel.getOrderId();
            PayApi.applyCoupon(getActivity(), requestTag, orderId, couponCode, new ResultCallback<String>() {
                @Override
                public void onResult(String response) {
                    // The loading dialog is dismissed only after the isAdded check.
                    if (!isAdded()) return;

                    loading.dismiss();

                    boolean success = false;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            // 200、201 视为优惠券应用成功
                            if (code == 200 || code == 201) {
                                appliedCouponId = selectedCouponId;
                                success = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (success) {
                        try {
                            startPay(channels.get(selectedChannel));
                        } catch (Exception e) {
                        }
                    } else {
                        ToastUtil.show(getActivity(), R.string.pay_net_error);
                    }
                }
            });

            return;
        }

        // 直接支付
        try {
            startPay(channels.get(selectedChannel));
        } catch (Exception e) {
        }
    }

    /*
    ===============================================
    优惠券
    ===============================================
    */
    private ImageView introducerImage;

    /**
     * Holds the countdown row, shown only when an offer ends within a week.
     */
    private View timeLayout;
    private TextView timeCountText;

    // 原价
    private TextView priceText;
    // 订单名称
    private TextView nameText;

    // 优惠布局
    private View discountLayout;
    // 优惠的价格
    private TextView discountText;
    // 优惠后最终价格
    private TextView finalPriceText;

    // 优惠券布局
    private View couponLayout;
    /**
     * Shows the name of the coupon picked automatically in loadCoupons or returned from the coupon
     * page.
     */
    private TextView couponText;

    // 倒计时
    private CountDownTimer countDownTimer;

    /**
     * Returns the title followed by the currency prefix and the formatted price, colored, bold and
     * 1.5 times larger. The strike-through is added only for the original price of an adjusted
     * point. Example: 12.5f with the default format gives the prefix plus 12.5.
     */
    private SpanBuilder buildPriceText(String title, String currency, DecimalFormat format, float price, boolean isStriked) {
        SpanBuilder sb = new SpanBuilder(title);

        String priceString = currencySymbol(currency) + format.format(price);

        ForegroundColorSpan mPriceColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.pay_common_color2));
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeStyle = new RelativeSizeSpan(1.5f);

        StrikethroughSpan striked = new StrikethroughSpan();

        if (isStriked) {
            sb.append(priceString, mPriceColorSpan, boldStyle, sizeStyle, striked);
        } else {
            sb.append(priceString, mPriceColorSpan, boldStyle, sizeStyle);
        }

        return sb;
    }

    /**
     * Maps the currency code from the order or point to the prefix used before prices.
     */
    private String currencySymbol(String currency) {
        return TextUtils.isEmpty(currency) || "".equals(currency) || "".equals(currency) ? "" : "$";
    }

    /**
     * checkAlreadyPaid runs first, so opening an already-paid order shows its toast at load time.
     * The order branch shows only one price (custom or original). The point branch may also show a
     * discount or the 15-minute countdown.
     */
    private void updatePrice(Object data) {
        checkAlreadyPaid();
        String name = getString(R.string.pay_info_price);

        if (data instanceof PayOrderModel) {
            PayOrderModel mOrderInfo = (PayOrderModel) data;

            nameText.setText(mOrderInfo.getSubject()); // 设置商品订单名称
            float originPrice = getOriginalAmount();
            float price;
            // For an existing order, the custom amount replaces the original amount as the
            // displayed price. No discount row is shown here.
            if (hasCustomAmount()) {
                price = payParams.getCustomAmount();
            } else {
                price = originPrice;
            }

            priceText.setText(buildPriceText(name, getCurrency(), priceFormat, price, false));
        } else if (data instanceof PayPointModel) {
            PayPointModel mPoint = (PayPointModel) data;

            // A subject passed in PayParams takes precedence over the point's own name.
            nameText.setText(TextUtils.isEmpty(payParams.getSubject()) ? mPoint.getName() : payParams.getSubject());

            // A custom amount bypasses both the adjustment display and the default countdown.
            if (!hasCustomAmount()) {
                if (mPoint.isPriceAdjustment()) {
                    // The adjusted point shows its original price struck through, and showDiscount
                    // renders the difference and the final amount.
                    priceText.setText(buildPriceText(name, getCurrency(), priceFormat, getOriginalAmount(), true));
                    showDiscount(priceFormat, getCurrency(), getOriginalAmount(), getPayAmount(), getAdjustmentNote());
                } else {
                    priceText.setText(buildPriceText(name, getCurrency(), priceFormat, getOriginalAmount(), false));
                    // Without an adjustment, the 15-minute countdown starts only when PayParams
                    // asks for it.
                    if (payParams.isDefCountdown()) {
                        startCountdown();
                    }
                }
            } else {
                priceText.setText(buildPriceText(name, getCurrency(), priceFormat, payParams.getCustomAmount(), false));
            }
        }
    }

    /**
     * 优惠
     *
     * @param currency   货币
     * @param originalPrice 原始价格
     * @param payPrice   支付的价格
     * @param adEndAt    失效时间
     */
    private void showDiscount(DecimalFormat format, String currency, float originalPrice, float payPrice, String adEndAt) {
        // 显示优惠布局
        discountLayout.setVisibility(View.VISIBLE);
        // Both the discount and final-price rows are shown here. startCountdown hides them again
        // when it runs.
        discountText.setVisibility(View.VISIBLE);
        finalPriceText.setVisibility(View.VISIBLE);

        // 是否需要显示倒计时
        if (!TextUtils.isEmpty(adEndAt)) {
            long endDate = PayUtil.parseDate("yyyy-MM-dd HH:mm:ss", adEndAt);
            long hours = PayUtil.hoursUntil(endDate);
            // The countdown is shown only when fewer than 7 * 24 = 168 hours remain. For example,
            // 30 hours left shows a timer of about 30 hours; 200 hours left hides the row.
            if (hours < 7 * 24) {
                timeLayout.setVisibility(View.VISIBLE);
                long currentDate = System.currentTimeMillis();
                // A timer is created only once. Later calls push one immediate tick with the new
                // remaining time, while the existing timer keeps its own end point, whichever
                // method created it.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(endDate - currentDate, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timeCountText.setText(PayUtil.formatDuration(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            timeCountText.setText("");
                        }
                    }.start();
                } else {
                    countDownTimer.onTick(endDate - currentDate);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // 优惠信息
        SpanBuilder sb = new SpanBuilder(getString(R.string.pay_info_discount));
        // Example: original 30f and pay 19.9f give 10.1000004f, which formats to -10.1.
        sb.append("-" + format.format(originalPrice - payPrice),
                new ForegroundColorSpan(0xff111111),
                new StyleSpan(Typeface.BOLD),
                new RelativeSizeSpan(1.2f)
        );
        discountText.setText(sb);

        // 价格
        finalPriceText.setText(buildPriceText(getString(R.string.pay_info__final_price), currency, format, payPrice, false));
        // The discount string is kept for PayTracker.order, payResult and coupon. It stays null
        // until showDiscount runs once.
        discountAmount = format.format(originalPrice - payPrice);
    }

    /**
     * Shows only the timer row, with the discount and final-price texts hidden. It runs for 15 *
     * 60 * 1000 = 900000 ms, ticks each second and stops at 00:00 without restarting. The timer is
     * stored in countDownTimer, so onDestroy can cancel it.
     */
    private void startCountdown() {
        // 显示优惠布局
        discountLayout.setVisibility(View.VISIBLE);
        discountText.setVisibility(View.GONE);
        finalPriceText.setVisibility(View.GONE);

        // 定义15分钟的倒计时
        countDownTimer = new CountDownTimer(15 * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCountText.setText(PayUtil.formatCountdown(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeCountText.setText("00:00");
            }
        }.start();
    }

    /*
    ===============================================
    支付渠道
    ===============================================
    */
    private LoadStateView listLoadState;
    private ListView listView;
    /**
     * The channel list after setupChannels has filtered it. onConfirmPay, startPay and the
     * tracking methods index it with selectedChannel.
     */
    private List<PayChannelModel> channels;
    private ChannelAdapter channelAdapter;

    /**
     * The same state codes as the comments in loadChannels (1 loading, 2 failed, 4 loaded). A tap
     * on the failure view retries loadChannels.
     */
    private void showListState(int state) {
        LoadStateView.setState(listView, listLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
    }

    private Button confirmButton;

    /**
     * Removes channels that cannot work on this device. Because the iterator removes entries from
     * the passed list itself, the caller's list is changed and stored as channels. The header is
     * added before setAdapter, which older ListView versions require.
     */
    private void setupChannels(List<PayChannelModel> data) {
        // 判断微信是否安装
        boolean hasSdk = false;
        try {
            // Reflection detects whether the WeChat open SDK class is on the classpath, without a
            // compile-time dependency on it.
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            hasSdk = true;
        } catch (Exception e) {
        }
        boolean isWechatInstalled = PayUtil.isWechatAvailable(getActivity());
        ListIterator<PayChannelModel> iterator = data.listIterator();
        while (iterator.hasNext()) {
            PayChannelModel channel = iterator.next();
            // 删除微信支付
            if ("wechat_app".equals(channel.getMark())) {
                // wechat_app needs both the SDK class and the installed app, while wechat_h5 below
                // needs only the installed app.
                if (!hasSdk || !isWechatInstalled) {
                    iterator.remove();
                }
            }
            if ("wechat_h5".equals(channel.getMark())) {
                if (!isWechatInstalled) {
                    iterator.remove();
                }
            }
        }

        channels = data;

        channelAdapter = new ChannelAdapter(getActivity(), channels);

        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header, listView, false);
        listView.addHeaderView(header);

        listView.setAdapter(channelAdapter);
        listView.setOnItemClickListener(channelAdapter);

        channelAdapter.setOnSelectListener(new ChannelAdapter.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                // The adapter's position is stored as given and is later used directly as an index
                // into channels.
                selectedChannel = position;
            }
        });
    }

    /*
    ===============================================
    咨询师
    ===============================================
    */
    private void trackFeedClick(boolean isBuyers) {
        // Both branches send the same tag. The event goes to both Umeng and PayTracker.
        String tagId;
        String desc;
        if (isBuyers) {
            tagId = "V3_Pay_Feed";
            desc = "";
        } else {
            tagId = "V3_Pay_Feed";
            desc = "";
        }
        UmengHelper.onEventPair(getActivity(), tagId, desc);
        PayTracker.event(tagId, desc);
    }

    /*
    ===============================================
    VIP
    ===============================================
    */
    private ImageView vipImage;
    /**
     * Content view that showInfoState swaps with the load state view.
     */
    private View infoView;

    private void updateVipVisibility() {
        boolean isShow = payParams.isShowVipIntro();
        vipImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载咨询师图片
     */
    private void loadVipImage() {
        // The result is an image URL loaded into introducerImage with no placeholder. An empty
        // result leaves the view unchanged.
        PayApi.fetchVipImage(getActivity(), requestTag, new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                if (!isAdded()) return;

                if (!TextUtils.isEmpty(data)) {
                    ImageManager.getInstance().loadUrl(getActivity(), data, introducerImage, 0);
                }
            }
        });
    }

    private void openVipConsult() {
        // The flag is set even when no ConsultService exists, so the next return from an external
        // page is treated as internal.
        launchingExternal = true;
        ConsultService consultService = PayUtil.getConsultService();
        if (consultService != null) {
            consultService.openVipConsult(getActivity());
        }
    }

    private void loadChannels() {
        // 1: 加载中
        showListState(1);

        PayApi.fetchChannels(getActivity(), requestTag, payParams.getAppId(), new ResultCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onResult(ResultModel<PayChannelModel> data) {
                if (!isAdded()) return;

                // A null response or an empty list counts as failure, and the failure view offers
                // a retry.
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    setupChannels(data.getList());
                    // 4: 加载成功
                    showListState(4);
                } else {
                    // 2: 加载失败
                    showListState(2);
                }
            }
        });
    }

    /*
    ===============================================
    加载页面提示
    ===============================================
    */
    private LoadStateView infoLoadState;

    /**
     * The retry view reloads pay info, which also decides again whether coupons are shown.
     */
    private void showInfoState(int state) {
        LoadStateView.setState(infoView, infoLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayInfo();
            }
        });
    }

    /*
    ===============================================
    网络请求
    ===============================================
    */
    private void trackAddOrder(boolean success) {
        String tagId;
        String desc;
        if (success) {
            tagId = "V3_Pay_AddOrder";
            desc = "";
        } else {
            tagId = "V3_Pay_AddOrder";
            desc = "";
        }
        UmengHelper.onEventPair(getActivity(), tagId, desc);
        PayTracker.event(tagId, desc);
    }

    /**
     * Confirms payment with the server and either finishes the screen or shows the failure dialog.
     * It needs orderModel for the order id, and trackPayResult needs channels as well.
     */
    private void checkOrderStatus() {
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();

        PayApi.queryOrder(getActivity(), requestTag, handler, orderModel.getOrderId(), 0, new ResultCallback<PayOrderModel>() {
            @Override
            public void onResult(PayOrderModel order) {
                if (!isAdded()) return;

                loading.dismiss();

                // A query that gets no answer keeps the order, which the retry and the tracking use.
                if (order != null) {
                    orderModel = order;
                }

                // 判断是否支付完成
                if (order != null && order.isPay()) {
                    // finishPaid only calls finish on the activity, so coupon tracking below still
                    // runs within this callback.
                    trackPayResult(true);

                    finishPaid();

                    if (selectedCoupon != null && !TextUtils.isEmpty(PayFragment.this.discountAmount)) {
                        PayTracker.coupon(getActivity(), selectedCoupon, PayFragment.this.discountAmount);
                    }
                } else {
                    // A null response is treated like an unpaid order.
                    trackPayResult(false);

                    showFailDialog();
                }
            }
        });
    }

    private void loadPayInfo() {
        // 1: 加载中
        showInfoState(1);

        // Coupons need the coupon flag, a user id and a coupon app id. The order path also
        // requires an order platform id of 1.
        final boolean needCoupons = payParams.isUseCoupon() && !TextUtils.isEmpty(payParams.getUserId()) && !TextUtils.isEmpty(payParams.getCouponAppId());

        // 显示信息，交易信息
        if (isOrderCreated()) {
            // The model is stored before updatePrice and loadCoupons, because both read prices
            // through the getters above.
            PayApi.fetchOrder(getActivity(), requestTag, payParams.getOrderId(), new ResultCallback<PayOrderModel>() {
                @Override
                public void onResult(PayOrderModel data) {
                    if (!isAdded()) return;

                    if (data != null) {
                        orderModel = data;

                        updatePrice(data);

                        // 加载优惠券
                        if (needCoupons && payParams.getOrderPlatformid() == 1) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }

                        // 4: 加载成功
                        showInfoState(4);
                    } else {
                        // 2: 加载失败
                        showInfoState(2);
                    }
                }
            });
        } else {
            // With no order id, the price point is loaded from the full PayParams.
            PayApi.fetchPoint(getActivity(), requestTag, payParams, new ResultCallback<PayPointModel>() {
                @Override
                public void onResult(PayPointModel data) {
                    if (!isAdded()) return;

                    if (data != null) {
                        pointModel = data;
                        updatePrice(data);

                        // 加载优惠券
                        if (needCoupons) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }

                        showInfoState(4);
                    } else {
                        showInfoState(2);
                    }
                }
            });
        }
    }

    /**
     * Fetches the user's coupons and selects the first one whose threshold the price meets. Its
     * reduced price is shown as a discount, and its id, code and title are stored for
     * onConfirmPay. An empty list leaves the coupon row without a selection.
     */
    private void loadCoupons() {
        // 判断参数是否合理
        String userId = payParams.getUserId();
        // A non-empty getLingjiUserId replaces the plain user id for this request.
        if(!TextUtils.isEmpty(payParams.getLingjiUserId())){
            userId = payParams.getLingjiUserId();
        }
        PayApi.fetchCoupons(getActivity(), requestTag, userId, payParams.getCouponAppId(),
                payParams.getCouponRule(), payParams.getCouponExtend(), payParams.getCouponExtend2(), new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> data) {
                        if (!isAdded()) return;

                        if (data == null || data.isEmpty()) return;

                        // The base is the pay amount, already adjusted, or the custom amount. The
                        // discount shown later is measured from the original price, so it includes
                        // the adjustment: original 30, pay 20 and save 5 give a final 15 and a
                        // discount of 15.
                        float payPrice = getPayAmount();
                        if (hasCustomAmount()) {
                            payPrice = payParams.getCustomAmount();
                        }

                        for (CouponModel item : data) {
                            CouponModel.ScopeModel scope = item.getScope();
                            // The scope amount is a minimum price; coupons above it are skipped.
                            // Since the loop breaks after the first match, payPrice is still the
                            // base price at every check.
                            if (scope.getAmount() > payPrice) continue;

                            String type = item.getType();
                            if ("random".equals(type)) {
                                // max(price - save, price - maxSave) limits the saving to the
                                // smaller of the two. Example: 100, save 20, maxSave 15 gives
                                // max(80, 85) = 85.
                                payPrice = Math.max(payPrice - item.getSave(), payPrice - item.getMaxSave());
                            } else if ("discount".equals(type)) {
                                // The discount is a percentage: 80 becomes 0.8, so 100 with
                                // maxSave 15 gives max(80, 85) = 85. A discount of 0 makes the
                                // factor 0, leaving price - maxSave.
                                float discountNumber = item.getDiscount() == 0 ? 0f : (item.getDiscount() / 100f);
                                payPrice = Math.max(discountNumber * payPrice, payPrice - item.getMaxSave());

                                // A positive result below one cent is raised to 0.01, so 0.005
                                // becomes 0.01, while 0 stays 0.
                                if (payPrice > 0 && payPrice < 0.01f) {
                                    payPrice = 0.01f;
                                }
                            } else if ("save".equals(type)) {
                                // An unknown type leaves payPrice unchanged, but the coupon is
                                // still selected below.
                                payPrice = Math.max(payPrice - item.getSave(), payPrice - item.getMaxSave());
                            }

                            String showText = "" + item.getName();
                            couponText.setText(showText);

                            // The id comes from the scope, not from the coupon itself.
                            // onConfirmPay compares it with appliedCouponId.
                            selectedCouponId = scope.getCouponId();
                            couponTitle = item.getName();
                            couponCode = item.getCode();

                            float price;
                            float originalPrice = getOriginalAmount();
                            if (hasCustomAmount()) {
                                price = payParams.getCustomAmount();
                            } else {
                                price = originalPrice;
                            }

                            showDiscount(priceFormat, getCurrency(), price, payPrice, getAdjustmentNote());

                            selectedCoupon = item;

                            break;
                        }
                    }
                });
    }

    /*
    ===============================================
    订单
    ===============================================
    */
    private boolean checkAlreadyPaid() {
        // Shows a toast and returns true when the current order is already paid. It returns false
        // when no order is loaded.
        if (orderModel != null && orderModel.isPay()) {
            ToastUtil.show(getActivity(), "\u6b64\u8ba2\u5355\u5df2\u7ecf\u652f\u4ed8\u8fc7\u4e86\uff0c\u8bf7\u786e\u8ba4");

            return true;
        }

        return false;
    }

    /**
     * The attempt is tracked before the request. On success, an unpaid order goes back through
     * onConfirmPay, which now finds orderModel set and proceeds to startPay. An already-paid order
     * finishes the screen.
     */
    private void createOrder() {
        UmengHelper.onEventPair(getActivity(), "V3_Pay_AddOrder", "");
        PayTracker.event("V3_Pay_AddOrder", "");
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();

        PayApi.createOrder(getActivity(), requestTag, payParams, new ResultCallback<PayOrderModel>() {
            @Override
            public void onResult(PayOrderModel data) {
                if (!isAdded()) return;

                loading.dismiss();

                // A null result leaves orderModel unchanged, so the next tap tries to create the
                // order again.
                if (data == null) {
                    trackAddOrder(false);
                    ToastUtil.show(getActivity(), R.string.pay_net_error);
                } else {
                    trackAddOrder(true);
                    orderModel = data;
                    trackOrder();

                    if (orderModel.isPay()) {
                        finishPaid();
                    } else {
                        onConfirmPay();
                    }
                }
            }
        });
    }

    /**
     * Requires orderModel and its pay module. It also reports the selected coupon and
     * discountAmount, which are null when none was chosen.
     */
    private void trackOrder() {
        PayTracker.order(orderModel.getOrderId(), orderModel.getSubject(), String.valueOf(orderModel.getAmount()),
                orderModel.getPayModule().getTitle(), selectedCoupon, discountAmount);
    }

    /*
    ===============================================
    支付
    ===============================================
    */
    private void trackPayResult(boolean success) {
        // Reads orderModel and the selected channel's mark, so both orders and channels must
        // already be loaded.
        PayTracker.payResult(orderModel.getOrderId(), orderModel.getSubject(), String.valueOf(orderModel.getAmount()),
                channels.get(selectedChannel).getMark(), success, orderModel.getPayModule().getTitle(), selectedCoupon, discountAmount);
    }

    /**
     * The description joins the channel mark and name with an underscore, for example mark
     * wechat_app and name Pay give wechat_app_Pay.
     */
    private void trackPayWay() {
        if (channels != null && channels.size() > 0) {
            PayChannelModel channelModel = channels.get(selectedChannel);
            if (channelModel == null) return;

            // 开始支付
            String desc = channelModel.getMark() + "_" + channelModel.getName();
            UmengHelper.onEventPair(getActivity(), "V3_Pay_Way", desc);
            PayTracker.event("V3_Pay_Way", desc);
        }
    }

    /**
     *
     * @param channelModel 选中的支付渠道
     */
    private void startPay(final PayChannelModel channelModel) {
        // Requests the payload for this order, channel and app id, then dispatches on the channel
        // mark. An empty response shows a network error toast, and an unknown mark just closes the
        // loading dialog.
        final LoadingDialog loading = new LoadingDialog(getActivity());
        loading.show();

        PayApi.fetchPayUrl(getActivity(), requestTag, orderModel.getOrderId(), channelModel.getId(), payParams.getAppId(), new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                if (!isAdded()) return;

                String mark = channelModel.getMark();

                loading.dismiss();

                if (TextUtils.isEmpty(data)) {
                    ToastUtil.show(getActivity(), R.string.pay_net_error);
                    return;
                }

                // alipay_app leaves awaitingPayResult unset, so its result arrives only through
                // the PayCallback methods.
                if ("alipay_app".equals(mark)) {
                    payHelper.payAlipay(getActivity(), data, PayFragment.this);
                } else if ("wechat_app".equals(mark)) {
                    // The other channels set awaitingPayResult before handing off, so returning to
                    // the screen triggers checkOrderStatus in onResume.
                    awaitingPayResult = true;
                    payHelper.payWechatApp(getActivity(), data, PayFragment.this);
                } else if ("wechat_h5".equals(mark)) {
                    awaitingPayResult = true;
                    payHelper.payWechatH5(getActivity(), data, PayFragment.this);
                } else if ("alipay_wap".equals(mark)) {
                    awaitingPayResult = true;
                    payHelper.payAlipayWap(getActivity(), data, PayFragment.this);
                }
            }
        });
    }

    /*
    ===============================================
    支付回调 PayCallback
    ===============================================
    */
    @Override
    public void onPaySuccess() {
        // Callbacks that arrive after the activity becomes unavailable are ignored.
        if (PayUtil.isUnavailable(getActivity())) {
            return;
        }

        // An order created on this screen is verified with the server. A caller-supplied order is
        // taken as paid immediately.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            checkOrderStatus();
        } else {
            trackPayResult(true);
            finishPaid();
        }
    }

    @Override
    public void onPayFailure() {
        if (PayUtil.isUnavailable(getActivity())) {
            return;
        }

        // The same split as onPaySuccess: without a caller order id the server decides, and
        // checkOrderStatus may still find the order paid.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            checkOrderStatus();
        } else {
            trackPayResult(false);

            // 显示失败
            showFailDialog();
        }
    }

    @Override
    public void onPayCancel() {
        if (PayUtil.isUnavailable(getActivity())) {
            return;
        }

        // A cancel is always tracked as a failed payment, with no server query.
        trackPayResult(false);

        // 显示取消对话框
        showCancelDialog();
    }

    /*
    ===============================================
    对话框
    ===============================================
    */
    private ConfirmDialog failDialog;
    private ConfirmDialog cancelDialog;

    /**
     * The dialog is built once and then reused, and a second call while it is visible does
     * nothing. Both buttons only dismiss it.
     */
    private void showCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) return;

        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(getActivity());
            cancelDialog.setMessage(R.string.pay_cancel_tip);

            cancelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
        }

        cancelDialog.show();
    }

    /**
     * Built once, like the cancel dialog. Its confirm button also tracks and opens the introducer.
     */
    private void showFailDialog() {
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }

        if (failDialog == null) {
            failDialog = new ConfirmDialog(getActivity());
            failDialog.setMessage(R.string.pay_fail_tip);

            failDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    trackFeedClick(false);
                    openIntroducer();
                }
            });
            failDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });
        }

        // 如果取消对话框显示着，需要隐藏了
        if (cancelDialog != null && cancelDialog.isShowing()) {
            // The cancel dialog is closed first, so the two dialogs are never visible together.
            cancelDialog.dismiss();
        }

        failDialog.show();
    }

    /*
    ===============================================
    统计
    ===============================================
    */
    private void trackCoupon() {
        // The event description is the current couponTitle, set by loadCoupons or
        // onActivityResult.
        String tagId = "V3_Pay_Coupon";
        String desc;
        desc = "" + couponTitle + "";
        UmengHelper.onEventPair(getActivity(), tagId, desc);
        PayTracker.event(tagId, desc);
    }

    private void trackCouponClick() {
        String tagId = "V3_Pay_Coupon";
        String desc;
        desc = "\u70b9\u51fb\u53bb\u4f18\u60e0\u5238";
        UmengHelper.onEventPair(getActivity(), tagId, desc);
        PayTracker.event(tagId, desc);
    }

    private void trackVipClick() {
        String tagId = "V3_Vip_Img";
        String desc;
        desc = "";
        UmengHelper.onEventPair(getActivity(), tagId, desc);
        PayTracker.event(tagId, desc);
    }

    /*
    ===============================================
    动作路由
    ===============================================
    */
    private void openIntroducer() {
        // Setting launchingExternal makes the return from the introducer page count as internal,
        // so it does not trigger an order status check.
        launchingExternal = true;
        ConsultService consultService = PayUtil.getConsultService();
        if (consultService != null) {
            consultService.openIntroducer(getActivity());
        }
    }

    /*
    ===============================================
    支付结果路由
    ===============================================
    */
    private void finishPaid() {
        // 2: 已支付
        finishWithResult(2);
    }

    /**
     * The caller receives the current orderModel as JSON under pay_order_data and the status under
     * pay_status. finishPaid passes status 2.
     */
    private void finishWithResult(int status) {
        Intent intent = new Intent();
        intent.putExtra("pay_order_data", JsonUtil.toJson(orderModel));
        intent.putExtra("pay_status", status);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the request code used by openCouponPage, with a result and data present.
        if (requestCode == 785 && resultCode == Activity.RESULT_OK && data != null) {
            String mCouponId = data.getStringExtra("KEY_COUPON_ID");
            String mCouponCode = data.getStringExtra("KEY_COUPON_CODE");
            String mCouponTitle = data.getStringExtra("KEY_COUPON_TITLE");
            // When KEY_PRICE is absent, the price falls back to the order or point amount, chosen
            // by the order id in PayParams like isOrderCreated.
            float price = !TextUtils.isEmpty(payParams.getOrderId()) ? orderModel.getAmount() : pointModel.getAmount();
            price = data.getFloatExtra("KEY_PRICE", price);

            String showText = "" + mCouponTitle;
            couponText.setText(showText);

            // The coupon is only selected here. onConfirmPay applies it at the next tap, because
            // selectedCouponId now differs from appliedCouponId.
            selectedCouponId = mCouponId;
            couponTitle = mCouponTitle;
            couponCode = mCouponCode;

            float originalPrice = getOriginalAmount();
            float mPrice;
            if (hasCustomAmount()) {
                mPrice = payParams.getCustomAmount();
            } else {
                mPrice = originalPrice;
            }

            // The discount is shown from the original (or custom) amount down to the price
            // returned by the coupon page.
            showDiscount(priceFormat, getCurrency(), mPrice, price, getAdjustmentNote());

            // The full coupon model arrives as JSON and becomes selectedCoupon, which the tracking
            // calls report.
            selectedCoupon = JsonUtil.fromJson(data.getStringExtra("KEY_MODEL"), CouponModel.class);

        }
    }
}
