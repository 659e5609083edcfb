/*
 * All requests share one OkHttpClient with 15 s connect and 20 s read timeouts. sendRequest and
 * requestAsync are requestWithFallback with one or both listeners null. requestWithFallback and
 * postMultipart go through enqueue, which reads the body, separates 2xx from other answers, and
 * hands the outcome to post for the main looper. getSync is the only blocking path and returns
 * null on any failure.
 */
package com.tormetra.publiccode.net.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormetra.publiccode.net.http.request.callback.HttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client (OkHttp). Requests run on OkHttp's threads; every callback is delivered on
 * the main thread, so callers may touch the UI.
 */
public class HttpRequestSender {

    public interface Listener {
        void onResult(String response);
    }

    /**
     * Shared, so every call reuses one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /** GET whose answer nobody reads (reports, statistics). */
    public static void sendRequest(Context context, String url) {
        requestWithFallback(context, url, null, null);
    }

    /** GET; ok gets the body of a 2xx answer. A failure is dropped. */
    public static void requestAsync(Context context, String url, Listener ok) {
        requestWithFallback(context, url, ok, null);
    }

    /** GET; ok gets the body of a 2xx answer, fail the reason of anything else. */
    public static void requestWithFallback(Context context, String url, final Listener ok, final Listener fail) {
        Request request;
        try {
            // A malformed address throws IllegalArgumentException here. It reaches fail on the
            // main thread without any network call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            post(fail, e.getMessage());
            return;
        }
        // Adapts the two Listeners into an HttpCallback. enqueue already posts to the main thread,
        // so these run there.
        enqueue(request, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (ok != null) ok.onResult(result);
            }

            @Override
            public void onFailure(String msg) {
                if (fail != null) fail.onResult(msg);
            }
        });
    }

    /** Blocking GET for worker threads: the body of a 2xx answer, else null. */
    public static String getSync(Context context, String url, Map<String, String> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // header replaces any earlier value with the same name.
                    builder.header(e.getKey(), e.getValue());
                }
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                // A non-2xx answer, a missing body and a network error all give null, so callers
                // can't tell them apart.
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** POST of a multipart form, one part per entry. callback may be null. */
    public static void postMultipart(Context context, String url, Map<String, RequestBody> params, HttpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> e : params.entrySet()) {
            // A null file name makes each part a plain form field rather than a file upload.
            body.addFormDataPart(e.getKey(), null, e.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            // The method reference fits because onFailure takes one String, like
            // Listener.onResult.
            if (callback != null) post(callback::onFailure, e.getMessage());
            return;
        }
        enqueue(request, callback);
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null".
                if (callback != null) post(callback::onFailure, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response here covers every path, including a null callback.
                try (Response r = response) {
                    // The body is read on OkHttp's thread, since string() blocks. A missing body
                    // gives "".
                    String text = r.body() != null ? r.body().string() : "";
                    if (callback == null) return;
                    if (r.isSuccessful()) {
                        post(callback::onSuccess, text);
                    } else {
                        // Example: a 404 answer reaches onFailure as "HTTP 404".
                        post(callback::onFailure, "HTTP " + r.code());
                    }
                }
            }
        });
    }

    private static void post(final Listener listener, final String text) {
        if (listener != null) {
            // The listener runs later on the main thread, after this method has returned.
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(text));
        }
    }
}
