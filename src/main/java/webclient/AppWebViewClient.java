package webclient;

import android.webkit.WebViewClient;

/** The web page screen's WebView client; the screen overrides the page callbacks it follows. */
public class AppWebViewClient extends WebViewClient {
}
