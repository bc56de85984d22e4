/*
 * Describes one request, built by RestClientBuilder, and sends it when post() or download() is
 * called. Both calls go through request(), which gets the RestService from RestCreator and picks a
 * call by HttpMethod. Fields are final, and results come back only through the stored listener.
 */
package com.zalvidex.www.hotupdate.net;

import com.zalvidex.www.hotupdate.net.callback.OnNetWorkListener;

import java.util.HashMap;

public final class RestClient {
    private final String URL;
    private final HashMap<String, Object> PARAMS;
    private final String SAVE_PATH;
    private final OnNetWorkListener ON_NETWORK_LISTENER;

    /**
     * 初始化 RestClient
     */
    RestClient(String url, HashMap<String, Object> params, String savePath, OnNetWorkListener onNetWorkListener) {
        this.URL = url;
        this.PARAMS = params;
        this.SAVE_PATH = savePath;
        this.ON_NETWORK_LISTENER = onNetWorkListener;
    }

    /**
     * 通过 builder 模式，链式的方式创建 RestClient ，<br />
     * 内部实则是调用 {@link RestClientBuilder#RestClientBuilder()}
     * 来创建 RestClientBuilder，使用链式的方式构建 RestClient
     */
    public static RestClientBuilder builder(){
        return new RestClientBuilder();
    }

    /**
     * RestService 操作入口
     */
    private void request(HttpMethod method){
        final RestService service = RestCreator.getRestService();

        // Only POST and DOWNLOAD send anything; any other HttpMethod value reaches default and
        // returns without calling the listener.
        switch (method){
            case POST:
                // POST uses PARAMS and ignores SAVE_PATH, while DOWNLOAD uses SAVE_PATH and
                // ignores PARAMS.
                service.post(URL, PARAMS, ON_NETWORK_LISTENER);
                break;
            case DOWNLOAD:
                service.download(URL, SAVE_PATH, ON_NETWORK_LISTENER);
                break;
            default:
                break;
        }
    }

    /**
     * 发送 post 请求，请求成功后在 OnNetWorkListener 的 onRequestSuccess 方法内返回结果
     */
    public final void post(){
        request(HttpMethod.POST);
    }

    /**
     * 下载请求，下载成功后在 OnNetWorkListener 的 onRequestSuccess 方法内返回保存路径，<br />
     * 失败则在 onRequestFailed 方法内返回异常。
     */
    public final void download(){
        request(HttpMethod.DOWNLOAD);
    }
}
