/*
 * Stand-in for the Hyphenate IM SDK (sign-in, messaging and calls service, not rebuilt here):
 * a request the service refused.
 */
package com.hyphenate.exceptions;

/**
 * This stub keeps only a message, while the real SDK's exception also carries an error code.
 */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
