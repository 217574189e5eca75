package oms.mmc.app;

import android.app.Activity;
import android.content.Context;

/**
 * Helpers that an edition keeps beside its splash screen: the provider of the next screen
 * (intent.IntentProvider) and the pay settings (config.MllPayConfig), both in the screen's own
 * package and made with the screen as their Context.
 */
public class ComponentFactory {

    public Object getIntentProvider(Activity activity) {
        return create(activity, "intent.IntentProvider");
    }

    public Object getPayConfig(Activity activity) {
        return create(activity, "config.MllPayConfig");
    }

    private Object create(Activity activity, String name) {
        String className = activity.getClass().getPackage().getName() + "." + name;
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException("no " + className, e);
        }
    }
}
