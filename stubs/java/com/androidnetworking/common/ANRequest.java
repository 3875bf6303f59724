// Stand-in for Fast Android Networking (not served by any registry): request builder and request in one.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on a background thread with HttpURLConnection and answers the listener on the main thread.
 * A non-2xx status, an IOException, or a body that is not the asked JSON type goes to onError.
 */
public class ANRequest {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private String method, url;
    private Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, String> bodyParameters = new LinkedHashMap<>();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
        if (method.equals("POST")) {
            // The body is a form; a Content-Type header given by the caller replaces this one.
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
    }

    public ANRequest addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public ANRequest addBodyParameter(String key, String value) {
        bodyParameters.put(key, value);
        return this;
    }

    // Requests run in the order they are started; the priority is accepted only.
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        execute(listener, null);
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        execute(null, listener);
    }

    private void execute(final JSONObjectRequestListener objectListener, final JSONArrayRequestListener arrayListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Object result = null;
                ANError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (method.equals("POST")) {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
                            form.append(form.length() == 0 ? "" : "&")
                                    .append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                        }
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(form.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    if (!ok) {
                        // The HTTP status reaches the listener only as text in the cause's
                        // message. The library's ANError reports it through getErrorCode(), which
                        // this stub's ANError lacks.
                        throw new IOException("HTTP " + code + " from " + url);
                    }
                    result = objectListener != null ? new JSONObject(body) : new JSONArray(body);
                } catch (IOException | JSONException e) {
                    error = new ANError(e, body);
                }
                final Object response = result;
                final ANError anError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (objectListener != null && anError == null) {
                            objectListener.onResponse((JSONObject) response);
                        } else if (objectListener != null) {
                            objectListener.onError(anError);
                        } else if (anError == null) {
                            arrayListener.onResponse((JSONArray) response);
                        } else {
                            arrayListener.onError(anError);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
