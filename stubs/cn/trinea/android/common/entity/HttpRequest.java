/*
 * Stand-in for trinea android-common's HttpRequest (not served by a registry): a URL and the
 * parameters to post to it.
 */
package cn.trinea.android.common.entity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    private final String url;
    private final Map<String, String> paras = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPara(String key, String value) {
        paras.put(key, value);
    }

    public void setPara(String key, int value) {
        paras.put(key, String.valueOf(value));
    }

    /**
     * Replaces the parameters with the map's.
     */
    public void setParasMap(Map<String, String> parasMap) {
        paras.clear();
        paras.putAll(parasMap);
    }

    /**
     * The parameters form-encoded (key=value&key=value), as they are posted.
     */
    public String getParas() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : paras.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
