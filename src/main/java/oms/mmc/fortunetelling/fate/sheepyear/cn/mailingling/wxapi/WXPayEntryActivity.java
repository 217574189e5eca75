/*
 * Empty activity that inherits all WeChat pay result handling from its base.
 */
package oms.mmc.fortunetelling.fate.sheepyear.cn.mailingling.wxapi;

import oms.mmc.pay.wxpay.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity{

}
