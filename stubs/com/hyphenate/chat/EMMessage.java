/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * a message to another user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {
    /** Only command messages are sent here. */
    public enum Type { CMD }

    /**
     * The real SDK also has GroupChat and ChatRoom; this stub offers only one-to-one chat.
     */
    public enum ChatType { Chat }

    final Type type;
    ChatType chatType = ChatType.Chat;
    String to;
    private EMMessageBody body;
    EMCallBack callback;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
