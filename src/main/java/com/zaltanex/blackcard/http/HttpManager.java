/*
 * Posts JSON to a path on the HTTP host stored in preferences, on a new thread per call. It then
 * calls onNext with the whole body and the URL on a 2xx status, or onError on any other status or
 * an I/O failure, with either callback running on that thread.
 */
package com.zaltanex.blackcard.http;

import com.zaltanex.blackcard.util.PreferenceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

public class HttpManager {

    private final String url;
    private final Map<String, String> headers;
    private final HttpResult result;

    public HttpManager(String path, Map<String, String> headers, HttpResult result) {
        // The host is read once here; an empty http_host leaves only the path, which URL rejects
        // as malformed, an IOException that leads to onError.
        this.url = PreferenceUtil.getHttpHost() + path;
        this.headers = headers;
        this.result = result;
    }

    public void doPost(String json) {
        new Thread(() -> post(json)).start();
    }

    private void post(String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Integer division keeps the hundreds digit: 204/100 = 2 passes, 500/100 = 5 goes to
            // onError.
            if (connection.getResponseCode() / 100 != 2) {
                result.onError();
                return;
            }
            // \\A matches only at the start of input, so next returns the whole body; an empty
            // body has no token, hence the empty string.
            try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                result.onNext(body.hasNext() ? body.next() : "", url);
            }
        } catch (IOException e) {
            result.onError();
        }
    }
}
