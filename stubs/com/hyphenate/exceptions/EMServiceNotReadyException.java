/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * a call made while the client can't place one.
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
