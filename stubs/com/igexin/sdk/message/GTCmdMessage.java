/*
 * Stand-in for the Getui push SDK (not served, not rebuilt): the result of a command, as handed to
 * GTIntentService.onReceiveCommandResult. The stand-in runs no commands, so it never sends one.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
