package com.zalvidex.fresh.api;

import webloader.WebLoader;

/** The page's sign-in session. */
public class WebSession {
    private final WebLoader webLoader;

    public WebSession(WebLoader webLoader) {
        this.webLoader = webLoader;
    }

    /** Tells the page the signed-in user changed (the bridge's userInfoChange). */
    public void refresh() {
        // Reaches the page through the bridge that WebLoader added to its WebView.
        webLoader.getBridge().notifyUserInfoChange();
    }
}
