/*
 * Stand-in for the Getui push SDK (not served, not rebuilt): a notification message, as handed to
 * GTIntentService.onNotificationMessageArrived / onNotificationMessageClicked. The stand-in shows
 * no notifications of its own, so it never sends one.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
