/*
 * Hosts a web page inside a navigation screen. Its arguments give the URL, a jump callback id and
 * the allowed schemas, which configure a WebLoader built around the WebView. Page callbacks share
 * the loadSucceeded flag: each page start resets it, a page error clears it, and the page-finish
 * and title callbacks choose the normal or error display from it. When the page sends a share
 * config, a share button appears, and tapping it emits an event with the share data and this
 * screen's uniqueId. The fragment listens on EventBus for account changes to refresh the web
 * session, and it unregisters and releases the loader on destroy.
 */
package com.zalvidex.fresh.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.fresh.R;
import com.zalvidex.fresh.api.JumpCallback;
import com.zalvidex.fresh.api.SchemaFilter;
import com.zalvidex.fresh.api.WebClientConfig;
import com.zalvidex.fresh.api.WebSession;
import com.zalvidex.fresh.bean.ShareConfig;
import com.xg.navigation.JSCallBack;
import com.xg.navigation.delegates.NavigationDelegate;

import emitter.EventEmitter;

import app.event.AccountChangedEvent;

import webloader.WebLoader;

import webclient.AppWebViewClient;

import jsbridge.WebMessage;

import app.json2.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewFragment extends NavigationDelegate {
    /**
     * Page to open, taken from params.url; it also seeds the SchemaFilter, and when it is empty
     * onBindView loads nothing.
     */
    private String url;
    private WebLoader webLoader;
    private WebSession session;
    /**
     * Taken from params.jumpCallBack.callBackID and handed to the JumpCallback in setupWebView.
     */
    private String jumpCallBackId;
    /**
     * Allowed schemas, read from a Bundle keyed by index strings in order.
     */
    private String[] schemas;
    WebView webView;
    ProgressBar progressBar;
    LinearLayout errorView;
    TextView titleView;
    TextView errorTextView;
    Button reloadButton;
    ImageView iconView;
    /**
     * Message and code saved by showLoadError and shown by showErrorView; the code is kept as
     * text.
     */
    String errorMessage;
    String errorCode;
    TextView errorCodeView;
    /**
     * Identifies this screen in the share events sent through EventEmitter.
     */
    private String uniqueId;
    /**
     * False only after an error has been reported since the last page start; it starts true, so a
     * page with no errors shows normally.
     */
    private boolean loadSucceeded = true;
    View shareView;

    @Override
    public Object setLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so tokenChanged receives account events
        // for the fragment's lifetime.
        EventBus.getDefault().register(this);
        // Must run before onBindView, because setupWebView reads url, schemas and jumpCallBackId.
        this.parseArguments();
    }

    private void parseArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            Bundle params = arguments.getBundle("params");
            this.uniqueId = arguments.getString("uniqueId");
            if (params != null) {
                this.url = params.getString("url");
                Bundle jumpCallBack = (Bundle) params.get("jumpCallBack");
                this.jumpCallBackId = jumpCallBack.getString("callBackID");
                Bundle schemaEntries = (Bundle) params.get("schemas");
                // Entries are read by index key, so a size of 3 reads keys "0", "1" and "2" into
                // schemas[0..2].
                int size = schemaEntries.size();
                this.schemas = new String[size];

                for (int i = 0; i < size; ++i) {
                    this.schemas[i] = schemaEntries.getString(String.valueOf(i));
                }
            }

        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        this.webView = view.findViewById(R.id.webView);
        this.progressBar = view.findViewById(R.id.progressBar1);
        this.errorView = view.findViewById(R.id.errorView);
        this.reloadButton = view.findViewById(R.id.reload);
        this.errorTextView = view.findViewById(R.id.error_text);
        this.errorCodeView = view.findViewById(R.id.error_code);
        this.iconView = view.findViewById(R.id.icon);
        this.shareView = view.findViewById(R.id.share);
        // The error panel starts hidden.
        this.errorView.setVisibility(View.GONE);
        // Builds webLoader, so it has to come before the loadUrl call below.
        this.setupWebView();
        if (!TextUtils.isEmpty(this.url)) {
            this.webLoader.loadUrl(this.url);
        }

        this.bindBackButton(view);
    }

    private void bindBackButton(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In-page history is used up first; only when none is left does the button leave
                // the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    exitPage();
                }

            }
        });
        // titleView is assigned only here, after setupWebView has installed the chrome client,
        // which is why onReceivedTitle checks it for null.
        this.titleView = view.findViewById(R.id.tv_title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        // The builder wires the jump callback, schema filter, cookie, header, cache and default
        // settings, plus the share callback, into the WebView.
        webLoader = new WebLoader.Builder()
                .setJumpCallback(new JumpCallback(jumpCallBackId))
                .setSchemaFilter(new SchemaFilter(url, schemas))
                .setCookieConfig(WebClientConfig.COOKIE)
                .setHeaders(WebClientConfig.create(getContext().getApplicationContext()))
                .setCacheConfig(WebClientConfig.CACHE)
                .setDefaults(WebClientConfig.DEFAULT)
                .setShareCallback(new WebClientConfig.ShareCallback() {
                    @Override
                    public void onShare(String data, WebMessage message) {
                        // If parsing gives null, the share button keeps its earlier visibility and
                        // click handler.
                        final ShareConfig shareConfig = JsonUtils.fromJson(data, ShareConfig.class);
                        if (shareConfig != null) {
                            setShareVisible(shareConfig.isShareAble());
                            // Each share message replaces the click handler, so a tap always uses
                            // the latest config.
                            shareView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WritableMap shareInfo = Arguments.createMap();
                                    //分享图片
                                    shareInfo.putString("IMG_KEY", shareConfig.getIconUrl());
                                    //分享链接
                                    shareInfo.putString("WEBURL_KEY", shareConfig.getLink());
                                    //分享描述
                                    shareInfo.putString("TEXT_KEY", TextUtils.isEmpty(shareConfig.getDesc()) ? shareConfig.getTitle() : shareConfig.getDesc());
                                    //分享标题
                                    shareInfo.putString("TITLE_KEY", shareConfig.getTitle());

                                    WritableMap args = Arguments.createMap();
                                    args.putMap("shareInfo", shareInfo);
                                    args.putString("uniqueId", uniqueId);
                                    // The result comes back through the JSCallBack, whose
                                    // resultDesc is shown as a short toast.
                                    EventEmitter.emit("XGShareAlert", args, new JSCallBack() {
                                        @Override
                                        public void apply(ReadableMap result) {
                                            String message = result.getString("resultDesc");
                                            Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }, "shareResult", true);
                                }
                            });
                        }

                    }
                })
                .build(webView);
        webLoader.setWebViewClient(new AppWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadSucceeded was reset in onPageStarted and cleared by showLoadError if this
                // load failed, so it decides what replaces the loading panel.
                if (loadSucceeded) {
                    hideErrorView();
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Gives the bridge the URL of each page as it starts loading.
                webLoader.getBridge().setPageUrl(url);
                // Reset on every load, so a failed page followed by a good reload shows normally.
                loadSucceeded = true;
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records the failure; the error panel appears when onPageFinished sees
                // loadSucceeded as false.
                showLoadError(errorCode, "加载页面出错", failingUrl);
            }

            // Only newer platform versions call this overload; older versions call the one above.
            // Both end in the same error handling. This one also reports each sub-resource (image,
            // script) that fails; only the page's own failure counts.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    showLoadError(error.getErrorCode(), "加载页面出错", request.getUrl().toString());
                }
            }
        });
        webLoader.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once progress reaches 100.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Below 100 the bar is shown and set to the value; for example, 40 sets it to
                    // 40.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleView != null) {
                    // A failed load replaces the page's own title with a fixed error title.
                    if (loadSucceeded) {
                        titleView.setText(title);
                    } else {
                        titleView.setText("页面异常");
                    }

                }
            }
        });
        this.session = new WebSession(webLoader);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true when the WebView handled back by going to its previous page; otherwise the
        // navigation delegate decides.
        boolean result = false;
        if (webView.canGoBack()) {
            result = true;
            webView.goBack();
        } else {
            result = super.onBackPressedSupport();
        }
        return result;
    }

    @Subscribe
    public void tokenChanged(AccountChangedEvent event) {
        // session is created in setupWebView, so an event that arrives before the view is bound is
        // ignored.
        if (session != null) {
            // Refreshes the web session through the WebLoader it wraps.
            session.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops tokenChanged from using the session after the loader has been
        // released.
        EventBus.getDefault().unregister(this);
        // webLoader is null if the view was never bound.
        if (webLoader != null) {
            webLoader.release();
        }
        super.onDestroy();
    }

    private void exitPage() {
        // The pages are fragmentation's back stack; the first page stays.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        }
    }

    /**
     * Stores state only and changes no visibility; for example, an errorCode of -2 is kept as the
     * string "-2".
     */
    private void showLoadError(int errorCode, String errorMessage, final String failedUrl) {
        loadSucceeded = false;
        this.errorMessage = errorMessage;
        this.errorCode = Integer.toString(errorCode);
        // Reload retries the URL that failed, which can differ from the starting url after in-page
        // navigation.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webLoader.loadUrl(failedUrl);
            }
        });
    }

    /**
     * Shows the error panel with its text, code, icon and button hidden, so it is a blank panel
     * while the page loads.
     */
    private void showLoading() {
        errorTextView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        errorCodeView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Fills the panel with the message and code saved by showLoadError.
     */
    private void showErrorView() {
        errorTextView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        errorCodeView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMessage);
        errorCodeView.setText(errorCode);
        // Clearing history makes canGoBack false, so the next back press leaves the screen instead
        // of stepping into pages before the error.
        webView.clearHistory();
    }

    /**
     * INVISIBLE, rather than GONE, keeps the button's space in the layout.
     */
    protected void setShareVisible(boolean visible) {
        if (visible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.INVISIBLE);
        }
    }

}
