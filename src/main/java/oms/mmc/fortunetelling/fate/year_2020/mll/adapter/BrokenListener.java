package oms.mmc.fortunetelling.fate.year_2020.mll.adapter;

/**
 * Start and end of the cloud split that CollectView plays when a favourite is unchecked.
 */
public interface BrokenListener {
    void onBrokenStart();

    void onBrokenEnd();
}
