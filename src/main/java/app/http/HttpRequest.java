/*
 * Holds a request assembled by HttpRequestBuilder and hands it to the shared HttpService: post
 * sends params as a form, download writes the response body to savePath. Both return at once;
 * results arrive through the callback.
 */
package app.http;

import java.util.HashMap;

import callback.ResultCallback;

public final class HttpRequest {
    private final String url;
    private final HashMap<String, Object> params;
    private final String savePath;
    private final ResultCallback callback;

    HttpRequest(String url, HashMap<String, Object> params, String savePath, ResultCallback callback) {
            this.url = url;
            this.params = params;
            this.savePath = savePath;
            this.callback = callback;
    }

    public static HttpRequestBuilder builder() {
            return new HttpRequestBuilder();
    }

    /**
     * url is a path for POST, prefixed with API_HOST by the service, but a full address for
     * DOWNLOAD.
     */
    private void execute(HttpMethod method) {
        HttpService service = HttpClientHolder.service();
        switch (method) {
            case POST:
                service.postForm(url, params, callback);
                break;
            case DOWNLOAD:
                service.downloadFile(url, savePath, callback);
                break;
            default:
                break;
        }
    }

    public final void post() {
            execute(HttpMethod.POST);
            }


    public final void download() {
            execute(HttpMethod.DOWNLOAD);
            }

}
