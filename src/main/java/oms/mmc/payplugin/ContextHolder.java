/*
 * Base for modules that receive a Context after construction. ModuleFactory sets the context
 * through the protected setter.
 */
package oms.mmc.payplugin;

import android.content.Context;

public class ContextHolder {
    Context context;

    public Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }
}
