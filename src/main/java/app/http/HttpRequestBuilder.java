/*
 * Collects url, save path, callback and form parameters for an HttpRequest; the constructor is
 * package-private, so callers start from HttpRequest.builder().
 */
package app.http;

import java.util.HashMap;

import callback.ResultCallback;

public final class HttpRequestBuilder {
        private final HashMap<String, Object> params;
        private String url;
        private String savePath;
        private ResultCallback callback;

        HttpRequestBuilder() {
            this.url = null;
            this.savePath = null;
            this.callback = null;
            this.params = new HashMap<>();
        }

        public final HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public final HttpRequestBuilder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public final HttpRequestBuilder callback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Putting the same key twice keeps the later value.
         */
        public final HttpRequestBuilder param(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * Unset fields are passed on as null, and the request receives this builder's own params
         * map rather than a copy.
         */
        public final HttpRequest build() {
            return new HttpRequest(url, params, savePath, callback);
        }
    }
