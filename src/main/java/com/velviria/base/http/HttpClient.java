/*
 * Runs form requests through one shared okhttp client. They are either queued, with the answer
 * posted to the main thread, or run blocking, with the body returned. Each attempt builds a fresh
 * call whose total timeout grows with the attempt number. Every call carries the caller's tag,
 * which cancel matches against okhttp's queued and running calls.
 */
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.base.http.error.HttpError;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends HttpRequests with okhttp, retrying as each request says. Calls sent with a tag can be
 * cancelled together; a cancelled call reports nothing.
 */
public class HttpClient {

    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void enqueue(HttpRequest request, HttpCallback<String> callback) {
        send(request, callback, null);
    }

    public void send(HttpRequest request, HttpCallback<String> callback) {
        send(request, callback, null);
    }

    public void send(final HttpRequest request, final HttpCallback<String> callback, final Object tag) {
        newCall(request, tag, 0).enqueue(new Callback() {
            // The same anonymous callback is re-queued for every retry, so this counter counts the
            // tries of this one request.
            private int attempt = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call stops here with no retry and no delivery, so the callback never
                // gets onFinish.
                if (call.isCanceled()) return;
                // Only transport failures are retried; with retries 2 a request is sent at most
                // three times before onError.
                if (attempt < request.retries) {
                    attempt++;
                    newCall(request, tag, attempt).enqueue(this);
                    return;
                }
                deliver(callback, null, new HttpError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A failed body read is passed to onFailure below, so it is retried like a
                    // transport failure.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, body, null);
                    } else {
                        // An error status is not retried; the error message holds only the status,
                        // e.g. "HTTP 404".
                        deliver(callback, null, new HttpError("HTTP " + response.code(), null));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Blocks until the answer; null when there is none or it has an error status. */
    public String execute(HttpRequest request, Object tag) {
        // Runs from attempt 0 to retries inclusive; an error status returns null at once, and only
        // an IOException moves on to the next attempt.
        for (int attempt = 0; attempt <= request.retries; attempt++) {
            try {
                Response response = newCall(request, tag, attempt).execute();
                try {
                    return response.isSuccessful() ? response.body().string() : null;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                // tried again below while attempts are left
            }
        }
        return null;
    }

    public void cancel(Object tag) {
        // Both lists are searched so that calls still waiting and calls in flight are cancelled;
        // tag must not be null, as equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    private Call newCall(HttpRequest request, Object tag, int attempt) {
        double timeout = request.timeoutMs;
        for (int i = 0; i < attempt; i++) {
            // Each attempt multiplies the timeout by 1 + backoff: 10000 ms with backoff 1.0 gives
            // 10000, 20000 and 40000 for attempts 0, 1 and 2, and backoff 0.5 gives 10000, 15000
            // and 22500.
            timeout += timeout * request.backoff;
        }
        // newBuilder shares client's dispatcher and connection pool, which is why cancel finds
        // these calls through client.dispatcher().
        OkHttpClient timed = client.newBuilder().callTimeout((long) timeout, TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().tag(tag);
        // Any method other than POST is sent as GET, with the parameters added to the URL's query.
        if (request.method == HttpRequest.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(request.url).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(url.build());
        }
        return timed.newCall(builder.build());
    }

    private void deliver(final HttpCallback<String> callback, final String body, final HttpError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onError(error);
                }
                callback.onFinish();
            }
        });
    }
}
