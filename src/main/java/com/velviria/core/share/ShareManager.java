package com.velviria.core.share;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.velviria.core.action.messagehandle.MessageHandler;

/**
 * The share library's entry: each channel is started with init, and a channel's action handler
 * opens the links and actions its shares carry. A callback or listener set for a channel that is
 * not started yet fires once init starts it.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private final SparseBooleanArray started = new SparseBooleanArray();
    private final SparseArray<MessageHandler> handlers = new SparseArray<>();
    private final SparseArray<Callback> callbacks = new SparseArray<>();
    private final SparseArray<OnActionListener> listeners = new SparseArray<>();

    public interface Callback {
        void onReady();
    }

    public interface OnActionListener {
        void onAction();
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int channel) {
        started.put(channel, true);
        Callback callback = callbacks.get(channel);
        if (callback != null) {
            callbacks.remove(channel);
            callback.onReady();
        }
        OnActionListener listener = listeners.get(channel);
        if (listener != null) {
            listeners.remove(channel);
            listener.onAction();
        }
    }

    public void setActionHandler(Context context, int channel, MessageHandler handler) {
        handlers.put(channel, handler);
    }

    public void setCallback(Context context, int channel, Callback callback) {
        if (started.get(channel)) {
            callback.onReady();
        } else {
            callbacks.put(channel, callback);
        }
    }

    public void setActionListener(Context context, int channel, OnActionListener listener) {
        if (started.get(channel)) {
            listener.onAction();
        } else {
            listeners.put(channel, listener);
        }
    }
}
