package oms.mmc.app.callback;

/**
 * Marks a fragment that reports back to the activity holding it.
 */
public interface FragmentCallback {
}
