package com.zalvidex.fresh.api;

/** The JS callback id that the page's jump requests go to JS with. */
public class JumpCallback {
    /**
     * The id is kept as it is given, without any check.
     */
    private final String callBackId;

    public JumpCallback(String callBackId) {
        this.callBackId = callBackId;
    }

    public String getCallBackId() {
        return callBackId;
    }
}
