package oms.mmc.fortunetelling.fate.year_2020.mll.callback;

/**
 * Start and end of a button's animation (RoundButton.animateChange).
 */
public interface ClickCallback {
    void onStart();

    void onEnd();
}
