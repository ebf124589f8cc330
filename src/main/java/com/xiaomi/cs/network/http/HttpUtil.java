/*
 * Sends a form-encoded POST through the shared client and gives the outcome to a GoCallback on the
 * main thread. request() turns the params into form fields, reads the callback's type argument
 * with resultType(), and queues the call. The body is read and parsed on OkHttp's background
 * thread. Success goes to onSuccess, and each failure path goes through fail(), which wraps
 * status, body and message in a GoFailure. GoHttp.init() must have run before the first request.
 */
package com.xiaomi.cs.network.http;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.network.gohttp.GoCallback;
import com.xiaomi.cs.network.gohttp.GoFailure;
import com.xiaomi.cs.network.gohttp.GoHttp;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单POST请求，在后台线程执行，结果回到主线程
 */
public class HttpUtil {

    /**
     * Tied to the main looper, so callbacks posted from OkHttp's threads run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(final String url, Map<String, Object> params, final GoCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are left out instead of being sent as the text "null"; other values go
            // through String.valueOf, so 3 becomes "3".
            if (entry.getValue() != null) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // Worked out on the calling thread before the call is queued, and captured by the callback
        // below.
        final Type type = resultType(callback);
        GoHttp.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error has no HTTP status, so the status is 0 and the data is null.
                fail(url, 0, null, e.getMessage(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so an error response's text also
                // reaches the GoFailure.
                final String body = response.body() == null ? null : response.body().string();
                if (!response.isSuccessful()) {
                    fail(url, response.code(), body, response.message(), callback);
                    return;
                }
                final Object result = GsonUtils.fromJson(body, type);
                // A null result from GsonUtils is reported as a failure with the real status, e.g.
                // 200, and the raw body.
                if (result == null) {
                    fail(url, response.code(), body, "unparsable body", callback);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body, result);
                    }
                });
            }
        });
    }

    private static void fail(final String url, int status, String data, String describe, final GoCallback callback) {
        final GoFailure failure = new GoFailure();
        failure.setStatus(status);
        failure.setData(data);
        failure.setDescribe(describe);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(url, failure);
            }
        });
    }

    /**
     * 调用方是匿名的 GoCallback&lt;T&gt;，从它的泛型接口读出 T
     */
    private static Type resultType(GoCallback callback) {
        // Only interfaces named directly by the callback's own class are checked: new
        // GoCallback<User>(){} gives User. A raw or indirect implementation falls back to
        // Object.class.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == GoCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
