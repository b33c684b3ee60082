// Stand-in for Tencent IM's TIMManager: login succeeds; messages sent while logged in go to every added listener.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static TIMManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private String loginUser;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    /**
     * Ignores sdkAppId and userSig and always succeeds in this stub, while the real SDK signs in
     * to Tencent's IM server and can report an error.
     */
    public void login(int sdkAppId, final TIMUser user, String userSig, final TIMCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loginUser = user.getIdentifier();
                callback.onSuccess();
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void logout(final TIMCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loginUser = null;
                synchronized (TIMManager.this) {
                    listeners.clear();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Nothing goes to the IM server here: the message is looped back to this process's own
     * listeners, and the only error is the logged-out case.
     */
    void send(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser == null) {
                    callback.onError(6014, "not logged in");
                    return;
                }
                List<TIMMessageListener> targets;
                synchronized (TIMManager.this) {
                    targets = new ArrayList<>(listeners);
                }
                for (TIMMessageListener listener : targets) {
                    if (listener.onNewMessages(Collections.singletonList(msg))) {
                        break;
                    }
                }
                callback.onSuccess(msg);
            }
        });
    }
}
