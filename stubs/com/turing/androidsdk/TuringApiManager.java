/*
 * Stand-in for the Turing chat SDK's request manager (the SDK and its cloud robot are not here; no
 * network): answers each question on the listener from the question itself. A question gets a
 * reply whose "text" is the question; a blank one gets a reply without text; none (null) gets
 * error 400.
 */
package com.turing.androidsdk;

import android.content.Context;

import org.json.JSONObject;

import turing.os.http.core.ErrorMessage;
import turing.os.http.core.HttpConnectionListener;
import turing.os.http.core.RequestResult;

public class TuringApiManager {
    private HttpConnectionListener listener;

    public TuringApiManager(Context context) {
    }

    public void setHttpListener(HttpConnectionListener listener) {
        this.listener = listener;
    }

    public void requestTuringAPI(String question) {
        if (question == null) {
            listener.onError(new ErrorMessage(400));
        } else if (question.trim().isEmpty()) {
            listener.onSuccess(new RequestResult("{}"));
        } else {
            listener.onSuccess(new RequestResult("{\"text\":" + JSONObject.quote(question) + "}"));
        }
    }
}
