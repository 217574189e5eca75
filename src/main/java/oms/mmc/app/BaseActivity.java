package oms.mmc.app;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import oms.mmc.payplugin.ModuleFactory;

/**
 * Activity base of the maker's library: the activity itself and the application's ModuleFactory
 * under the names the screens use.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    // Other names callers use for getActivity().
    public Activity getActivityContext() { return getActivity(); }
    public Activity getContext() { return getActivity(); }
    public Activity getCurrentActivity() { return getActivity(); }
    public Activity getResumedActivity() { return getActivity(); }
    public Activity getMainActivity() { return getActivity(); }

    /**
     * The ModuleFactory of the application, which must be an MMCApplication.
     */
    public ModuleFactory getPayManager() {
        return ((MMCApplication) getApplication()).getModuleFactory();
    }

    // Other names callers use for getPayManager().
    public ModuleFactory getPluginManager() { return getPayManager(); }
    public ModuleFactory getControllerManager() { return getPayManager(); }
    public ModuleFactory getVersionManager() { return getPayManager(); }
    public ModuleFactory getHelperManager() { return getPayManager(); }
    public ModuleFactory getServiceLocator() { return getPayManager(); }
    public ModuleFactory getPayController() { return getPayManager(); }
    public ModuleFactory getPayProvider() { return getPayManager(); }
    public ModuleFactory getPayFactory() { return getPayManager(); }
    public ModuleFactory getParentPage() { return getPayManager(); }

    /**
     * The splash screens' helpers.
     */
    public ComponentFactory getComponentFactory() {
        return new ComponentFactory();
    }
}
