/*
 * Base for the payment-result screen that adds merit points and records orders after a purchase.
 * Static helpers keep a running merit total in the gongde_share_pref preferences. They also turn
 * buyer or server choices into JSON ServiceContent for the pay controller and turn it back into a
 * PersonMap, save orders through OrderUtil, and give 5 merit at most once per calendar day per
 * server number for sharing. notifyPay ties these together when a payment succeeds. Subclasses
 * supply the purchase and server-selection callbacks and the canBuy check.
 */
package oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020.R;
import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.payplugin.PayResultActivity;
import oms.mmc.user.PersonMap;
import oms.mmc.user.PersonStore;
import oms.mmc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeritPayBase extends PayResultActivity implements MMCPayController.PayCallback {
    /**
     * Each buddha key set holds five keys; the year-suffixed sets (16, 17, 18, 2019, 2020) use the
     * same names with the suffix added.
     */
    public static String[] buddhaKeys = {"mll_benmingfo_guanshiyinpusa", "mll_wenshupusa",
            "mll_yaoshifo", "mll_dizangwangpusa", "mll_milefo"};
    /**
     * Each meritKeys set holds three entries, all the same string.
     */
    public static String[] meritKeys = {"mll_benmingfo_gongdepai", "mll_benmingfo_gongdepai",
            "mll_benmingfo_gongdepai"};

    public static final String[] buddhaKeys16 = {"mll_benmingfo_guanshiyinpusa_16", "mll_wenshupusa_16",
            "mll_yaoshifo_16", "mll_dizangwangpusa_16", "mll_milefo_16"};
    public static final String[] meritKeys16 = {"mll_benmingfo_gongdepai_16", "mll_benmingfo_gongdepai_16",
            "mll_benmingfo_gongdepai_16"};

    public static final String[] buddhaKeys17 = {"mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17",
            "mll_yaoshifo_17", "mll_dizangwangpusa_17", "mll_milefo_17"};
    public static final String[] buddhaKeys18 = {"mll_benmingfo_guanshiyinpusa_18", "mll_wenshupusa_18",
            "mll_yaoshifo_18", "mll_dizangwangpusa_18", "mll_milefo_18"};

    public static final String[] buddhaKeys2019 = {"mll_benmingfo_guanshiyinpusa_2019", "mll_wenshupusa_2019",
            "mll_yaoshifo_2019", "mll_dizangwangpusa_2019", "mll_milefo_2019"};
    public static final String[] buddhaKeys2020 = {"mll_benmingfo_guanshiyinpusa_2020", "mll_wenshupusa_2020",
            "mll_yaoshifo_2020", "mll_dizangwangpusa_2020", "mll_milefo_2020"};

    public static final String[] meritKeys17 = {"mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17"};
    public static final String[] meritKeys18 = {"mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18"};

    public static final String[] meritKeys2019 = {"mll_benmingfo_gongdepai_2019", "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019"};
    public static final String[] meritKeys2020 = {"mll_benmingfo_gongdepai_2020", "mll_benmingfo_gongdepai_2020",
            "mll_benmingfo_gongdepai_2020"};
    /**
     * Each allKeys set is that year's three merit keys followed by its five buddha keys, eight in
     * all.
     */
    public static final String[] allKeys17 = new String[]{"mll_benmingfo_gongdepai_17", "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_gongdepai_17",
            "mll_benmingfo_guanshiyinpusa_17", "mll_wenshupusa_17",
            "mll_yaoshifo_17", "mll_dizangwangpusa_17", "mll_milefo_17"};

    public static final String[] allKeys18 = new String[]{"mll_benmingfo_gongdepai_18", "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_gongdepai_18",
            "mll_benmingfo_guanshiyinpusa_18", "mll_wenshupusa_18",
            "mll_yaoshifo_18", "mll_dizangwangpusa_18", "mll_milefo_18"};
    public static final String[] allKeys2019 = new String[]{"mll_benmingfo_gongdepai_2019", "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_gongdepai_2019",
            "mll_benmingfo_guanshiyinpusa_2019", "mll_wenshupusa_2019",
            "mll_yaoshifo_2019", "mll_dizangwangpusa_2019", "mll_milefo_2019"};
    public static final String[] allKeys2020 = new String[]{"mll_benmingfo_gongdepai_2020", "mll_benmingfo_gongdepai_2020",
            "mll_benmingfo_gongdepai_2020",
            "mll_benmingfo_guanshiyinpusa_2020", "mll_wenshupusa_2020",
            "mll_yaoshifo_2020", "mll_dizangwangpusa_2020", "mll_milefo_2020"};
    /**
     * lampMeritKeys and meritAmounts each hold three entries, matched by index.
     */
    public static final String[] lampMeritKeys = {"benmingfo_48diangongde", "benmingfo_168diangongde", "benmingfo_588diangongde"};

    public static final int[] bitFlags = {0x1, 0x10, 0x100, 0x1000, 0x10000, 0x100000, 0x1000000, 0x10000000, 111111111, 222222222, 333333333};
    public static final int[] meritAmounts = {48, 168, 588};

    /**
     * Eight titles, matched by index with titlesAlternate, which writes the same names in the
     * other Chinese script form.
     */
    final String[] titlesPrimary = {
            "千手观音菩萨", "虚空藏菩萨", "文殊菩萨", "普贤菩萨", "大势至菩萨", "大日如来", "不动尊菩萨", "阿弥陀佛"
    };
    final String[] titlesAlternate = {
            "千手觀音菩薩", "虛空藏菩薩", "文殊菩薩", "普賢菩薩", "大勢至菩薩", "大日如來", "不動尊菩薩", "阿彌陀佛"
    };

    /**
     * A missing key reads as the default -1, which maps to 0, so a fresh install reports a total
     * of 0.
     */
    public static int getMeritTotal(Context context) {
        SharedPreferences sp = context.getSharedPreferences("gongde_share_pref", Context.MODE_PRIVATE);
        int meritTotal = sp.getInt("gongde_total", -1);
        if (meritTotal == -1) {
            return 0;
        } else {
            return meritTotal;
        }
    }

    /**
     * 解析个人信息，生成用于付款 ServiceContent
     */
    public static MMCPayController.ServiceContent toServiceContent(PersonMap pm) {
        // If a put throws JSONException, the exception is only printed and the fields after it are
        // left out. The payload takes the person_postion, person_time and person_wish strings plus
        // the name.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("buy_foxiang", pm.getString("person_postion"));
            jobj.put("buy_foxiang_name", pm.getName());
            jobj.put("buy_foxiang_time", pm.getString("person_time"));
            jobj.put("buy_foxiang_wish", pm.getString("person_wish"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jobj.toString();
        MMCPayController.ServiceContent mcs = new MMCPayController.ServiceContent(1, content);
        return mcs;
    }

    /**
     * 将 ServiceContent 转换成 PersonMap
     */
    public static PersonMap toPersonMap(MMCPayController.ServiceContent serviceContent) {
        String content = serviceContent.getContent();
        if (content == null) {
            return null;
        } else {
            Logger.print("content:" + content);
        }
        PersonMap personMap = null;
        try {
            // optString gives "" for an absent key, so missing fields become empty strings instead
            // of failing. buy_foxiang is used both as the PersonMap's last constructor argument
            // and as person_postion.
            JSONObject jobj = new JSONObject(content);
            String name = jobj.optString("buy_foxiang_name");
            personMap = PersonMap.newInstance(name, 0, 0L, 0, jobj.optString("buy_foxiang"));
            personMap.putString("person_time", jobj.optString("buy_foxiang_time"));
            personMap.putString("person_wish", jobj.optString("buy_foxiang_wish"));
            personMap.putString("person_postion", jobj.optString("buy_foxiang"));

        } catch (Exception e) {
            // Any parse error, such as content that is not a JSON object, returns null, so callers
            // must handle null here as well as for null content.
            Logger.error("ServiceContent ---> PersonMap 转换出错！");
            e.printStackTrace();
            return null;
        }
        return personMap;
    }

    /**
     * Reads, adds and writes back with commit, which writes at once. For example, a stored 100
     * plus a merit of 48 stores 148, and a missing total starts from 0.
     */
    public static void addMerit(Context context, int merit) {
        SharedPreferences sp = context.getSharedPreferences("gongde_share_pref", Context.MODE_PRIVATE);
        int meritTotal = sp.getInt("gongde_total", -1);
        if (meritTotal == -1) {
            meritTotal = 0;
        }
        meritTotal += merit;
        sp.edit().putInt("gongde_total", meritTotal).commit();
    }

    public abstract void onPersonBought(int pos, PersonMap pm);

    /**
     * Default hooks: no preparation, always available and no container. Subclasses may override
     * them.
     */
    public void onPrepare(Context context) {
    }

    public boolean isAvailable(Context context) {
        return true;
    }

    public PayResultActivity getContainer() {
        return null;
    }

    public abstract void onServerSelected(int serverId);

    /**
     * 记录订单
     */
    public static void recordOrder(Context context, String orderNumber,
                                   MMCPayController.ServiceContent content) {
        // 记录这个工单
        OrderMap order = OrderMap.newInstance(orderNumber, "benmingfo");
        // The order number is used twice: as the OrderMap identifier and as a boolean flag set to
        // true.
        order.putBoolean(orderNumber, true);
        OrderUtil.saveOrder(context, order);
    }

    public static void saveBuyOrder(Context context, MMCPayController.ServiceContent content) {
        // Saves the decoded person first, then saves an order keyed by that person's
        // getFingerPrint2 value and tagged with the first 2020 merit key as the bought item.
        PersonMap map = toPersonMap(content);
        // 将个人信息写入到本地
        PersonStore.addPerson(context, map);
        OrderMap order = OrderMap.newInstance(map.getFingerPrint2(), "benmingfo");
        // 记录所购买的物品名称
        order.putString("order_buy_item", MeritPayBase.meritKeys2020[0]);
        // 保存订单
        OrderUtil.saveOrder(context, order);
    }

    public static MMCPayController.ServiceContent toServerContent(int serverPos) {
        JSONObject jobj = new JSONObject();
        try {
            // The value is the position followed by the text true, so position 2 gives "2true". No
            // butgonede field is written here.
            jobj.put("buyserver", serverPos + "" + true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jobj.toString();
        MMCPayController.ServiceContent mcs = new MMCPayController.ServiceContent(1, content);
        return mcs;
    }

    /**
     * 将 ServiceContent 转换成 PersonMap
     */
    public static PersonMap parseServerContent(MMCPayController.ServiceContent serviceContent) {
        String content = serviceContent.getContent();
        if (content == null) {
            return null;
        } else {
            Logger.print("content:" + content);
        }
        PersonMap personMap = null;
        try {
            JSONObject jobj = new JSONObject(content);
            // The name comes from buyserver ("2true" for position 2). butgonede is read into the
            // local named sex and is "" when absent. The fixed "benmingfo" takes the place of the
            // buy_foxiang value that toPersonMap uses.
            String name = jobj.optString("buyserver");
            String sex = jobj.optString("butgonede");
            personMap = PersonMap.newInstance(name, 0, 0L, 0, "benmingfo");
            personMap.putString("buyserver", name);
            personMap.putString("butgonede", sex);
        } catch (Exception e) {
            Logger.error("ServiceContent ---> PersonMap 转换出错！");
            e.printStackTrace();
            return null;
        }
        return personMap;
    }

    public static void awardDailyShare(Context context, int serverNumber) {
        // Share times are stored per server number under xiangTime_<n> in xiang_sharedPref; mode 0
        // is MODE_PRIVATE. isSharedToday uses the same key and the same day rule.
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiang_sharedPref", 0);
        String key = "xiangTime_" + serverNumber;
        // A missing key reads as 0, the epoch, whose year differs from the current one, so a first
        // share earns merit.
        long sTime = sharedPreferences.getLong(key, 0);
        Calendar sCalendar = Calendar.getInstance();
        long curTime = System.currentTimeMillis();
        sCalendar.setTimeInMillis(curTime);
        int dayTime = sCalendar.get(Calendar.DAY_OF_YEAR);
        int curYear = sCalendar.get(Calendar.YEAR);
        sCalendar.setTimeInMillis(sTime);
        int dTime = sCalendar.get(Calendar.DAY_OF_YEAR);
        int dYear = sCalendar.get(Calendar.YEAR);
        if (Logger.enabled) {
            Logger.log("goShare", "dTime = " + dTime + " dayTime = " + dayTime);
        }
        // 每天只累加一次功德
        if (dayTime - dTime >= 1 || curYear != dYear) {
            MeritPayBase.addMerit(context, 5);
            Toast.makeText(context, context.getString(R.string.year_2020_benmingfo_xiang_gongde), Toast.LENGTH_LONG).show();
            sharedPreferences.edit().putLong(key, curTime).commit();
        }
    }

    /**
     * Uses the same test as awardDailyShare and returns true exactly when that method would give
     * no merit now, for example after a share earlier today.
     */
    public static boolean isSharedToday(Context context, int serverNumber) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiang_sharedPref", 0);
        String key = "xiangTime_" + serverNumber;
        long lastTime = sharedPreferences.getLong(key, 0);
        Calendar sCalendar = Calendar.getInstance();
        long curTime = System.currentTimeMillis();
        sCalendar.setTimeInMillis(curTime);
        int dayTime = sCalendar.get(Calendar.DAY_OF_YEAR);
        int curYear = sCalendar.get(Calendar.YEAR);
        sCalendar.setTimeInMillis(lastTime);
        int dTime = sCalendar.get(Calendar.DAY_OF_YEAR);
        int dYear = sCalendar.get(Calendar.YEAR);
        if (Logger.enabled) {
            Logger.log("goShare", "dTime = " + dTime + " dayTime = " + dayTime);
        }
        if (dayTime - dTime >= 1 || curYear != dYear) {
            return false;
        } else {
            return true;
        }
    }

    public abstract boolean canBuy(int serverId, Context context);

    /**
     * 付款成功通知，累加功德
     */
    @Override
    protected void notifyPay(String orderNumber) {
        // The analytics event is logged for every payment notice, before any branch.
        MobclickAgent.onEvent(getActivity(), "成功付费");

        // 对不同的订单累加不同的功德
        if (meritKeys2020[0].equals(orderNumber)) {
            addMerit(getActivity(), meritAmounts[0]);
        } else if (meritKeys2020[1].equals(orderNumber)) {
            addMerit(getActivity(), meritAmounts[1]);
        } else if (meritKeys2020[2].equals(orderNumber)) {
            addMerit(getActivity(), meritAmounts[2]);
        } else {
            // 查询 order
            if (OrderUtil.queryOrders(getActivity(), orderNumber).isEmpty()) {
                // 插入这个工单
                OrderMap order = OrderMap.newInstance(orderNumber, "benmingfo");
                OrderUtil.saveOrder(getActivity(), order);

                super.notifyPay(orderNumber); // 转发付款通知 -- super
            }
            // Returns here so the forward at the end runs only for merit keys and not a second
            // time for a new order.
            return;
        }

        // 转发付款通知
        super.notifyPay(orderNumber);
    }
}
