// Stand-in for the update_app library (com.vector.update_app, not served by any registry): the
// members the app calls, written from its calls. The app supplies the HTTP side (this interface);
// UpdateAppManager asks the update URL through it.
package com.vector.update_app;

/**
 * The HTTP requests the update check makes, done by the app (http.OkGoUpdateHttpUtil). The answer
 * comes through the Callback on the main thread.
 */
public interface HttpManager {

    void asyncGet(String url, Callback callBack);

    void asyncPost(String url, Callback callBack);

    interface Callback {

        /** The answer's body. */
        void onResponse(String result);

        void onError(String error);
    }
}
