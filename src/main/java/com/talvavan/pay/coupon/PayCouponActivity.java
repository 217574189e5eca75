/*
 * Lets the user pick a coupon for a price. onCreate reads the pay parameters and the price from
 * the intent; a user with no id is sent to sign in, otherwise PayApi is asked for the user's
 * coupons. showCoupons keeps the coupons whose amount fits the price, and a tap returns the chosen
 * coupon with its priceAfter result. The coupons and titles lists are filled together, so one list
 * position indexes both.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.talvavan.pay.PayConfig;
import com.talvavan.pay.R;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.http.JsonUtil;
import com.talvavan.pay.http.PayApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons that fit the price (KEY_PRICE). Picking one returns RESULT_OK with the
 * coupon's id, code, title, the price after it and the coupon itself (KEY_MODEL, JSON). Coupons
 * belong to a user: without one the app is asked to sign in (PayConfig's hook).
 */
public class PayCouponActivity extends Activity {

    private final List<CouponModel> coupons = new ArrayList<CouponModel>();
    private final List<String> titles = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    /**
     * The full price from KEY_PRICE, 0 when missing. It is used both to filter coupons and to
     * compute the returned price.
     */
    private float price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.com_velviria_pay_prize_title);
        setContentView(R.layout.com_velviria_pay_prize_list);
        PayParams params = (PayParams) getIntent().getSerializableExtra("com_velviria_pay_intent_params");
        price = getIntent().getFloatExtra("KEY_PRICE", 0f);
        // Prefers the getLingjiUserId value and falls back to getUserId. A missing params object
        // gives no user.
        String userId = params == null ? null
                : TextUtils.isEmpty(params.getLingjiUserId()) ? params.getUserId() : params.getLingjiUserId();
        if (TextUtils.isEmpty(userId)) {
            // With no user there are no coupons: the sign-in hook is asked (login returns false
            // when init gave none) and the screen closes without a result.
            PayConfig.login(this);
            finish();
            return;
        }

        ListView listView = findViewById(R.id.com_velviria_pay_prize_list);
        emptyView = findViewById(R.id.com_velviria_pay_prize_empty);
        // The empty view doubles as the loading notice until the answer arrives.
        emptyView.setText(R.string.com_velviria_pay_prize_loading);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponModel coupon = coupons.get(position);
                Intent data = new Intent();
                data.putExtra("KEY_COUPON_ID", coupon.getScope().getCouponId());
                data.putExtra("KEY_COUPON_CODE", coupon.getCode());
                data.putExtra("KEY_COUPON_TITLE", coupon.getName());
                // The returned KEY_PRICE is the price after the coupon, not the price this screen
                // was given.
                data.putExtra("KEY_PRICE", priceAfter(coupon, price));
                data.putExtra("KEY_MODEL", JsonUtil.toJson(coupon));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Tagged with this activity, so the cancelTag call in onDestroy drops the request if the
        // screen closes first.
        PayApi.fetchCoupons(this, this, userId, params.getCouponAppId(), params.getCouponRule(),
                params.getCouponExtend(), params.getCouponExtend2(), new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> result) {
                        showCoupons(result);
                    }
                });
    }

    private void showCoupons(List<CouponModel> result) {
        // The answer can arrive after the user has left; in that case nothing is touched.
        if (isFinishing()) {
            return;
        }
        coupons.clear();
        titles.clear();
        // A failed call (null) and an answer with no fitting coupon both end with an empty list
        // and the empty text.
        if (result != null) {
            for (CouponModel coupon : result) {
                // Coupons without a scope are dropped, and so are those whose amount is above the
                // price. Example: at price 50, an amount of 60 is hidden and an amount of 50 is
                // kept.
                if (coupon.getScope() != null && coupon.getScope().getAmount() <= price) {
                    coupons.add(coupon);
                    titles.add(coupon.getName());
                }
            }
        }
        emptyView.setText(R.string.com_velviria_pay_prize_empty);
        adapter.notifyDataSetChanged();
    }

    /**
     * The price to pay with this coupon, by the coupon's type.
     */
    static float priceAfter(CouponModel coupon, float price) {
        // Discount coupons charge a percentage but never save more than max save. Example: price
        // 100, discount 80 and max save 10 give max(80, 90) = 90. A result between 0 and 0.01 is
        // raised to 0.01.
        if ("discount".equals(coupon.getType())) {
            float paid = Math.max(coupon.getDiscount() / 100f * price, price - coupon.getMaxSave());
            return paid > 0 && paid < 0.01f ? 0.01f : paid;
        }
        // Random and save coupons take off the save, capped at max save. Example: price 100, save
        // 20 and max save 15 give max(80, 85) = 85. Any other type leaves the price unchanged.
        if ("random".equals(coupon.getType()) || "save".equals(coupon.getType())) {
            return Math.max(price - coupon.getSave(), price - coupon.getMaxSave());
        }
        return price;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
