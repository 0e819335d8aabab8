/*
 * Stand-in for trinea android-common's HttpResponse (not served by a registry): the body of an
 * answered request.
 */
package cn.trinea.android.common.entity;

public class HttpResponse {

    private final String responseBody;

    public HttpResponse(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
