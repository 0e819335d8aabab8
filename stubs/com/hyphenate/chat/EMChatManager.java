/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * hands a sent message to the listeners of the client its receiver is logged in on, in this
 * process. Conversations are not kept, so there are none to load.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void loadAllConversations() {
    }

    /**
     * This stub delivers at once, inside the process, and fires the callback before returning; the
     * real SDK sends through the server and reports on the callback later.
     */
    public void sendMessage(EMMessage message) {
        EMClient to = client.isConnected() ? EMClient.online(message.to) : null;
        if (to == null) {
            client.log("message to " + message.to + " not sent");
            if (message.callback != null) message.callback.onError(client.isConnected()
                    ? EMClient.USER_OFFLINE : EMClient.NOT_LOGGED_IN, "not sent to " + message.to);
            return;
        }
        client.log("message sent to " + message.to);
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : to.chatManager().listeners) listener.onCmdMessageReceived(received);
        if (message.callback != null) message.callback.onSuccess();
    }
}
