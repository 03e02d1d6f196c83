/*
 * Stand-in for the Getui push SDK (not served, not rebuilt): lets the app's own push code run
 * without the push network. initialize makes a client id (random, kept in SharedPreferences
 * "push_stand_in" so it stays the same across runs) and starts the app's PushService. Once the
 * app has registered its GTIntentService, that service gets the service pid and the client id.
 * deliverTransmitMessage hands a pass-through message to it as the network would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private static PushManager instance;

    private Context appContext;
    private Class<? extends PushService> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String clientId;
    private boolean pushOn = true;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<? extends PushService> userPushService) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        pushServiceClass = userPushService;
        if (pushServiceClass != null) {
            appContext.startService(new Intent(appContext, pushServiceClass));
        }
        boolean first = clientId == null;
        clientId = id;
        if (first && intentServiceClass != null) {
            sendRegistration();
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        intentServiceClass = userIntentService;
        if (clientId != null) {
            sendRegistration();
        }
    }

    /** The client id, or null until initialize has run in this process. */
    public String getClientid(Context context) {
        return clientId;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        sendEvent(GTIntentService.EVENT_ONLINE, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, true));
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        sendEvent(GTIntentService.EVENT_ONLINE, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, false));
    }

    /** Stops the push service and the intent service; messages are no longer delivered. */
    public void stopService(Context context) {
        Context ctx = context.getApplicationContext();
        if (pushServiceClass != null) {
            ctx.stopService(new Intent(ctx, pushServiceClass));
        }
        if (intentServiceClass != null) {
            ctx.stopService(new Intent(ctx, intentServiceClass));
        }
        pushOn = false;
    }

    /** Acknowledges a message; the stand-in has no server to tell, so it logs it. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback task=" + taskid + " message=" + messageid + " action=" + actionid);
        return true;
    }

    /**
     * Hands a pass-through message with this payload to the registered GTIntentService, as the
     * push network would (new task and message ids). Returns false, delivering nothing, when push
     * is not initialized, no intent service is registered, or push is turned off.
     */
    public static boolean deliverTransmitMessage(Context context, byte[] payload) {
        PushManager manager = getInstance();
        if (manager.clientId == null || manager.intentServiceClass == null || !manager.pushOn) {
            return false;
        }
        Intent extras = new Intent()
                .putExtra(GTIntentService.EXTRA_APPID, "")
                .putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_PKG_NAME, context.getPackageName())
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, manager.clientId);
        manager.sendEvent(GTIntentService.EVENT_TRANSMIT, extras);
        return true;
    }

    private void sendRegistration() {
        sendEvent(GTIntentService.EVENT_PID, new Intent().putExtra(GTIntentService.EXTRA_PID, Process.myPid()));
        sendEvent(GTIntentService.EVENT_CLIENT_ID, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    private void sendEvent(String event, Intent extras) {
        if (appContext == null || intentServiceClass == null) {
            return;
        }
        Intent intent = new Intent(appContext, intentServiceClass);
        intent.putExtras(extras);
        intent.putExtra(GTIntentService.EXTRA_EVENT, event);
        appContext.startService(intent);
    }
}
