/*
 * Wraps one WebView. The constructor, reached only through Builder.build, applies the cookie,
 * cache and encoding settings and creates the JsBridge from the builder's jump, schema and share
 * callbacks. It then exposes the bridge to page script under BRIDGE_NAME. loadUrl sends the
 * builder's headers with each load. release removes the bridge and destroys the WebView, after
 * which the loader is no longer usable.
 */
package webloader;

import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvidex.fresh.api.JumpCallback;
import com.zalvidex.fresh.api.SchemaFilter;
import com.zalvidex.fresh.api.WebClientConfig;

import java.util.Map;

import app.jsbridge.JsBridge;
import webclient.AppWebViewClient;

/**
 * Sets a WebView up for the app's pages: cookie, cache and default settings, the app's headers on
 * its loads, and the page's JS bridge (app/jsbridge/JsBridge) under the name BRIDGE_NAME.
 */
public class WebLoader {
    /**
     * Page script reaches the bridge as window.XGNativeBridge; release removes the same name.
     */
    public static final String BRIDGE_NAME = "XGNativeBridge";

    private final WebView webView;
    private final Map<String, String> headers;
    private final JsBridge bridge;

    private WebLoader(WebView webView, Builder builder) {
        this.webView = webView;
        this.headers = builder.headers;
        WebSettings settings = webView.getSettings();
        // Cookies are turned on for the whole app through the shared CookieManager, whatever the
        // builder holds; only third-party acceptance is set per WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, builder.acceptThirdPartyCookies);
        settings.setCacheMode(builder.cacheMode);
        settings.setDefaultTextEncodingName(builder.defaultEncoding);
        bridge = new JsBridge(webView, builder.jumpCallback, builder.schemaFilter, builder.shareCallback);
        // The bridge is added before any load, because an interface added later is seen only by
        // pages loaded after it.
        webView.addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    /** Loads the address with the app's headers. */
    public void loadUrl(String url) {
        // headers is null when setHeaders was never called; the map is handed to the WebView as it
        // is.
        webView.loadUrl(url, headers);
    }

    public JsBridge getBridge() {
        return bridge;
    }

    public void setWebViewClient(AppWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Takes the bridge away and frees the WebView; the screen calls it when it goes. */
    public void release() {
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Collects the options. Fields left unset stay null or false, while cacheMode defaults to
     * LOAD_DEFAULT. One builder can build several loaders, and they then share the same headers
     * map.
     */
    public static class Builder {
        private JumpCallback jumpCallback;
        private SchemaFilter schemaFilter;
        private boolean acceptThirdPartyCookies;
        private Map<String, String> headers;
        private int cacheMode = WebSettings.LOAD_DEFAULT;
        private String defaultEncoding;
        private WebClientConfig.ShareCallback shareCallback;

        public Builder setJumpCallback(JumpCallback jumpCallback) {
            this.jumpCallback = jumpCallback;
            return this;
        }

        public Builder setSchemaFilter(SchemaFilter schemaFilter) {
            this.schemaFilter = schemaFilter;
            return this;
        }

        public Builder setCookieConfig(boolean acceptThirdPartyCookies) {
            this.acceptThirdPartyCookies = acceptThirdPartyCookies;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setCacheConfig(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder setDefaults(String defaultEncoding) {
            this.defaultEncoding = defaultEncoding;
            return this;
        }

        public Builder setShareCallback(WebClientConfig.ShareCallback shareCallback) {
            this.shareCallback = shareCallback;
            return this;
        }

        public WebLoader build(WebView webView) {
            return new WebLoader(webView, this);
        }
    }
}
