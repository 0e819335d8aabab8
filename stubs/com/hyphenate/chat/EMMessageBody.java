/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * what a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
