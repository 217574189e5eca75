/*
 * Keeps one shared FragmentConfig, created when the class loads, holding the FragmentHandler the
 * application sets.
 */
package oms.mmc.app.fragment.config;

/**
 * Holds the application's FragmentHandler.
 */
public class FragmentConfig {

    private static final FragmentConfig INSTANCE = new FragmentConfig();

    /**
     * Null until setFragmentHandler is called; a later call replaces the earlier handler.
     */
    private FragmentHandler fragmentHandler;

    public static FragmentConfig getInstance() {
        return INSTANCE;
    }

    public void setFragmentHandler(FragmentHandler fragmentHandler) {
        this.fragmentHandler = fragmentHandler;
    }
}
