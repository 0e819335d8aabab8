/*
 * Stand-in for the Hyphenate IM SDK (a sign-in, messaging and calls service, not rebuilt here):
 * the service lives in this process. It keeps the accounts it was given, logs a client in when
 * the name and password match, and hands messages and calls between the clients logged in here.
 * Everything runs on the caller's thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    static final int NOT_LOGGED_IN = 201;
    static final int BAD_LOGIN = 202;
    static final int ALREADY_LOGGED_IN = 203;
    static final int USER_OFFLINE = 204;
    /** The user logged in on another client. */
    static final int LOGGED_IN_ELSEWHERE = 206;

    private static EMClient instance;
    // The service: accounts (name to password) and the client each user is logged in on, for the
    // application they belong to.
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, EMClient> online = new HashMap<>();
    private static Context process;

    Context context;
    private EMOptions options;
    private boolean debug;
    private volatile String user;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private EMChatManager chatManager = new EMChatManager(this);
    private EMCallManager callManager = new EMCallManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    public static synchronized EMClient getInstance() {
        if (instance == null) instance = new EMClient();
        return instance;
    }

    /**
     * Another user's client in this process, like a second device. It needs no init; without one
     * it sends no incoming-call broadcast.
     */
    public EMClient() {
    }

    /**
     * An init with another application starts afresh, as a new process would: no accounts, no
     * one logged in, no listeners.
     */
    public void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext();
        synchronized (EMClient.class) {
            if (app != process) {
                process = app;
                accounts.clear();
                online.clear();
            }
        }
        if (app != this.context) {
            user = null;
            connectionListeners.clear();
            chatManager = new EMChatManager(this);
            callManager = new EMCallManager(this);
        }
        this.context = app;
        this.options = options;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    void log(String text) {
        if (debug) Log.d("EMClient", user + ": " + text);
    }

    public void createAccount(String name, String password) throws HyphenateException {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            throw new HyphenateException("a user name and a password are needed");
        }
        synchronized (EMClient.class) {
            if (accounts.containsKey(name)) throw new HyphenateException(name + " exists");
            accounts.put(name, password);
        }
    }

    public void login(String name, String password, EMCallBack callback) {
        EMClient before = null;
        int error = 0;
        synchronized (EMClient.class) {
            if (user != null) {
                error = ALREADY_LOGGED_IN;
            } else if (password == null || !password.equals(accounts.get(name))) {
                error = BAD_LOGIN;
            } else {
                before = online.put(name, this);
                user = name;
            }
        }
        if (error != 0) {
            callback.onError(error, error == BAD_LOGIN ? "wrong user name or password" : user + " is logged in");
            return;
        }
        log("logged in");
        if (before != null) before.drop(LOGGED_IN_ELSEWHERE);
        for (EMConnectionListener listener : connectionListeners) listener.onConnected();
        callback.onSuccess();
    }

    /** Ends the session that another client has taken over. */
    private void drop(int error) {
        callManager.hangUp();
        user = null;
        for (EMConnectionListener listener : connectionListeners) listener.onDisconnected(error);
    }

    /**
     * unbindToken is ignored in this stub; in the real SDK, true also unbinds the device's push
     * token on logout.
     */
    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        callManager.hangUp();
        synchronized (EMClient.class) {
            if (user != null) online.remove(user, this);
            log("logged out");
            user = null;
        }
        if (callback != null) callback.onSuccess();
    }

    static EMClient online(String name) {
        synchronized (EMClient.class) {
            return online.get(name);
        }
    }

    public String getCurrentUser() {
        return user;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * This stub reports only whether a user is logged in on this client, while the real SDK
     * reports the live connection to the IM server.
     */
    public boolean isConnected() {
        return user != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
