/*
 * Stand-in for okgo's com.lzy.okgo.request.base.Request: builds the okhttp call from the
 * parameters, headers and cache settings, sends it and delivers the outcome on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpMethod method;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected CacheMode cacheMode;
    protected long cacheTime;
    protected String cacheKey;

    protected Request(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        OkGo okGo = OkGo.getInstance();
        params.put(okGo.getCommonParams());
        headers.put(okGo.getCommonHeaders());
        cacheMode = okGo.getCacheMode();
        cacheTime = okGo.getCacheTime();
    }

    public HttpMethod getMethod() {
        return method;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    /** Milliseconds a stored reply stays valid (-1: always). */
    public R cacheTime(long time) {
        cacheTime = time;
        return (R) this;
    }

    /** Key of the stored reply; by default the full URL. */
    public R cacheKey(String key) {
        cacheKey = key;
        return (R) this;
    }

    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            deliver(callback, new Response<String>(null, -1, new IllegalArgumentException("bad url: " + url)), false);
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (method == HttpMethod.GET) {
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        HttpUrl fullUrl = urlBuilder.build();
        final String key = cacheKey != null ? cacheKey : fullUrl.toString();
        final CacheMode mode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        if (mode != CacheMode.NO_CACHE) {
            String cached = CacheManager.getInstance().get(key, mode, cacheTime);
            if (cached != null) {
                deliver(callback, new Response<>(cached, 200, null), true);
                return;
            }
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(fullUrl).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        builder.method(method.name(), method == HttpMethod.GET ? null : buildBody());
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                // Any IOException other than a cancel is retried here, up to the global count, and
                // a failed body read in onResponse lands here too; okgo retries only on
                // SocketTimeoutException and also takes a count per request.
                if (retries < okGo.getRetryCount()) {
                    retries++;
                    call.clone().enqueue(this);
                    return;
                }
                deliver(callback, new Response<String>(null, -1, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? null : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                int code = response.code();
                // Only 2xx replies count as success here, while okgo's cache policies turn only
                // 404 and 5xx statuses into errors.
                if (response.isSuccessful()) {
                    if (mode != CacheMode.NO_CACHE && text != null) {
                        CacheManager.getInstance().put(key, text);
                    }
                    deliver(callback, new Response<>(text, code, null), false);
                } else {
                    deliver(callback, new Response<>(text, code,
                            new IOException("HTTP " + code + " " + response.message())), false);
                }
            }
        });
    }

    private RequestBody buildBody() {
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }

    /** Runs the callback on the main thread: success (from the network or the cache) or error, then onFinish. */
    private static void deliver(final StringCallback callback, final Response<String> response, final boolean fromCache) {
        if (callback == null) {
            return;
        }
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() != null) {
                    callback.onError(response);
                } else if (fromCache) {
                    callback.onCacheSuccess(response);
                } else {
                    callback.onSuccess(response);
                }
                callback.onFinish();
            }
        });
    }
}
