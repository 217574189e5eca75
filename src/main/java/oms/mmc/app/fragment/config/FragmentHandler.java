package oms.mmc.app.fragment.config;

/**
 * The application's handler for the library's fragments, set in FragmentConfig.
 */
public interface FragmentHandler {
}
