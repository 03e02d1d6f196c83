/*
 * Adapts update_app's HttpManager to OkHttp. asyncGet and asyncPost both build a request and hand
 * it to enqueue, which runs it on OkHttp's own threads. Each outcome is posted to the main looper
 * through one Handler, so the update library's Callback runs on the main thread.
 */
package cn.galvetia.vangelis.makeonec.http;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP side of the app update check (update_app's HttpManager) on OkHttp: the request runs in
 * the background, its answer (the body, or the failure) comes back on the main thread.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Callback callBack) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Callback callBack) {
        // An OkHttp POST needs a body, so an empty form body is sent.
        enqueue(new Request.Builder().url(url).post(new FormBody.Builder().build()).build(), callBack);
    }

    private void enqueue(Request request, final Callback callBack) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on the background thread. string() does I/O, and the body
                // can be consumed only once; the Runnable then uses the text already read.
                final String body = response.body().string();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callBack.onResponse(body);
                        } else {
                            // A non-2xx answer reaches onError as its code and message, for
                            // example "404 Not Found", and its body is not passed on.
                            callBack.onError(response.code() + " " + response.message());
                        }
                    }
                });
            }
        });
    }
}
