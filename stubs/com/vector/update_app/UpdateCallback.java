// Stand-in for the update_app library (com.vector.update_app, not served by any registry): the
// members the app calls, written from its calls.
package com.vector.update_app;

/**
 * The app's part of an update check (UpdateAppManager.checkNewApp): onBefore, then after the answer
 * onAfter and either hasNewApp with what parseJson made of it or noNewApp (also when the request
 * fails).
 */
public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    public abstract void onBefore();

    public abstract void onAfter();

    public abstract void noNewApp();
}
