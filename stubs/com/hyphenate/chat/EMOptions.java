/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * the settings a client is initialised with.
 */
package com.hyphenate.chat;

/**
 * This stub never reads either setting, while the real SDK acts on both.
 */
public class EMOptions {
    private boolean acceptInvitationAlways;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
