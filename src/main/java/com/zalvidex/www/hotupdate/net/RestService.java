/*
 * Performs the two network calls behind RestClient: an asynchronous form POST to the configured
 * API host, and an asynchronous GET that streams a file to disk. Each builds an OkHttp request,
 * enqueues it on the shared client from RestCreator, and reports results through an
 * OnNetWorkListener that is skipped when null. POST reads the ENCRYPTED setting twice, once to
 * encode the params and again when the reply arrives to decode it. Failures found before
 * enqueueing reach the listener on the caller's thread, while later ones arrive on OkHttp's
 * callback thread.
 */
package com.zalvidex.www.hotupdate.net;

import android.accounts.NetworkErrorException;
import android.support.annotation.NonNull;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.net.callback.OnNetWorkListener;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.json.JSONConverter;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.net.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RestService {

    /**
     * 发送异步 Post 请求，结果通过 listener 回调
     */
    void post(String url, @NonNull HashMap<String, Object> params, final OnNetWorkListener listener) {
        // 上报更新结果的请求不写入日志记录
        final boolean shouldRecord = !url.equals("addUpdateResult");
        // The path is appended directly to API_HOST, e.g. host "H/" and url "check" give
        // "H/check"; String.valueOf turns an unset host into the text "null".
        final String postUrl = String.valueOf(Update.getConfiguration(ConfigKeys.API_HOST)) + url;
        LogUtil.writeLog("开始post请求, url: " + postUrl + ", params: " + params.toString(), shouldRecord);

        RequestBody requestBody;

        FormBody.Builder builder = new FormBody.Builder();

        // ENCRYPTED must hold a Boolean; the cast unboxes it, so a null setting throws here on the
        // caller's thread instead of reaching the listener.
        if ((boolean)(Update.getConfiguration(ConfigKeys.ENCRYPTED))) {
            // In encrypted mode the whole params map becomes one JSON string and is encrypted; a
            // null result is reported as a failure and nothing is sent.
            String jsonStr = JSONConverter.mapToJson(params);
            String encryptStr = AESUtils.encrypt(jsonStr);
            if (encryptStr == null) {
                if (listener != null) {
                    listener.onRequestFailed(new NullPointerException("encryptStr is null, the jsonStr is: " + jsonStr));
                }
                return;
            }
            // Line breaks are removed from the encrypted text so that the form field holds a
            // single line.
            encryptStr = encryptStr.replaceAll("\n", "");
            // The encrypted text is the only form field sent, so the server sees none of the plain
            // keys.
            builder.add(Constants.encryptRequestName, encryptStr);

        } else {
            // In plain mode each entry becomes its own form field via String.valueOf, e.g. {"v":
            // 3} sends v=3 and a null value sends the text "null"; errors from FormBody, such as a
            // null key, are caught and reported.
            try {
                Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Object> entry = iter.next();
                    String key = entry.getKey();
                    String val = String.valueOf(entry.getValue());
                    builder.add(key, val);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onRequestFailed(e);
                }
                return;
            }
        }
        requestBody = builder.build();

        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is caught
        // and passed to the listener.
        try {
            request = new Request.Builder()
                    .url(postUrl)
                    .post(requestBody)
                    .build();
        } catch (Exception e) {
            if (listener != null) {
                listener.onRequestFailed(e);
            }
            return;
        }
        if (request == null) {
            if (listener != null) {
                listener.onRequestFailed(new NullPointerException("post request is null"));
            }
            return;
        }
        final OkHttpClient okHttpClient = RestCreator.getOkHttpClient();

        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, so the
        // listener is called off the caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onRequestFailed(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // A non-2xx reply is closed and reported as an IOException that includes the
                    // response status.
                    if (!response.isSuccessful()) {
                        response.close();
                        if (listener != null) {
                            listener.onRequestFailed(new IOException("Unexpected code " + response));
                        }
                    } else {
                        String result;
                        // ENCRYPTED is read again here, so the reply is decoded by the setting in
                        // force when it arrives. The encrypted body must be a JSON object whose
                        // encryptResponseName field holds the ciphertext.
                        if ((boolean)(Update.getConfiguration(ConfigKeys.ENCRYPTED))) {
                            String resultStr = response.body().string();
                            JSONObject json = new JSONObject(resultStr);
                            result = AESUtils.decrypt(json.getString(Constants.encryptResponseName));
                            LogUtil.writeLog("解密后的返回参数为：" + (result == null ? "null" : result), shouldRecord);
                        } else {
                            result = response.body().string();
                            LogUtil.writeLog("未加密的返回参数为：" + (result == null ? "null" : result), shouldRecord);
                        }

                        // A null result, such as a failed decryption, counts as a failure rather
                        // than an empty success.
                        if (result == null) { // 返回结果为空
                            if (listener != null) {
                                listener.onRequestFailed(new NullPointerException("response is null"));
                            }
                        } else {
                            LogUtil.writeLog("post请求完成", shouldRecord);
                            if (listener != null) {
                                listener.onRequestSuccess(result);
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON errors from a missing or malformed encrypted field, body read errors
                    // and decryption exceptions all end up here as failures.
                    if (listener != null) {
                        listener.onRequestFailed(e);
                    }
                }
            }
        });
    }

    /**
     * 发送异步 Get 下载文件请求，成功时通过 listener 返回文件保存路径
     */
    public void download(String url, String saveFile, final OnNetWorkListener listener) {
        // 检测 wifi 是否使用代理网络
        boolean isProxy = NetUtil.isWifiProxy(Update.getApplicationContext());
        // A Wifi proxy blocks the download before any request is made, reported as
        // NetworkErrorException.
        if (isProxy) {
            if (listener != null) {
                listener.onRequestFailed(new NetworkErrorException("net proxy error"));
            }
            return;
        }

        // Start time for the duration written to the log when the download completes.
        final long start = System.currentTimeMillis();
        LogUtil.writeLog("开始下载请求url: " + url + ", saveFile: " + saveFile);
        Request request;
        try {
            // No method is set, so this is a GET to the url as given; unlike post, no API_HOST
            // prefix is added.
            request = new Request.Builder()
                    .url(url)
                    .build();
        } catch (Exception e) {
            if (listener != null) {
                listener.onRequestFailed(e);
            }
            return;
        }
        if (request == null) {
            if (listener != null) {
                listener.onRequestFailed(new NullPointerException("download request is null"));
            }
            return;
        }

        final OkHttpClient okHttpClient = RestCreator.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onRequestFailed(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                // A non-2xx reply is closed and reported, and no file is created.
                if (!response.isSuccessful()) {
                    response.close();
                    if (listener != null) {
                        listener.onRequestFailed(new IOException("Unexpected code " + response));
                    }
                    return;
                }

                // 重点，如果 saveFile 文件存在，则会在下载时，覆盖原文件
                if (FileUtil.createOrExistsFile(saveFile)) {
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length, which is why
                        // progress is reported only when total > 0.
                        long total = response.body().contentLength();
                        LogUtil.writeLog("下载文件的大小为：" + total);
                        File file = new File(saveFile);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes received so far, e.g. sum 3072 of total 4096 gives
                            // 75; several chunks can report the same value.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中（长度未知时不报进度）
                            if (listener != null && total > 0) {
                                listener.onDownloading(progress);
                            }
                        }
                        // Data is flushed before success is reported, so the listener sees the
                        // complete file.
                        fos.flush();
                        // 下载完成
                        long end = System.currentTimeMillis();
                        LogUtil.writeLog("下载" + saveFile + "用时" + (end - start) + "毫秒，在" + Thread.currentThread().getName() + "线程");
                        LogUtil.writeLog("下载请求完成");
                        if (listener != null) {
                            // The canonical path of the saved file is what the listener receives
                            // as the success result.
                            listener.onRequestSuccess(file.getCanonicalPath());
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onRequestFailed(e);
                        }
                    } finally {
                        // Both streams are closed whether the copy succeeded or not, and close
                        // errors are only logged so they cannot override the result already
                        // reported.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                LogUtil.writeLog(e.getMessage());
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                LogUtil.writeLog(e.getMessage());
                            }
                        }
                    }
                } else {
                    // If the save file can neither be found nor created, the unread response is
                    // closed and the failure is reported.
                    response.close();
                    if (listener != null) {
                        listener.onRequestFailed(new RuntimeException("get download saveFile error"));
                    }
                }
            }
        });
    }
}
