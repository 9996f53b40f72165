// Stand-in for OkGo, which no registry serves: posts its params as a form through OkHttp, asynchronously,
// and calls back on the main looper: onSuccess for a 2xx answer, onError for any other answer or a failure.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final HttpParams params = new HttpParams();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(HttpParams more) {
        params.urlParamsMap.putAll(more.urlParamsMap);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The mode is ignored, where OkGo applies it; for NO_CACHE, the only mode here, OkGo caches
     * nothing either.
     */
    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * The key is ignored, where OkGo names the cached entry with it.
     */
    public PostRequest<T> cacheKey(String cacheKey) {
        return this;
    }

    public void execute(StringCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, null, false);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : params.urlParamsMap.entrySet()) {
            form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        Request request = new Request.Builder().url(httpUrl).tag(tag).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (response) {
                    deliver(callback, response.body().string(), response.isSuccessful());
                } catch (IOException e) {
                    deliver(callback, null, false);
                }
            }
        });
    }

    private static void deliver(StringCallback callback, String body, boolean successful) {
        Response<String> response = new Response<>(body, successful);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (successful) {
                callback.onSuccess(response);
            } else {
                // onError gets no exception here, while OkGo's error Response carries one.
                callback.onError(response);
            }
        });
    }
}
