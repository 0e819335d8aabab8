/*
 * Stand-in for the Turing chat SDK's reply listener (the SDK is served by no registry here).
 */
package turing.os.http.core;

public interface HttpConnectionListener {
    void onSuccess(RequestResult result);

    void onError(ErrorMessage errorMessage);
}
