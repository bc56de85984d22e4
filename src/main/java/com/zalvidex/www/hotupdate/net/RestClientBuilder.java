/*
 * Collects the url, save path, listener and parameters through chained setters, and build() passes
 * them to a new RestClient. Any value left unset stays null and reaches RestService unchanged.
 */
package com.zalvidex.www.hotupdate.net;

import com.zalvidex.www.hotupdate.net.callback.OnNetWorkListener;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class RestClientBuilder {
    /**
     * build() hands this same map to RestClient without copying it, so params added later through
     * this builder also appear in clients already built.
     */
    private final HashMap<String, Object> PARAMS = new HashMap<>();
    private String mUrl = null;
    private String mSavePath = null;
    private OnNetWorkListener mOnNetWorkListener = null;

    /**
     * 初始化 RestClientBuilder
     */
    RestClientBuilder(){
    }

    /**
     * 设置请求连接，POST 请求只需传入接口路径，会拼接在 API_HOST 之后；下载请求需传入完整地址
     */
    public final RestClientBuilder url(String url){
        this.mUrl = url;
        return this;
    }

    /**
     * 设置下载文件的保存地址
     */
    public final RestClientBuilder savePath(String savePath){
        this.mSavePath = savePath;
        return this;
    }

    /**
     * 设置网络请求的回调
     */
    public final RestClientBuilder networkListener(OnNetWorkListener onNetWorkListener){
        this.mOnNetWorkListener = onNetWorkListener;
        return this;
    }

    /**
     * 设置请求参数
     */
    public final RestClientBuilder params(WeakHashMap<String, Object> params){
        // Entries are merged in, so a key given again replaces the earlier value; a null map makes
        // putAll throw NullPointerException.
        this.PARAMS.putAll(params);
        return this;
    }

    /**
     * 设置请求参数，只需要传入 key 和 value 即可
     */
    public final RestClientBuilder params(String key, Object value){
        // Setting a key twice keeps the last value, e.g. params("v", 1) then params("v", 2) sends
        // v=2.
        this.PARAMS.put(key, value);
        return this;
    }

    /**
     * 创建 RestClient
     */
    public final RestClient build(){
        return new RestClient(mUrl, PARAMS, mSavePath, mOnNetWorkListener);
    }
}
