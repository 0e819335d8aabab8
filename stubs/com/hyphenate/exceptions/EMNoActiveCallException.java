/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * a call operation with no call to act on.
 */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
