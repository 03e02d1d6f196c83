// Stand-in for the AgentWeb library (com.just.library, not served by any registry): a WebView with a
// progress line, built on Android's own WebView and ProgressBar.
package com.just.library;

/**
 * Passes the host screen's lifecycle on to the page.
 */
public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
