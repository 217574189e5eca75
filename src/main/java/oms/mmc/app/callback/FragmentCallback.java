package oms.mmc.app.callback;

/**
 * Marks a fragment that reports back to its host activity (the pay screen's PayFragment).
 */
public interface FragmentCallback {
}
