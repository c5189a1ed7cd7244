/*
 * No-op lifecycle hooks for a tracked request; the shared default instance ignores every event.
 */
package com.qualerel.netframe.track;

public class FlowHandler {
    public static final FlowHandler DEFAULT_REQUEST_HANDLER = new FlowHandler();

    public void onRequestPrepare(RequestFlow flow) {}

    public void onRequestStart(RequestFlow flow) {}

    public void onRequestEnd(RequestFlow flow) {}
}
