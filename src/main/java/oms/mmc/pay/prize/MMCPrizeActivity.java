/*
 * Shows the signed-in user's coupons for the product and service in the launching intent's pay
 * params, and returns the one tapped to the caller. onCreate binds the list to two parallel lists
 * of ids and names. If params exist and carry a user id, it then asks PayOrderManager for the
 * coupons. The answer goes to showPrizes, which refills both lists and refreshes the adapter.
 * Without params the screen closes at once with no result; without a user id it asks for sign-in
 * and closes.
 */
package oms.mmc.pay.prize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.PayConfig;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.PayOrderManager;
import oms.mmc.pay.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's coupons for this item from the pay server. Picking one returns 10001 with the
 * coupon's id (prize) and name (prize_name). Coupons belong to a user: without one the app is asked
 * to sign in (com.talvavan.pay.PayConfig's hook).
 */
public class MMCPrizeActivity extends Activity {

    /**
     * prizeIds and prizeNames stay in step: index i of one belongs with index i of the other, so
     * they must always be cleared and filled together.
     */
    private final List<String> prizeIds = new ArrayList<String>();
    private final List<String> prizeNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.com_velviria_pay_prize_title);
        setContentView(R.layout.com_velviria_pay_prize_list);
        ListView listView = findViewById(R.id.com_velviria_pay_prize_list);
        emptyView = findViewById(R.id.com_velviria_pay_prize_empty);
        // The adapter wraps prizeNames itself, so changes to that list show only after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, prizeNames);
        listView.setAdapter(adapter);
        // Until a reply arrives, the empty view also serves as the loading message set below.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes the adapter's list, prizeNames, and because the lists are
                // parallel it is valid for prizeIds too.
                data.putExtra("prize", prizeIds.get(position));
                data.putExtra("prize_name", prizeNames.get(position));
                setResult(10001, data);
                finish();
            }
        });

        PayIntentParams params = getIntent().getParcelableExtra("com_velviria_pay_intent_params");
        if (params == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(params.userId)) {
            // 优惠券属于用户，没有登录时先登录
            PayConfig.login(this);
            finish();
            return;
        }
        emptyView.setText(R.string.com_velviria_pay_prize_loading);
        // The 1 and the channel name go to the query as they are; a reply status of 1 means
        // success, and any other status shows an empty list.
        PayOrderManager.getInstance(this).queryPrizeList(params.userId, params.productId, params.serviceId, 1,
                AppConfig.getChannelName(this), params.appId, new MMCPayController.ResultListener() {
                    @Override
                    public void onResult(String content, int status) {
                        showPrizes(status == 1 ? content : null);
                    }
                });
    }

    private void showPrizes(String content) {
        // The reply can arrive after the user has left the screen, and the views are then left
        // alone.
        if (isFinishing()) {
            return;
        }
        prizeIds.clear();
        prizeNames.clear();
        try {
            // A null content, meaning a failed query, parses as an empty array, so the list ends
            // up empty without an error.
            JSONArray array = new JSONArray(content == null ? "[]" : content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject prize = array.getJSONObject(i);
                prizeIds.add(prize.getString("prizeid"));
                prizeNames.add(prize.getString("name"));
            }
        } catch (JSONException e) {
            // One bad entry empties both lists rather than leaving them misaligned. For example,
            // if entry 2 has prizeid but no name, the id is added before the name lookup throws,
            // and ids would hold one more item than names.
            prizeIds.clear();
            prizeNames.clear();
        }
        // The empty text shows only when no coupons came back; when there are entries, the list
        // hides this view.
        emptyView.setText(R.string.com_velviria_pay_prize_empty);
        adapter.notifyDataSetChanged();
    }
}
