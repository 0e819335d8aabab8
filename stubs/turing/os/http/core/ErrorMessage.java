/*
 * Stand-in for the Turing chat SDK's error: a code.
 */
package turing.os.http.core;

public class ErrorMessage {
    private final int code;

    public ErrorMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
