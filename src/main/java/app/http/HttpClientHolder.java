/*
 * Keeps one shared OkHttpClient and one HttpService, each created on first use through a nested
 * holder class, so all requests reuse the same client and connection pool.
 */
package app.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 负责惰性初始化与缓存 OkHttpClient 以及基于它的 HttpService。
 */
final class HttpClientHolder {

    static OkHttpClient client() {
        return ClientHolder.CLIENT;
    }

    static HttpService service() {
        return ServiceHolder.SERVICE;
    }

    /**
     * 静态内部类保证线程安全的延迟加载。
     */
    private static final class ClientHolder {
        /**
         * Only the connect timeout is raised; read and write timeouts keep the builder defaults.
         */
        static final OkHttpClient CLIENT = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private static final class ServiceHolder {
        static final HttpService SERVICE = new HttpService();
    }
}
