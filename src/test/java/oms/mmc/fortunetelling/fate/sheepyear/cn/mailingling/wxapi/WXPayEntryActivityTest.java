/*
 * Checks the WeChat pay entry screen: it reads a pay answer from its starting intent, hands it to
 * the WXPay flow already waiting, and finishes. weChatAnswer builds that intent with the extras
 * the SDK reads. waitingFlow records each listener callback as a string, so each test asserts the
 * exact list heard. Each test creates the waiting flow first, then builds the entry screen from
 * the intent.
 */
package oms.mmc.fortunetelling.fate.sheepyear.cn.mailingling.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.pay.PayResultListener;
import oms.mmc.pay.wxpay.WXPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The intent WeChat opens the entry with: the pay answer, with the SDK's token and checksum. */
    private static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The prepay id is what the success callback reports, so the paid test expects it inside
        // "paid ...".
        resp.prepayId = "wxSI00000001";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras the entry screen reads back.
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", "weixin://pay");
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum takes the same content, version and package values given in the extras
        // above.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://pay", 0x27000D00, "com.tencent.mm"));
        return intent;
    }

    /** A pay flow waiting for WeChat, as MMCPayController leaves it; returns what it heard. */
    private static List<String> waitingFlow() {
        // Callbacks append here in order; onFailed records "left" whatever its message.
        final List<String> heard = new ArrayList<String>();
        new WXPay(Robolectric.setupActivity(Activity.class), new PayResultListener() {
            @Override
            public void onSuccess(String result) {
                heard.add("paid " + result);
            }

            @Override
            public void onError(String errCode, String errStr) {
                heard.add("error " + errCode);
            }

            @Override
            public void onFailed(String msg) {
                heard.add("left");
            }
        });
        return heard;
    }

    @Test
    public void paidAnswerReachesTheWaitingFlowAndCloses() {
        List<String> heard = waitingFlow();

        // setup runs the entry screen's lifecycle, during which the answer is delivered, so the
        // listener has heard it by the time setup returns.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).setup().get();

        assertEquals("[paid wxSI00000001]", heard.toString());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledAnswerIsReportedAsLeft() {
        List<String> heard = waitingFlow();

        // A user cancel must arrive through onFailed, not onError.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();

        assertEquals("[left]", heard.toString());
    }
}
