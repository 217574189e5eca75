/*
 * Limits a pay button to one use per six hours, keeping the last-use time in default shared
 * preferences under a caller-given key. If the window has not passed at creation, the button is
 * made unclickable. Otherwise a listener checks the window again on each click, forwards to the
 * caller's listener and then disables the button. The time itself is recorded only through
 * setClickable(true).
 */
package oms.mmc.common;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import oms.mmc.util.Logger;

/**
 * 给支付的按钮一个点击的时效性
 * <p>
 * 比如记录了一次时间之后，要过6小时才可以再次点击
 */
public class PayButtonGuard implements Enableable {
    private View button;
    private View.OnClickListener clickListener;
    private Context context;
    private String lastClickKey = "mmc_pbck_last";


    /**
     * lastClickName replaces the default key, so each distinct name gets its own six-hour window.
     */
    private PayButtonGuard(View button, String lastClickName) {
        this.button = button;
        this.context = button.getContext();
        this.lastClickKey = lastClickName;
        bindClick();
    }

    public static PayButtonGuard create(View butItem, String lastClickName) {
        return new PayButtonGuard(butItem, lastClickName);
    }

    private void bindClick() {

        // When the guard is locked at creation, no listener is attached and the method returns
        // early.
        if (!isClickAllowed(System.currentTimeMillis())) {// 如果不允许点击
            button.setClickable(false);
            return;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("[paybutton] onclicked");
                long currentTime = System.currentTimeMillis();
                if (!isClickAllowed(currentTime)) {
                    return;
                }

                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                button.setClickable(false);
            }
        });

    }

    private boolean isClickAllowed(long currentTime) {
        long lastClickTime = getLastClickTime();
        // 0 is the preference default, meaning no time has ever been saved.
        if (0 == lastClickTime) {
            return true;
        }
        // Six hours is 21,600,000 ms, which fits in an int. A time saved at 10:00 allows clicks
        // again from 16:00.
        return (currentTime - lastClickTime) >= (6 * 60 * 60 * 1000);
    }

    private long getLastClickTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(lastClickKey, 0);
    }

    private void saveClickTime(long time) {
        // commit() writes synchronously, so the time is stored before the button is locked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(lastClickKey, time).commit();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // true：记录当前时间并锁定按钮；false：恢复按钮可点击
    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            saveClickTime(System.currentTimeMillis());
            button.setClickable(false);
        } else {
            button.setClickable(true);
        }
    }
}
