package com.lanvanex.konect.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.lanvanex.konect.sdk.model.NotificationModel;

import org.json.JSONObject;

/**
 * The SDK's state: its context, preferences, settings, request queue and the app's callback.
 */
class Sdk {
    private static final Sdk instance = new Sdk();
    /**
     * initialize sets this last, after the fields it stands for.
     */
    private static boolean initialized = false;

    /**
     * Bound to the main looper, so posted tasks run on the main thread from any caller.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RequestQueue queue = new RequestQueue();
    private Context context;
    private UserPrefs prefs;
    private Config config;
    private IKonectNotificationsCallback appCallback;
    private boolean foregroundForcibly = false;

    /** Posts each call to the main thread, where it reaches the app's callback if there is one. */
    private final INotificationsAsyncCallback callback = (INotificationsAsyncCallback) Proxy.newProxyInstance(
            INotificationsAsyncCallback.class.getClassLoader(), new Class<?>[] {INotificationsAsyncCallback.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, final Method method, final Object[] args) {
                    // Every call returns null at once, so the interface's methods must return
                    // void. Exceptions from the app's callback go to the handler.
                    postToMainThread(new ExceptionSafetyRunnable() {
                        @Override
                        public void runSafety() throws Exception {
                            // appCallback is read when the task runs, not when the call is made.
                            if (appCallback != null) {
                                method.invoke(appCallback, args);
                            }
                        }
                    });
                    return null;
                }
            });

    static boolean isInitialized() {
        return initialized;
    }

    static Sdk getInstance() {
        return instance;
    }

    /**
     * The application is accepted for the callers' sake; the SDK keeps only its context.
     */
    synchronized void initialize(Context context, Application application, IKonectNotificationsCallback callback) {
        // The application context, so the SDK holds no activity.
        this.context = context.getApplicationContext();
        this.appCallback = callback;
        this.prefs = new UserPrefs(this.context);
        // Config reads the server url through getInstance(), so context must already be set here.
        this.config = new Config(this.context);
        NotificationModel.setContext(this.context);
        initialized = true;
    }

    Context getContext() {
        return context;
    }

    UserPrefs getPrefs() {
        return prefs;
    }

    Config getConfig() {
        return config;
    }

    RequestQueue getQueue() {
        return queue;
    }

    INotificationsAsyncCallback getCallback() {
        return callback;
    }

    void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

    void postToMainThreadDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Makes the SDK treat the app as in the foreground, for hosts whose activities it can't see.
     */
    void setForegroundForcibly() {
        // Nothing shown resets it.
        foregroundForcibly = true;
    }

    boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills in this process's importance.
        ActivityManager.getMyMemoryState(info);
        return foregroundForcibly || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Sends a named log with its parameters (null for none) to the server.
     */
    void sendLog(final String name, final JSONObject params) {
        queue.request(new Command() {
            @Override
            void execute() throws Exception {
                // One attempt and no completion. Null params send "{}".
                post("log", "name", name, "params", String.valueOf(params == null ? new JSONObject() : params));
            }
        }, null, 1);
    }

    String getString(String name) {
        // A missing resource gives id 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
