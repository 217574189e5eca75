/*
 * Holds the purchasable item ids and the local bookkeeping behind a payment result screen. Merit
 * points are summed in SharedPreferences, orders are recorded through OrderUtil, and person data
 * travels in the payment's JSON service content. notifyPay routes a paid itemId either to addMerit
 * or to a one-time order record, and may then pass it on to the parent's notifyPay. Static helpers
 * convert between PersonMap and ServiceContent. A timestamp kept per position in a second
 * preferences file limits a merit grant to once per calendar day. Subclasses supply the selection
 * and merit-eligibility callbacks.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BuddhaBlessingPay extends PayResultActivity implements MMCPayController.PayCallback {

    public static boolean enabled;

    public boolean canPay(Context context) {
        return true;
    }

    /**
     * Five Buddha item ids in a fixed order. The suffixed arrays below keep this order and add
     * _16, _17, _18 or _2019, so one index names the same figure in every family.
     */
    public static String[] buddhaIds = {
            "mll_benmingfo_guanshiyinpusa",
            "mll_wenshupusa",
            "mll_yaoshifo",
            "mll_dizangwangpusa",
            "mll_milefo"
    };

    /**
     * Three entries, index-aligned with meritPackageIds and meritAmounts; all three hold one
     * identical id.
     */
    public static String[] meritIds = {
            "mll_benmingfo_gongdepai",
            "mll_benmingfo_gongdepai",
            "mll_benmingfo_gongdepai",
    };

    /**
     * Index-aligned with meritAmounts, so index 1 is the 168-point package.
     */
    public static final String[] meritPackageIds = {
            "benmingfo_48diangongde", // 48功德
            "benmingfo_168diangongde", // 168功德
            "benmingfo_588diangongde", // 588功德
    };

    // 前8位为16的幂
    public static final int[] sequence = {
            1, // 第1位
            1 * 16, // 第2位
            1 * 16 * 16, // 第3位
            1 * 16 * 16 * 16, // 第4位
            1 * 16 * 16 * 16 * 16, // 第5位
            1 * 16 * 16 * 16 * 16 * 16, // 第6位
            1 * 16 * 16 * 16 * 16 * 16 * 16, // 第7位
            1 * 16 * 16 * 16 * 16 * 16 * 16 * 16, // 第8位
            111111111, // 第9位
            222222222, // 第10位
            333333333, // 第11位
    };

    /**
     * Chosen once when the class is initialised, from Logger.debug; changing the debug flag later
     * does not change this value.
     */
    public static String payAppId = Logger.debug ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";

    public static final String[] buddhaIds16 = {
            "mll_benmingfo_guanshiyinpusa_16",
            "mll_wenshupusa_16",
            "mll_yaoshifo_16",
            "mll_dizangwangpusa_16",
            "mll_milefo_16",
    };

    public static final String[] meritIds16 = {
            "mll_benmingfo_gongdepai_16",
            "mll_benmingfo_gongdepai_16",
            "mll_benmingfo_gongdepai_16",
    };

    public static final String[] buddhaIds17 = {
            "mll_benmingfo_guanshiyinpusa_17",
            "mll_wenshupusa_17",
            "mll_yaoshifo_17",
            "mll_dizangwangpusa_17",
            "mll_milefo_17",
    };

    public static final String[] buddhaIds18 = {
            "mll_benmingfo_guanshiyinpusa_18",
            "mll_wenshupusa_18",
            "mll_yaoshifo_18",
            "mll_dizangwangpusa_18",
            "mll_milefo_18",
    };

    public static final String[] buddhaIds2019 = {
            "mll_benmingfo_guanshiyinpusa_2019",
            "mll_wenshupusa_2019",
            "mll_yaoshifo_2019",
            "mll_dizangwangpusa_2019",
            "mll_milefo_2019",
    };

    public static final String[] meritIds17 = {
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17",
    };

    public static final String[] meritIds18 = {
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18",
    };

    public static final String[] meritIds2019 = {
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019",
    };

    /**
     * Three merit ids followed by the five Buddha ids of the same family, in buddhaIds order;
     * allIds18 and allIds2019 use the same layout.
     */
    public static final String[] allIds17 = {
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_guanshiyinpusa_17",
            "mll_wenshupusa_17",
            "mll_yaoshifo_17",
            "mll_dizangwangpusa_17",
            "mll_milefo_17",
    };

    public static final String[] allIds18 = {
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_guanshiyinpusa_18",
            "mll_wenshupusa_18",
            "mll_yaoshifo_18",
            "mll_dizangwangpusa_18",
            "mll_milefo_18",
    };

    public static final String[] allIds2019 = {
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_guanshiyinpusa_2019",
            "mll_wenshupusa_2019",
            "mll_yaoshifo_2019",
            "mll_dizangwangpusa_2019",
            "mll_milefo_2019",
    };

    /**
     * Points added per merit tier. notifyPay picks the amount by the index of the meritIds2019
     * entry that matched.
     */
    public static final int[] meritAmounts = {
            48, // 48功德
            168, // 168功德
            588, // 588功德
    };

    /**
     * Reads the running total, treating the absent-key default of -1 as 0, adds amount and writes
     * the result back with commit, so the value is stored before the method returns. Example: a
     * stored 48 plus an amount of 5 saves 53.
     */
    public static void addMerit(Context context, int amount) {
        SharedPreferences mGongdeShared = context.getSharedPreferences("gongde_share_pref", 0);
        int gongde = mGongdeShared.getInt("gongde_total", -1);
        if (gongde == -1) {
            gongde = 0;
        }
        gongde += amount;
        mGongdeShared.edit().putInt("gongde_total", gongde).commit();
    }

    /**
     * Records an order keyed by orderId under the benmingfo tag, with a true flag stored under
     * that same id.
     */
    public static void saveOrder(Context context, String orderId, MMCPayController.ServiceContent content) {
        OrderMap orderMap = OrderMap.newInstance(orderId, "benmingfo");
        orderMap.putBoolean(orderId, true);
        OrderUtil.addOrder(context, orderMap);
    }

    /**
     * Uses the same file, key and -1 default as addMerit, so a total that was never written reads
     * as 0.
     */
    public static int getMerit(Context context) {
        SharedPreferences mGongdeShared = context.getSharedPreferences("gongde_share_pref", 0);
        int gongde = mGongdeShared.getInt("gongde_total", -1);
        if (gongde == -1) {
            gongde = 0;
        }
        return gongde;
    }

    /**
     * Stores the buyer parsed from the JSON content. It then records an order keyed by that
     * person's fingerprint, with the first 2019 merit id as the bought item.
     */
    public static void savePurchase(Context context, MMCPayController.ServiceContent content) {
        PersonMap personMap = toPersonMap(content);
        PersonStore.addPerson(context, personMap);

        OrderMap orderMap = OrderMap.newInstance(personMap.getFingerPrint2(), "benmingfo");
        orderMap.putString("order_buy_item", BuddhaBlessingPay.meritIds2019[0]);
        OrderUtil.addOrder(context, orderMap);
    }

    /**
     * Reverses toServiceContent: the same four JSON keys fill the PersonMap, and buy_foxiang
     * serves both as the last newInstance argument and as person_postion. optString turns missing
     * keys into empty strings. Null content or a parse failure returns null, so callers have to
     * check for it.
     */
    public static PersonMap toPersonMap(MMCPayController.ServiceContent serviceContent) {
        String content = serviceContent.getContent();
        if (content == null)
            return null;
        Logger.print("content:" + content);
        try {
            JSONObject jsonObj = new JSONObject(content);
            PersonMap personMap = PersonMap.newInstance(jsonObj.optString("buy_foxiang_name"), 0, 0L, 0, jsonObj.optString("buy_foxiang"));
            personMap.putString("person_time", jsonObj.optString("buy_foxiang_time"));
            personMap.putString("person_wish", jsonObj.optString("buy_foxiang_wish"));
            personMap.putString("person_postion", jsonObj.optString("buy_foxiang"));
            return personMap;
        } catch (Exception e) {
            Logger.printError("ServiceContent ---> PersonMap 转换出错！");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the four person fields under the keys that toPersonMap reads back. If a put throws,
     * the object keeps the fields added before it and is still returned.
     */
    public static MMCPayController.ServiceContent toServiceContent(PersonMap personMap) {
        JSONObject serviceContent = new JSONObject();
        try {
            serviceContent.put("buy_foxiang", personMap.getString("person_postion"));
            serviceContent.put("buy_foxiang_name", personMap.getName());
            serviceContent.put("buy_foxiang_time", personMap.getString("person_time"));
            serviceContent.put("buy_foxiang_wish", personMap.getString("person_wish"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = serviceContent.toString();
        return new MMCPayController.ServiceContent(1, content);
    }

    /**
     * Eight figure names in simplified characters; altNamesSecond holds the same names in
     * traditional characters at matching indexes.
     */
    final String[] altNamesFirst = new String[]{"千手观音菩萨", "虚空藏菩萨",
            "文殊菩萨", "普贤菩萨", "大势至菩萨", "大日如来", "不动尊菩萨", "阿弥陀佛"};
    final String[] altNamesSecond = new String[]{"千手觀音菩薩", "虛空藏菩薩",
            "文殊菩薩", "普賢菩薩", "大勢至菩薩", "大日如來", "不動尊菩薩", "阿彌陀佛"};

    /**
     * Subclass hooks for the screen's choices. canBuyMerit lets a subclass decide whether a merit
     * purchase of the given amount may go ahead.
     */
    public abstract void onPersonSelected(int selectedPosition, PersonMap personMap);

    public abstract void onAmountSelected(int amount);

    public void onPrepare(Context context) {
    }

    public abstract boolean canBuyMerit(int amount, Context context);

    /**
     * The base version returns null; a subclass can override it to supply a host.
     */
    public PayResultActivity getHost() {
        return null;
    }

    /**
     * Called with the itemId that was paid for, after one analytics event. The merit ids are
     * tested in order against meritIds2019, and the first match adds that index's meritAmounts
     * value before the parent is notified. Any other id is saved as an order only when no order
     * for it exists yet. The parent is notified only in that case, so a repeat notification for an
     * item already stored does nothing beyond the analytics event.
     */
    @Override
    protected void notifyPay(String itemId) {

        // 判断购买内容
        MobclickAgent.onEvent(BuddhaBlessingPay.this.getActivity(), "成功付费");
        if (meritIds2019[0].equals(itemId)) { // 48功德
            addMerit(BuddhaBlessingPay.this.getActivity(), meritAmounts[0]);
        } else if (meritIds2019[1].equals(itemId)) { // 168功德
            addMerit(BuddhaBlessingPay.this.getActivity(), meritAmounts[1]);
        } else if (meritIds2019[2].equals(itemId)) { // 588功德
            addMerit(BuddhaBlessingPay.this.getActivity(), meritAmounts[2]);
        } else {
            if (OrderUtil.queryOrders(BuddhaBlessingPay.this.getActivity(), itemId).isEmpty()) { // 如果购买记录
                // 没有保存过
                OrderMap orderMap = OrderMap.newInstance(itemId, "benmingfo");
                OrderUtil.addOrder(BuddhaBlessingPay.this.getActivity(), orderMap);
                super.notifyPay(itemId);
            }
            // Returns here so that, for a non-merit item, the super call below is never reached,
            // whether or not the item was new.
            return;
        }
        super.notifyPay(itemId);
    }

    // 做过签到
    public static boolean isCheckedInToday(Context context, int pos) {
        // Returns true when the time stored for pos falls on today's day of year or later, in a
        // year no earlier than this one. Example: now is day 100 and stored is day 100 of the same
        // year, so 0 < 1 and the result is true. Stored day 99 gives 1, so false. Stored day 365
        // of last year gives a negative difference, but year > dYear, so false. A key never set
        // reads 0, the epoch, whose year is earlier, so false.
        SharedPreferences xiangSharedPref = context
                .getSharedPreferences("xiang_sharedPref",
                        Context.MODE_PRIVATE);
        long timeLong = xiangSharedPref.getLong("xiangTime_" + pos, 0);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int dayTime = mCalendar.get(Calendar.DAY_OF_YEAR);
        int year = mCalendar.get(Calendar.YEAR);
        // The same Calendar is reused for the stored time, so today's values have to be read
        // before this reset.
        mCalendar.setTimeInMillis(timeLong);
        int dTime = mCalendar.get(Calendar.DAY_OF_YEAR);
        int dYear = mCalendar.get(Calendar.YEAR);
        if (Logger.debug)
            Logger.printTagged(
                    "goShare",
                    "dTime = " + dTime + " dayTime = "
                            + dayTime);
        // 跨年时按年份判断
        return (dayTime - dTime) < 1 && year <= dYear;
    }

    // 每日签到获取功德
    public static void grantDailyMerit(Context context, int pos) {
        // Uses the exact negation of the isCheckedInToday test, so it grants only when that method
        // would return false. A grant adds 5 points, shows a toast and stores the current time for
        // pos, so a second call on the same day does nothing.
        SharedPreferences xiangSharedPref = context
                .getSharedPreferences("xiang_sharedPref",
                        Context.MODE_PRIVATE);
        long timeLong = xiangSharedPref.getLong("xiangTime_" + pos, 0);

        Calendar mCalendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        mCalendar.setTimeInMillis(now);
        int dayTime = mCalendar.get(Calendar.DAY_OF_YEAR);
        int year = mCalendar.get(Calendar.YEAR);
        mCalendar.setTimeInMillis(timeLong);
        int dTime = mCalendar.get(Calendar.DAY_OF_YEAR);
        int dYear = mCalendar.get(Calendar.YEAR);
        if (Logger.debug)
            Logger.printTagged(
                    "goShare",
                    "dTime = " + dTime + " dayTime = "
                            + dayTime);
        // 跨年时按年份判断
        if ((dayTime - dTime) >= 1 || year > dYear) {
            // 拜佛一次增加5个功德
            addMerit(context, 5);
            Toast.makeText(context, context.getString(R.string.benmingfo_xiang_gongde), Toast.LENGTH_LONG).show();
            // Each pos has its own key, so checking in at one position does not block another.
            xiangSharedPref.edit().putLong("xiangTime_" + pos, now).commit();
        }
    }

    /**
     * Stores amountIndex joined to the text true under buyserver; for example, 2 becomes "2true".
     * parseBuyContent reads this value back as the person name.
     */
    public static MMCPayController.ServiceContent buildBuyContent(int amountIndex) {
        JSONObject serviceContent = new JSONObject();
        try {
            serviceContent.put("buyserver", amountIndex + "" + true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = serviceContent.toString();
        return new MMCPayController.ServiceContent(1, content);
    }

    /**
     * Reads buyserver and butgonede. buildBuyContent writes only buyserver, so butgonede comes
     * back as an empty string for its output. Null content or bad JSON returns null.
     */
    public static PersonMap parseBuyContent(MMCPayController.ServiceContent serviceContent) {
        String content = serviceContent.getContent();
        if (content == null)
            return null;
        Logger.print("content:" + content);
        try {
            JSONObject jsonObj = new JSONObject(content);
            String buychecked = jsonObj.optString("buyserver");
            String butgonede = jsonObj.optString("butgonede");
            PersonMap personMap = PersonMap.newInstance(buychecked, 0, 0L, 0, "benmingfo");

            personMap.putString("buyserver", buychecked);
            personMap.putString("butgonede", butgonede);
            return personMap;
        } catch (Exception e) {
            Logger.printError("ServiceContent ---> PersonMap 转换出错！");
            e.printStackTrace();
        }
        return null;
    }
}
