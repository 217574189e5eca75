/*
 * Maps string ids to ContextHolder subclasses and builds a fresh instance on each call. register
 * adds or replaces an entry. create looks up the id, instantiates the class by reflection through
 * its no-argument constructor, and hands it the context. Every lookup method below delegates to
 * create, so none of them returns a shared instance.
 */
package oms.mmc.payplugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按注册的id创建模块
 *
 */
public class ModuleFactory {
    /**
     * Not synchronized. Each id maps to one class, and a later register for the same id overwrites
     * the earlier one.
     */
    Map<String, Class<? extends ContextHolder>> registry = new HashMap<>();

    public ContextHolder create(Context context, String moduleId) {
        Class<? extends ContextHolder> type = registry.get(moduleId);
        // An unknown id returns null rather than throwing, so callers must check the result.
        if (type == null) {
            return null;
        }

        try {
            // The class needs an accessible no-argument constructor. Failures below are printed
            // and turn into null, but an IllegalArgumentException from setContext, such as
            // PayResultActivity's Activity check, is not caught and reaches the caller.
            ContextHolder contextHolder = type.newInstance();
            contextHolder.setContext(context);
            return contextHolder;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    // Other names callers use for create(context, moduleId).
    public ContextHolder getPayModule(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPayService(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getService(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPayHelper(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder buildPay(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder obtain(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPay(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPayment(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder lookup(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getHelper(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPlugin(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getController(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPayModel(Context context, String moduleId) { return create(context, moduleId); }
    public ContextHolder getPayUserInfo(Context context, String moduleId) { return create(context, moduleId); }

    public void register(String moduleId, Class<? extends ContextHolder> type) {
        registry.put(moduleId, type);
    }
}
