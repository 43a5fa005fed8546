/*
 * Sends a form-encoded POST to MallApplication.serverUrl plus the action's path on one shared
 * background thread, parses the JSON reply envelope, and posts the outcome to the main looper. The
 * executor has a single thread, so requests run one at a time in the order they were submitted.
 * For each request the listener gets exactly one of success or failure, then completed, all on the
 * main thread.
 */
package com.seldevo.yuandian.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldevo.yuandian.application.MallApplication;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.http.entity.ResponseComplete;
import com.seldevo.yuandian.http.entity.ResponseFailure;
import com.seldevo.yuandian.http.entity.ResponseSuccess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有页面共用的请求客户端：在后台线程以表单 POST 请求动作的参数，在主线程回调结果
 */
public class HttpRequestClient {

    /**
     * 请求结果的回调，默认不处理
     */
    public interface RequestListener {
        /**
         * Default bodies let each listener override only the callbacks it needs.
         */
        default void onRequestSuccess(ResponseSuccess response) {
        }

        default void onRequestFailure(ResponseFailure response) {
        }

        default void onRequestCompleted(ResponseComplete response) {
        }
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    public static void sendPostRequest(final RequestAction action, final RequestListener listener) {
        // 参数在发送时复制一份，之后调用方再改动也不影响本次请求
        final Map<String, Object> params = new HashMap<>(action.parameter.getParameters());
        // The network work and parsing happen on the executor thread. Only the callbacks are
        // posted back.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                int statusCode;
                String message;
                try {
                    // The reply must be a JSON object with statusCode. Non-JSON or a missing field
                    // throws and is reported like a network failure.
                    JsonObject reply = JsonParser.parseString(post(MallApplication.serverUrl + action.path, params)).getAsJsonObject();
                    statusCode = reply.get("statusCode").getAsInt();
                    // The message is empty when the server sent none.
                    message = reply.has("message") ? reply.get("message").getAsString() : "";
                    if (statusCode == 200) {
                        // result is parsed only on 200, into the action's resultType such as
                        // List<ShopInfoVo>. Otherwise it stays null.
                        result = gson.fromJson(reply.get("result"), action.resultType);
                    }
                } catch (Exception e) {
                    // Any exception, whether I/O or parsing, becomes status -1 with the fixed
                    // failure text.
                    statusCode = -1;
                    message = "网络连接失败";
                }
                final int code = statusCode;
                final String msg = message;
                final Object content = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            listener.onRequestSuccess(new ResponseSuccess(action, content));
                        } else {
                            listener.onRequestFailure(new ResponseFailure(action, code, msg));
                        }
                        // Runs after both success and failure, so it is the place for cleanup such
                        // as closing progress dialogs.
                        listener.onRequestCompleted(new ResponseComplete(action, msg));
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Pairs are joined with '&' in HashMap order. For example, {b=x y} encodes to "b=x+y".
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null value into the text "null".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Statuses of 400 and above read the error stream, so a JSON error body is still
            // parsed for statusCode.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
