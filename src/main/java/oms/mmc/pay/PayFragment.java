/*
 * Runs the payment screen inside its host activity. onCreate unpacks PayIntentParams from the
 * fragment arguments and builds an MMCPayController, plus one helper for each enabled channel
 * whose SDK is present. onViewCreated binds the views, asks the server for the order details and
 * wires up the channel list and buttons. A tap on pay picks a channel by the selected item's
 * paymodeId, sets resultCode to 1004 and hands intentParams to the controller. The controller
 * answers through onSuccess, onFailure or onRefund, which either finish the activity with
 * returnResult or go back to the details layout. The activity's result is always the current
 * resultCode together with intentParams.
 */
package oms.mmc.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.R;
import oms.mmc.app.callback.FragmentCallback;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.common.OnlineParams;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.gmpay.GmPayHelper;
import oms.mmc.pay.order.OrderApi;
import oms.mmc.pay.prize.MMCPrizeActivity;
import oms.mmc.pay.progress.PayProgressHelper;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.util.AppConfig;
import oms.mmc.pay.wxpay.WXPay;
import oms.mmc.util.CryptUtil;
import oms.mmc.util.DensityUtil;
import oms.mmc.util.Logger;
import oms.mmc.util.PayParamsUtil;
import oms.mmc.util.PrefsUtil;
import oms.mmc.util.StringUtils;
import oms.mmc.util.TimeFormat;
import oms.mmc.widget.NetworkTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面主界面
 *
 */
public class PayFragment extends BaseFragment implements FragmentCallback, MMCPayController.PayCallback {

    public static final String TAG = "";
    /**
     * Request code used both for the READ_PHONE_STATE request and for launching the prize screen;
     * handlePermissionResult only acts on this value.
     */
    public static int PERMISSION_REQUEST_CODE = 10000;

    /**
     * Wraps the whole Intent under one key. onCreate then reads PayIntentParams from that Intent's
     * extras under the same key, so the caller must put them there. When params is null no
     * arguments are set at all, and onCreate finishes the activity.
     */
    public static PayFragment newInstance(Intent params) {
        PayFragment f = new PayFragment();
        Bundle args = new Bundle();
        if (params != null) {
            args.putParcelable("com_velviria_pay_intent_params", params);
            f.setArguments(args);
        }
        return f;
    }

    /**
     * Created in onCreate and released in onDestroy; every payByX method pays through it.
     */
    protected MMCPayController payController;

    /**
     * Each channel helper stays null when its channel is disabled or its SDK is absent;
     * sortAndFilter and payWithSelected use that null to drop or skip the channel.
     */
    protected AlipayHelper alipayHelper;
    protected WXPay wxPayHelper;
    protected UnionPayHelper unionPayHelper;
    protected GmPayHelper gmPayHelper;
    protected ListView choiceListView;

    protected PayModeAdapter choiceAdapter;
    protected View proDetailLayout;
    protected View loadLayout;
    protected View successLayout;
    protected TextView successProName;
    protected Button payButton;
    protected TextView productName;
    protected TextView productNumber;
    protected TextView productMoney;
    protected TextView debugInfo;
    protected TextView prizeButton;


    /**
     * 计时器
     */
    protected TextView timeTipView;
    protected TextView countTimeView;
    /**
     * 原价
     */
    protected TextView originalPriceView;
    protected TextView timeLimitPriceView;
    protected View prizeLayout;
    protected TextView couponPriceView;
    protected TextView finalPriceView;


    private View moneyLayout;
    private View moneyLayout2;


    protected PayProgressHelper progressHelper;
    protected PayIntentParams intentParams;

    /**
     * Filled by initPayParams before setupListeners hands it to the adapter; selectedIndex indexes
     * into this list.
     */
    protected List<MMCPayOnLineParams> payItems;
    protected int selectedIndex = 0;// 当前选中的支付方式
    /**
     * When true, the stored payment-mode JSON is decrypted before it is parsed.
     */
    protected boolean isEncrypted = false;
    protected ProgressDialog progressDialog;
    /**
     * Values used here: 1001 after success, 1002 after failure, 1003 at start and after a refund,
     * and 1004 while a payment is in progress. PayClickHandler and checkPendingOrder branch on
     * these values.
     */
    protected int resultCode = 1003;// 按返回键退出时返回的结果码
    private String prizeName;

    /**
     * For each enabled channel, Class.forName checks whether a class from that provider's SDK is
     * on the classpath. A ClassNotFoundException only logs and leaves the helper null. Google Pay
     * has no class check but needs Google Play on the device. payController must already exist
     * when this runs.
     */
    protected void initPayChannels() {


        if (intentParams.enableAlipay) {
            try {
                Class.forName("com.alipay.sdk.app.PayTask");
                // 存在。
                alipayHelper = payController.getAlipayController(getActivity());

            } catch (final ClassNotFoundException e) {
                alipayHelper = null;
                Logger.info(TAG, "没有引入支付宝支付的SDK\ncompile 'com.alipay:msp:15.1.3:sdk'\ncompile 'com.taobao:utdid:1.0.0'");
            }
        }

        if (intentParams.enableWechatPay) {
            try {
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                wxPayHelper = payController.getWxPayController(getActivity());
            } catch (ClassNotFoundException e1) {
                wxPayHelper = null;
                Logger.info(TAG, "没有引入微信支付的SDK\ncompile 'com.tencent:mmsdk:1.8'");
            }
        }

        if (intentParams.enableUnionPay) {
            try {
                Class.forName("com.unionpay.UPPayAssistEx");
                unionPayHelper = payController.getUnionPayController(getActivity());
            } catch (ClassNotFoundException e) {
                Logger.info(TAG, "没有引入银联支付的SDK\ncompile 'com.union:biiiling:3.3.5'");
                unionPayHelper = null;
            }
        }

        if (DensityUtil.hasGooglePlay(getActivity()) && intentParams.enableGmPay) {
            gmPayHelper = payController.getGooglePayController(getActivity(),
                    intentParams.gmPayKey, intentParams.gmPayItems, intentParams.gmPayExtra);
        }

        // The order-number saver is registered only when at least one channel helper was created.
        if (alipayHelper != null || wxPayHelper != null || unionPayHelper != null || gmPayHelper != null) {
            payController.addResultListener(new OrderIdSaver());
        }
    }

    /**
     * Saves each reported order number to prefs under "last_order_id" and into
     * intentParams.orderId. queryOrderStatus needs that field to be non-empty, and returnResult
     * passes it back to the caller.
     */
    public class OrderIdSaver implements MMCPayController.ResultListener {
        @Override
        public void onResult(String orderNo, int resultStatus) {
            // 保存订单号
            PrefsUtil.putString(getActivity(), "last_order_id", orderNo);
            intentParams.orderId = orderNo;
        }
    }

    /**
     * Each missing input (arguments, the Intent, PayIntentParams or productId) logs, finishes the
     * activity and returns before the controller and helpers are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg == null) {
            Logger.debug(TAG, "getArguments参数不能为空");
            getActivity().finish();
            return;
        }

        Intent intent = arg.getParcelable("com_velviria_pay_intent_params");
        if (intent == null) {
            Logger.debug(TAG, "Intent 参数数据不能为空");
            getActivity().finish();
            return;
        }
        intentParams = intent.getParcelableExtra("com_velviria_pay_intent_params");
        if (intentParams == null) {
            Logger.debug(TAG, "PayIntentParams 必须不能为空");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(intentParams.productId)) {
            Logger.debug(TAG, "");
            getActivity().finish();
            return;
        }

        // 获取支付相关配置参数
        PayParamsUtil.init(getActivity());

        isEncrypted = DensityUtil.getEncryptFlag(getActivity()) != 0;

        // The controller must exist before initPayChannels, because the channel helpers come from
        // it.
        payController = new MMCPayController(getActivity(), this);
        progressHelper = new PayProgressHelper(getActivity());
        initPayChannels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_velviria_pay_activity_main, null);
    }


    /**
     * Created once by showOrderDetails. timerStarted stops a second timer from starting when the
     * order is requested again, for example after a coupon is picked.
     */
    private CountDownTimer countDownTimer;
    private boolean timerStarted = false;

    /**
     * The prize button becomes visible only when enablePrize is set and userId, appId and
     * productId are all non-null. Both money layouts start hidden until showOrderDetails chooses
     * one.
     */
    private void bindViews(View v) {
        choiceListView = v.findViewById(R.id.com_velviria_pay_choice_listview);
        proDetailLayout = (LinearLayout) v.findViewById(R.id.com_velviria_pay_pro_detail);
        loadLayout = (LinearLayout) v.findViewById(R.id.com_velviria_pay_load_layout);
        successLayout = (LinearLayout) v.findViewById(R.id.com_velviria_pay_suc_layout);
        successProName = v.findViewById(R.id.com_velviria_pay_suc_pro_name);
        payButton = v.findViewById(R.id.com_velviria_pay_button);
        debugInfo = v.findViewById(R.id.com_velviria_pay_duct_debug_info);
        debugInfo.setVisibility(View.GONE);
        productName = v.findViewById(R.id.com_velviria_pay_duct_name);
        moneyLayout = (LinearLayout) v.findViewById(R.id.com_velviria_pay_duct_money_layout);
        productNumber = v.findViewById(R.id.com_velviria_pay_duct_number);
        productMoney = v.findViewById(R.id.com_velviria_pay_duct_money);
        prizeButton = v.findViewById(R.id.com_velviria_prize_button);

        // 时间限制样式
        moneyLayout2 = (RelativeLayout) v.findViewById(R.id.com_velviria_pay_duct_money_layout2);
        timeTipView = v.findViewById(R.id.com_velviria_pay_tv_time_tip);
        countTimeView = v.findViewById(R.id.com_velviria_pay_tv_count_time);
        originalPriceView = v.findViewById(R.id.com_velviria_pay_tv_original_price);
        timeLimitPriceView = v.findViewById(R.id.com_velviria_pay_tv_time_limit_price);
        prizeLayout = v.findViewById(R.id.com_velviria_pay_prize_layout);
        couponPriceView = v.findViewById(R.id.com_velviria_pay_tv_coupon_price);
        finalPriceView = v.findViewById(R.id.com_velviria_pay_tv_final_price);

        // 显示优惠券
        if (intentParams.enablePrize && intentParams.userId != null && intentParams.appId != null && intentParams.productId != null) {
            prizeButton.setVisibility(View.VISIBLE);
        }

        proDetailLayout.setVisibility(View.VISIBLE);
        moneyLayout.setVisibility(View.GONE);
        moneyLayout2.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the same key that onSaveInstanceState writes; the bundle must be non-null.
     */
    public void restoreParams(Bundle bundle) {
        intentParams = bundle.getParcelable("com_velviria_pay_intent_params");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("com_velviria_pay_intent_params", intentParams);
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancelling the timer stops onTick from writing to views after destroy. Cancelling by this
     * tag drops the requests that queryOrderStatus sent with the fragment as their tag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        payController.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (getActivity() != null) {
            HttpRequestManager.getInstance(getActivity()).cancel(this);
        }
    }

    /**
     * bindViews must come first because requestOrder writes to debugInfo and productName.
     * setupListeners comes last because the adapter needs payItems.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initPayParams();
        setupListeners();
    }

    /**
     * Starts the order request, then builds the channel list. It reads stored params under
     * payParamsKey (or "payment" when that is empty) and decrypts them if isEncrypted. It falls
     * back to the defaults when nothing is stored or parsing gives null or an empty list. It then
     * sorts and filters the list against the helpers that exist.
     */
    protected void initPayParams() {
        requestOrder();
        String spPayParams = intentParams.payParamsKey;
        if (TextUtils.isEmpty(spPayParams)) {
            spPayParams = "payment";
        }
        String spJson = PayParamsUtil.getParams(getActivity(), spPayParams);
        if (!TextUtils.isEmpty(spJson)) {
            payItems = MMCPayOnLineParams.parseParams(isEncrypted ? CryptUtil.decrypt(spJson) : spJson);
            if (payItems == null || payItems.size() <= 0) {
                payItems = MMCPayOnLineParams.getDefaultParams(getActivity(), intentParams.enableGmPay);
            }
        } else {
            payItems = MMCPayOnLineParams.getDefaultParams(getActivity(), intentParams.enableGmPay);
        }
        payItems = MMCPayOnLineParams.sortAndFilter(payItems, alipayHelper, wxPayHelper, unionPayHelper, gmPayHelper);
    }

    /**
     * 记录订单信息
     */
    private void saveOrderInfo(OrderApi.OrderInfo orderInfo) {
        intentParams.serviceId = orderInfo.serviceId;
        intentParams.productInfo = orderInfo.productInfo;
        intentParams.productName = orderInfo.productName;

        if (intentParams.serviceContent == null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("product_id", intentParams.productId);
                obj.put("server_id", intentParams.serviceId);
                obj.put("online_server_id", intentParams.onlineServerId);
                obj.put("online_order_id", intentParams.onlineOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intentParams.serviceContent = new MMCPayController.ServiceContent(1, obj.toString());
        }
    }

    /**
     * The layout depends on whether the caller gave an original price. With originalPrice "68",
     * orderType is 2 and the time-limited layout with countdown is shown. With an empty
     * originalPrice, orderType is 1 and the plain name, number and money layout is shown.
     */
    private void showOrderDetails(OrderApi.OrderInfo orderInfo) {
        // 需要时记录订单信息
        if (PayIntentParams.isOnlineOrder(intentParams)) {
            saveOrderInfo(orderInfo);
        }

        int orderType = TextUtils.isEmpty(intentParams.originalPrice) ? 1 : 2;
        final String productNamePrefix = getString(R.string.com_velviria_pay_act_product_name);
        final String productNumberPrefix = getString(R.string.com_velviria_pay_act_product_num);
        String productMoneyPrefix = getString(R.string.com_velviria_pay_act_product_money);

        if (orderType == 2) {
            moneyLayout2.setVisibility(View.VISIBLE);

            // useCustomName keeps the caller's productName; otherwise the server's name is shown
            // after the same prefix.
            String productName = intentParams.useCustomName ? productNamePrefix + intentParams.productName : productNamePrefix + orderInfo.productName;
            this.productName.setText(productName);

            // 显示优惠券信息
            if (TextUtils.isEmpty(intentParams.couponPrice)) {
                prizeLayout.setVisibility(View.GONE);
            } else {
                prizeLayout.setVisibility(View.VISIBLE);
                couponPriceView.setText(intentParams.couponPrice);
            }

            // 显示原价
            String originalPriceText = getString(R.string.com_velviria_pay_act_original_price, intentParams.originalPrice);
            originalPriceView.setText(originalPriceText);
            // setFlags replaces the paint's existing flags, so anti-alias is set again together
            // with the strike-through.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // 如果原价为零隐藏原价
            if ("0".equals(intentParams.originalPrice)) {
                originalPriceView.setVisibility(View.INVISIBLE);
            }

            // 显示时限价格
            String timeLimitPriceText = getString(R.string.com_velviria_pay_act_time_limit_price, orderInfo.price);
            timeLimitPriceView.setText(Html.fromHtml(timeLimitPriceText));

            // 显示折后价格
            String finalPriceTxt;
            // The discount price is shown only when the server returned one and a coupon (prizeId)
            // is selected; otherwise the plain price is shown.
            if (!TextUtils.isEmpty(orderInfo.discountPrice) && !TextUtils.isEmpty(intentParams.prizeId)) {
                finalPriceTxt = orderInfo.discountPrice;
            } else {
                finalPriceTxt = orderInfo.price;
            }
            String finalPriceText = getString(R.string.com_velviria_pay_act_final_price, finalPriceTxt);
            finalPriceView.setText(Html.fromHtml(finalPriceText));

            // 通过在线参数设置是否显示CountTime。
            OnlineParams mp = OnlineParams.getInstance();
            // The default is "true", so the countdown is hidden only when the online param is set
            // to a value that does not parse as true.
            if (!Boolean.parseBoolean(mp.getParam(getActivity(), "show_mmc_pay_count_time", "true"))) {
                timeTipView.setVisibility(View.INVISIBLE);
                countTimeView.setVisibility(View.INVISIBLE);
            }

            if (!timerStarted) {
                timerStarted = true;
                // The value is in minutes. The default "15" gives 15 * 60 * 1000 = 900000 ms,
                // ticking once per second, so the first tick shows about 15:00. A non-numeric
                // param makes parseInt throw.
                String param = mp.getParam(getActivity(), "mmc_pay_count_time", "15");
                long countTime = Integer.parseInt(param.trim()) * 60 * 1000;
                countDownTimer = new CountDownTimer(countTime, 1000 /*使用秒*/) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countTimeView.setText(TimeFormat.formatDuration((int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        countTimeView.setText("00:00");
                    }
                };
                countDownTimer.start();
            }
        } else {
            moneyLayout.setVisibility(View.VISIBLE);
            String productName = intentParams.useCustomName ? productNamePrefix + intentParams.productName : productNamePrefix + orderInfo.productName;
            this.productName.setText(productName);
            productNumber.setText(productNumberPrefix + orderInfo.productNumber);


            if (intentParams.hideMoney) {
                productMoney.setVisibility(View.GONE);
            } else {
                // Builds the money line from the prefix. With a coupon it is the struck-through
                // price, four spaces, then the discount price in the larger styled span. Without a
                // coupon it is the price alone in that larger style.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(productMoneyPrefix);
                if (!TextUtils.isEmpty(orderInfo.discountPrice) && !TextUtils.isEmpty(intentParams.prizeId)) {
                    //折后价
                    DensityUtil.appendSpans(spannableStringBuilder,
                            orderInfo.price, new Object[]{new StrikethroughSpan()});
                    spannableStringBuilder.append("    ");
                    DensityUtil.appendSpans(spannableStringBuilder,
                            orderInfo.discountPrice,
                            new Object[]{new ForegroundColorSpan(0xffff6900), new AbsoluteSizeSpan(25, true)});


                    // After a coupon is picked in the prize screen, its name replaces the prize
                    // button text.
                    if (!TextUtils.isEmpty(prizeName)) {
                        prizeButton.setText("" + prizeName);
                        prizeButton.setTextColor(0xffff6900);
                    }
                } else {
                    //原价
                    DensityUtil.appendSpans(spannableStringBuilder,
                            orderInfo.price, new Object[]{new ForegroundColorSpan(0xffff6900), new AbsoluteSizeSpan(25, true)});
                }
                productMoney.setText(spannableStringBuilder);
            }
        }
    }

    protected void finishWithResult() {
        returnResult();
        getActivity().finish();
    }

    /**
     * Online orders (non-empty onlineOrderId) finish at once with the current resultCode. Other
     * orders go back to the details layout so the user can pay again.
     */
    protected void showFailedState() {
        if (!TextUtils.isEmpty(intentParams.onlineOrderId)) {
            returnResult();
            getActivity().finish();
            return;
        }

        proDetailLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        progressHelper.showFailed();
    }


    /**
     * Set by setRefreshPending and cleared by the next onResume through checkPendingOrder.
     */
    protected boolean refreshPending = false;


    /**
     * Shows a debug banner when logging or pay debug is on, and fills in the caller's product name
     * early. It then fetches order details from the online-order URL or the normal order URL. Both
     * callbacks do nothing once the activity is finishing. A failure shows a retry control that
     * calls this method again.
     */
    protected void requestOrder() {
        boolean debugLog = Logger.isDebug;
        boolean debugPay = PayConfig.isDebug();
        if (debugLog || debugPay) {
            debugInfo.setVisibility(View.VISIBLE);
            String apiString = "当前支付接口:" + (debugPay ? "" : "");
            String debugString = "当前应用Log状态L.debug:" + (debugLog ? "true" : "false");
            debugInfo.setText("此调试信息在正式环境会自动隐藏\n" + apiString + "\n" + debugString);
        }
        if (!TextUtils.isEmpty(intentParams.productName)) {
            String productTitle = getString(R.string.com_velviria_pay_act_product_name) + intentParams.productName;
            productName.setText(productTitle);
        }

        final ProgressDialog pd = progressHelper.showProgress(R.string.com_velviria_pay_order_info_request);

        String urlTemplate = PayConfig.getOrderUrl();

        if (PayIntentParams.isOnlineOrder(intentParams)) {
            urlTemplate = PayConfig.getOnlineOrderUrl();
        }

        OrderApi.requestOrder(getActivity(), urlTemplate, intentParams, new OrderApi.OrderCallback() {
            @Override
            public void onSuccess(OrderApi.OrderInfo orderInfo) {
                if (DensityUtil.isFinishing(getActivity())) return;

                progressHelper.dismiss(pd);
                showOrderDetails(orderInfo);
            }

            @Override
            public void onFailure(String errorMessage) {
                if (DensityUtil.isFinishing(getActivity())) return;

                progressHelper.dismiss(pd);
                retryOrder();
                Toast.makeText(getActivity(), R.string.com_velviria_pay_retry_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each retry starts a fresh request with its own progress dialog.
     */
    private void retryOrder() {
        progressHelper.showRetry(new PayProgressHelper.PayProgressCallback() {

            @Override
            public void onRetry() {
                requestOrder();
            }
        });
    }

    /**
     * 消耗优惠券
     */
    private void consumeCoupon() {
        String url = PayConfig.getCouponUrl();
        HttpRequest request = new HttpRequest.Builder(url).setRetryPolicy(7000, 2, 1.0F).setMethod(1).addParam("prizeid", intentParams.prizeId).addParam("userid", intentParams.userId).addParam("devicesn", StringUtils.getDeviceSn(PayFragment.this.getActivity())).addParam("type", 0).build();

        HttpRequestManager.getInstance(PayFragment.this.getActivity()).send(request, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.info("消耗优惠券成功：" + s);
            }

            @Override
            public void onError(HttpError error) {
                Logger.info("" + error.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Also called by queryOrderStatus when the order check succeeds. progressDialog is assigned
     * only in the Google Pay flow. A selected coupon is consumed before the activity finishes with
     * 1001.
     */
    @Override
    public void onSuccess(String productId, String serviceId, final MMCPayController.ServiceContent content) {
        resultCode = 1001;

        progressHelper.showSuccess();
        progressHelper.dismiss(progressDialog);

        if (!TextUtils.isEmpty(intentParams.prizeId)) {
            consumeCoupon();
        }

        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Marks the result as failed; showFailedState may finish right away for online orders.
     */
    @Override
    public void onFailure(String productId, String serviceId, MMCPayController.ServiceContent content) {
        resultCode = 1002;

        progressHelper.dismiss(progressDialog);
        showFailedState();
    }

    /**
     * A refund returns to the same state as at the start (1003), so the pay button works again.
     */
    @Override
    public void onRefund(String productId, String serviceId, MMCPayController.ServiceContent content) {
        resultCode = 1003;

        progressHelper.dismiss(progressDialog);
        showFailedState();
    }

    /**
     * Selecting an item only updates selectedIndex; the payment starts when the pay button is
     * tapped.
     */
    protected void setupListeners() {
        // 数据适配器
        choiceAdapter = new PayModeAdapter(getActivity(), payItems);
        choiceAdapter.setListener(new PayModeAdapter.OnModeSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectedIndex = position;
            }
        });
        choiceListView.setOnItemClickListener(choiceAdapter);

        choiceListView.setAdapter(choiceAdapter);
        PayClickHandler listener = new PayClickHandler();
        payButton.setOnClickListener(listener);
        prizeButton.setOnClickListener(listener);

    }

    /**
     * The pay button starts a payment only in states 1003 or 1002, so a tap while a payment is in
     * progress (1004) does nothing. It also needs a network and a non-empty serviceId. After
     * success (1001) a tap just returns the result. The prize button opens MMCPrizeActivity, whose
     * result onActivityResult handles.
     */
    public class PayClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == payButton) {
                if (resultCode == 1003
                        || resultCode == 1002
                        || resultCode == 1003) {
                    if (!AppConfig.isNetworkAvailable(getActivity())) {
                        new NetworkTipDialog(getActivity(), R.style.OMSMMCDialog).show();
                        return;
                    }

                    if (!TextUtils.isEmpty(intentParams.serviceId)) {
                        payWithSelected();
                    }
                } else if (resultCode == 1001) {
                    returnResult();
                    getActivity().finish();
                }
            } else if (v == prizeButton) {
                Intent intent = new Intent(getActivity(), MMCPrizeActivity.class);
                intent.putExtra("com_velviria_pay_intent_params", intentParams);
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * paymodeId "2" means WeChat, "3" UnionPay, "4" Google Pay, and any other value means Alipay.
     * If the chosen channel's helper is null, no payment starts, but showLoading still runs.
     */
    protected void payWithSelected() {
        MMCPayOnLineParams payOnLineParams = payItems.get(selectedIndex);
        if (Logger.isDebug) {
            Toast.makeText(getActivity(), payOnLineParams.paymodeName, Toast.LENGTH_SHORT).show();
        }

        if (payOnLineParams.paymodeId.equals("2")) {
            //微信支付--paymode 2
            if (wxPayHelper != null) {
                payByWechat();
            }
        } else if (payOnLineParams.paymodeId.equals("3")) {
            //银联支付--paymode 3
            if (unionPayHelper != null) {
                //要请求权限
                // 6.0要手动授权。
                try {
                    // On Android M and later with requestPermission set, a missing
                    // READ_PHONE_STATE grant asks the user and returns before showLoading.
                    // payByUnionpay then runs from handlePermissionResult once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (intentParams.requestPermission) {
                            boolean showRequestPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
                            if (showRequestPermission) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    //权限异常或者未知异常，挂了不管。不做任何处理
                }
                payByUnionpay();
            }
        } else if (payOnLineParams.paymodeId.equals("4")) {
            // 谷歌支付
            if (gmPayHelper != null) {
                payByGmpay();
            }
        } else {
            // 默认支付宝支付
            if (alipayHelper != null)
                payByAlipay();
        }
        showLoading();
    }

    /**
     * Result code 10001 carries the chosen coupon id and name; requestOrder fetches the order
     * again so the discounted price shows. data must be non-null in that case. Any other result
     * goes to the controller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 需要处理优惠券
        if (resultCode == 10001) {
            intentParams.prizeId = data.getStringExtra("prize");
            prizeName = data.getStringExtra("prize_name");
            requestOrder();
        } else {
            payController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each payByX sets 1004, records the channel and sets the static currentFlow before pay. The
     * controller is given the channel through that static field, which all instances share.
     */
    protected void payByAlipay() {
        resultCode = 1004;
        PayUiHelper.recordAlipay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.ALIPAY;
        payController.pay(getActivity(), intentParams);
    }

    protected void payByWechat() {
        resultCode = 1004;
        PayUiHelper.recordWechatPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.WECHAT;
        payController.pay(getActivity(), intentParams);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }


    /**
     * A grant continues straight to the UnionPay payment; a denial or an empty result only shows
     * the denied message.
     */
    private void handlePermissionResult(final int requestCode, final int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                payByUnionpay();
            } else {
                progressHelper.showPermissionDenied();
            }
        }
    }

    protected void payByUnionpay() {
        resultCode = 1004;
        PayUiHelper.recordUnionPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.UNIONPAY;
        payController.pay(getActivity(), intentParams);
    }

    /**
     * Only this flow opens progressDialog, which the result callbacks later dismiss.
     */
    protected void payByGmpay() {
        resultCode = 1004;
        PayUiHelper.recordGmPay(getActivity());
        progressDialog = progressHelper.showProgress(R.string.com_velviria_pay_order_paying);
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.GMPAY;
        payController.pay(getActivity(), intentParams);
    }

    /**
     * The result Intent carries intentParams, including any orderId saved by OrderIdSaver. Nothing
     * is set once the fragment is detached.
     */
    protected void returnResult() {
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com_velviria_pay_intent_params", intentParams);
        result.putExtras(bundle);
        if (getActivity() != null) {
            getActivity().setResult(resultCode, result);
        }
    }

    /**
     * Sets the result and returns false so the back press goes on to its default handling.
     */
    public boolean handleBack() {
        returnResult();
        return false;
    }

    public void setRefreshPending() {
        refreshPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            checkPendingOrder();
        }
    }

    /**
     * The flag is cleared first, so each setRefreshPending leads to at most one check. Only a
     * WeChat payment (paymodeId "2") still in progress (1004) is queried; an empty payItems list
     * returns early.
     */
    protected void checkPendingOrder() {
        refreshPending = false;
        if (payItems == null || payItems.size() <= 0) return;

        MMCPayOnLineParams payOnLineParams = payItems.get(selectedIndex);
        if ("2".equals(payOnLineParams.paymodeId)
                && resultCode == 1004) {
            queryOrderStatus();//微信支付有查询接口
        }
    }

    /**
     * Needs an orderId from OrderIdSaver. Sends the app key, order number, product and service
     * ids, tagged with this fragment. onFinish reads the baseData stored by whichever of onSuccess
     * or onError ran. It dismisses the dialog and calls onSuccess only when the check reports
     * success; otherwise the screen stays as it is.
     */
    protected void queryOrderStatus() {
        if (TextUtils.isEmpty(intentParams.orderId)) return;

        final ProgressDialog pd = progressHelper.showProgress(R.string.com_velviria_pay_order_check);
        String url = PayConfig.getOrderCheckUrl(intentParams.checkType);
        Logger.debug(TAG, "" + url);
        HttpRequest request = new HttpRequest.Builder(url)
                .setRetryPolicy(7000, 2, 1.0F)
                .setMethod(1)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("ordersn", intentParams.orderId)
                .addParam("product_id", intentParams.productId)
                .addParam("service_id", intentParams.serviceId)
                .build();
        Logger.debug(TAG, "" + intentParams.orderId);

        HttpRequestManager.getInstance(PayFragment.this.getActivity()).send(request, new HttpCallback<String>() {
            private PayOrderManager.BaseData baseData;

            @Override
            public void onSuccess(String s) {
                baseData = PayOrderManager.parseResult(s);

            }

            @Override
            public void onError(HttpError error) {
                baseData = PayOrderManager.emptyResult();
            }

            @Override
            public void onFinish() {
                progressHelper.dismiss(pd);

                if (baseData.isSuccess()) {
                    PayFragment.this.onSuccess(intentParams.productId, intentParams.serviceId, intentParams.serviceContent);
                }
            }
        }, this);
    }

    /**
     * Hides the details and success views while a payment is in progress; the result callbacks or
     * showFailedState restore them.
     */
    protected void showLoading() {
        proDetailLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }
}
