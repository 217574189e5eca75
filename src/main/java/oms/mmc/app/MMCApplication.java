package oms.mmc.app;

import android.app.Activity;
import android.app.Application;

import oms.mmc.payplugin.ModuleFactory;

/**
 * Application base of the maker's library: holds the one ModuleFactory that the pay modules are
 * registered in, and lets subclasses register them in initModules when the process starts.
 */
public class MMCApplication extends Application {

    private final ModuleFactory moduleFactory = new ModuleFactory();

    @Override
    public void onCreate() {
        super.onCreate();
        initModules();
        registerRouters();
    }

    /**
     * Registers the modules in getModuleFactory(); runs first in onCreate.
     */
    protected void initModules() {
    }

    protected void registerRouters() {
    }

    public ModuleFactory getModuleFactory() {
        return moduleFactory;
    }

    // Other names callers use for getModuleFactory().
    public ModuleFactory getPayModuleManager() { return getModuleFactory(); }
    public ModuleFactory getPayServiceProvider() { return getModuleFactory(); }
    public ModuleFactory getPayManager() { return getModuleFactory(); }
    public ModuleFactory getPayFactory() { return getModuleFactory(); }
    public ModuleFactory getPayProvider() { return getModuleFactory(); }

    /**
     * Lets callback follow the activity lifecycle events of the activity's application.
     */
    public static void registerActivityCallback(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        activity.getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
