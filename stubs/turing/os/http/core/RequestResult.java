/*
 * Stand-in for the Turing chat SDK's reply: its content is the reply's JSON.
 */
package turing.os.http.core;

public class RequestResult {
    private final Object content;

    public RequestResult(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
