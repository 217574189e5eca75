package oms.mmc.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import oms.mmc.util.Logger;

/**
 * WeChat opens <package>.wxapi.WXPayEntryActivity with the result of a payment. This reads it with
 * the WeChat SDK, hands it to the pay flow waiting in WXPayManager (paid, left by the user, or an
 * error) and closes.
 */
public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXPayUtils.createApi(this, WXPayConfig.resolveAppId(this), false, false);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleResult(intent);
    }

    private void handleResult(Intent intent) {
        // An intent the SDK does not accept as WeChat's carries no result.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("WXPay", "[WXPay] 微信支付结果 errCode=" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayCallback callback = WXPayManager.getInstance().getCallback();
            if (callback != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onPaySuccess(((PayResp) resp).prepayId);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onPayFailed(resp.errStr);
                } else {
                    callback.onPayError(String.valueOf(resp.errCode), resp.errStr);
                }
            }
        }
        finish();
    }
}
