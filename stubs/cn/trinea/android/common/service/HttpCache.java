/*
 * Stand-in for trinea android-common's HttpCache (not served by a registry): httpPost posts the
 * request's parameters form-encoded on a thread of its own and hands the answer to the listener
 * on the main thread; the response is null when the post fails. Nothing is cached.
 */
package cn.trinea.android.common.service;

import android.content.Context;
import android.os.Handler;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.entity.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpCache {

    private final Handler handler;

    public HttpCache(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void httpPost(final HttpRequest request, final HttpCacheListener listener) {
        listener.onPreGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = post(request);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isInCache is always false here because this stub keeps no cache;
                        // trinea's HttpCache passes true when it answers from its cache.
                        listener.onPostGet(response, false);
                    }
                });
            }
        }).start();
    }

    private static HttpResponse post(HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getParas().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new HttpResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public abstract static class HttpCacheListener {

        protected void onPreGet() {
        }

        protected void onPostGet(HttpResponse httpResponse, boolean isInCache) {
        }
    }
}
