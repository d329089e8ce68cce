/*
 * Plain stand-in for the NetEase IM SDK (push, sign-in, audio), which cannot be had here: the
 * members the app calls. 
 * Sign-in is accepted for any account. While an account is signed in, the custom notifications
 * that the app's server queues for it, and the kick-out when the account signs in elsewhere (GET
 * im/poll on the server that the system property easynotifies.baseUrl names), are delivered on
 * the main thread to the observers the app registered.
 */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NIMClient {

    private static final long POLL_MS = 500;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Observer<CustomNotification>> NOTIFICATION_OBSERVERS = new CopyOnWriteArrayList<>();
    private static final List<Observer<StatusCode>> STATUS_OBSERVERS = new CopyOnWriteArrayList<>();
    private static volatile String account;
    private static volatile String session;
    private static volatile boolean signingIn;
    private static Thread poller;

    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == MsgServiceObserve.class) {
            return (T) MSG_OBSERVE;
        }
        if (type == AuthServiceObserver.class) {
            return (T) AUTH_OBSERVER;
        }
        if (type == AuthService.class) {
            return (T) AUTH;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    private static final MsgServiceObserve MSG_OBSERVE = new MsgServiceObserve() {
        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(NOTIFICATION_OBSERVERS, observer, register);
        }

        // In this stub the attachment-progress and message-status observers are dropped on
        // register and never receive an event, unlike the SDK, which keeps them and calls them as
        // uploads progress and message states change.
        @Override
        public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        }
    };

    private static final AuthServiceObserver AUTH_OBSERVER = new AuthServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(STATUS_OBSERVERS, observer, register);
        }
    };

    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            return new AbortableFuture<LoginInfo>() {
                private boolean aborted;

                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (aborted) {
                                return;
                            }
                            startPolling(info.getAccount());
                            dispatchStatus(StatusCode.LOGINED);
                            callback.onSuccess(info);
                        }
                    });
                }

                @Override
                public boolean abort() {
                    aborted = true;
                    return true;
                }
            };
        }

        @Override
        public void logout() {
            startPolling(null);
        }
    };

    private static void dispatchStatus(StatusCode status) {
        for (Observer<StatusCode> o : STATUS_OBSERVERS) {
            o.onEvent(status);
        }
    }

    private static synchronized void startPolling(String newAccount) {
        account = newAccount;
        session = java.util.UUID.randomUUID().toString();
        signingIn = newAccount != null;
        if (newAccount == null || (poller != null && poller.isAlive())) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (account != null) {
                    String current = account;
                    try {
                        boolean first = signingIn;
                        deliver(fetch(current, first));
                        if (first) {
                            signingIn = false;
                        }
                    } catch (Exception e) {
                        // the server is unreachable: try again at the next tick
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "nim-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static JsonArray fetch(String current, boolean first) throws Exception {
        String base = System.getProperty("easynotifies.baseUrl", "http://127.0.0.1:8089/");
        if (!base.endsWith("/")) {
            base += "/";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "im/poll?account="
                + URLEncoder.encode(current, "UTF-8") + "&session=" + session + (first ? "&event=login" : "")).openConnection();
        conn.setConnectTimeout(2000);
        conn.setReadTimeout(2000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonArray();
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(JsonArray events) {
        for (JsonElement e : events) {
            final JsonObject event = e.getAsJsonObject();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (event.has("status")) {
                        StatusCode status = StatusCode.valueOf(event.get("status").getAsString());
                        if (status == StatusCode.KICKOUT) {
                            account = null;
                        }
                        dispatchStatus(status);
                        return;
                    }
                    CustomNotification n = new CustomNotification(event.get("fromAccount").getAsString(),
                            event.get("time").getAsLong(), event.get("content").getAsString());
                    for (Observer<CustomNotification> o : NOTIFICATION_OBSERVERS) {
                        o.onEvent(n);
                    }
                }
            });
        }
    }
}
