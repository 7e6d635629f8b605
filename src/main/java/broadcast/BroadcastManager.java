package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts between the app's own parts (incoming call and SMS events). Receivers are
 * registered with a filter; an intent sent through sendBroadcast is delivered on the main thread to
 * every receiver whose filter matches its action.
 */
public class BroadcastManager {
    private static BroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private BroadcastManager(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.receivers) {
            this.receivers.put(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (this.receivers) {
            this.receivers.remove(receiver);
        }
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Queues the intent for the receivers registered now whose filter holds its action; returns
     * whether any matched.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this.receivers) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : this.receivers.entrySet()) {
                if (intent.getAction() != null && entry.getValue().hasAction(intent.getAction())) {
                    targets.add(entry.getKey());
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean stillRegistered;
                    synchronized (BroadcastManager.this.receivers) {
                        stillRegistered = BroadcastManager.this.receivers.containsKey(receiver);
                    }
                    if (stillRegistered) {
                        receiver.onReceive(BroadcastManager.this.appContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
