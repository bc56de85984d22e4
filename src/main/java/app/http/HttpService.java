/*
 * Performs the two HTTP operations used by HttpRequest over the shared OkHttpClient: a form POST
 * to the configured API host, optionally AES-encrypted in both directions, and a streamed file
 * download. Both build the request synchronously, report setup errors straight to the
 * ResultCallback, then enqueue the call so results arrive on OkHttp's worker thread. The POST
 * delivers the decoded response text through onMessage; the download reports percentage progress
 * through onStatus and the saved file's canonical path through onMessage. Every callback use is
 * guarded by a null check.
 */
package app.http;

import android.accounts.NetworkErrorException;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.config.ConfigFacade;
import app.config.ConfigKey;
import app.storage2.AesCrypto;
import app.json.MapJsonConverter;
import app.network.ProxySettings;
import app.update.UpdateLogger;
import app.util.FileUtils;
import callback.ResultCallback;

public class HttpService {

    void postForm(final String path, @NonNull HashMap<String, Object> params, final ResultCallback callback) {

        // shouldLog is false only for the addUpdateResult path and is passed to each
        // UpdateLogger.log call in this method.
        boolean shouldLog = !path.equals("addUpdateResult");

        // The path is appended to API_HOST with no separator added, so a path such as check needs
        // a host value ending in a slash.
        String apiHost = String.valueOf((Object) ConfigFacade.get(ConfigKey.API_HOST));
        String url = apiHost + path;
        UpdateLogger.log("开始post请求, url: " + url + ", params: " + params.toString(), shouldLog);

        //generate post params
        FormBody.Builder formBody = new FormBody.Builder();

        // ENCRYPTED must hold a Boolean here and in onResponse, since it is unboxed directly. When
        // true, all params travel as one JSON string encrypted by AesCrypto in a single form field
        // with newlines stripped; a null cipher text aborts before any request.
        if ((Boolean) ConfigFacade.get(ConfigKey.ENCRYPTED)) {
            String jsonStr = MapJsonConverter.toJson(params);
            String encryptStr = AesCrypto.INSTANCE.encrypt(jsonStr);
            if (encryptStr == null) {
                if (callback != null) {
                    callback.onError(new NullPointerException("encryptStr is null, the jsonStr is: " + jsonStr));
                }
                return;
            }
            formBody.add("xghltbbhuvc", encryptStr.replaceAll("\n", ""));
        } else {
            try {
                // Each value goes through String.valueOf, so a null value is sent as the text
                // null; any exception while building the form goes to onError.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    formBody.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
                return;
            }
        }

        FormBody body = formBody.build();
        Request request;
        try {
            // An invalid URL makes the OkHttp builder throw, which is reported to the callback
            // instead of propagated.
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }

        if (request == null) {
            if (callback != null) {
                callback.onError(new NullPointerException("post request is null"));
            }
            return;
        }

        HttpClientHolder.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        //解密并获取结果
                        String responseStr = null;
                        // The encrypted reply is a JSON object carrying the cipher text under one
                        // fixed key; a parse error or missing key lands in the catch below.
                        // string() reads and closes the body.
                        if ((Boolean) ConfigFacade.get(ConfigKey.ENCRYPTED)) {
                            String str = response.body().string();
                            JSONObject json = new JSONObject(str);
                            String encryptedStr = json.getString("xghltbbhuvcr");
                            responseStr = AesCrypto.INSTANCE.decrypt(encryptedStr);
                            UpdateLogger.log("解密后的返回参数为：" + (responseStr == null ? "null" : responseStr), shouldLog);
                        } else {
                            String str = response.body().string();
                            UpdateLogger.log("未加密的返回参数为：" + (str == null ? "null" : str), shouldLog);
                            responseStr = str;
                        }

                        // A null decrypt result becomes an error rather than being passed on as a
                        // message.
                        if (responseStr == null) {
                            if (callback != null) {
                                callback.onError(new NullPointerException("response is null"));
                            }
                        } else {
                            UpdateLogger.log("post请求完成", shouldLog);
                            if (callback != null) {
                                callback.onMessage(responseStr);
                            }
                        }
                    } else {
                        // A non-2xx response is closed without reading its body and reported with
                        // the response's description.
                        response.close();
                        if (callback != null) {
                            callback.onError(new IOException("Unexpected code " + response));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    public void downloadFile(final String url,
                             final String saveFile,
                             final ResultCallback callback) {
        // Downloads are refused while a network proxy is set, with onError and no request sent.
        if (ProxySettings.isProxySet(ConfigFacade.getApplicationContext())) {
            if (callback != null) {
                callback.onError(new NetworkErrorException("net proxy error"));
            }
            return;
        }

        final long startTime = System.currentTimeMillis();
        UpdateLogger.log("开始下载请求url: " + url + ", saveFile: " + saveFile);

        Request request;
        try {
            request = new Request.Builder().url(url)
                    .build();

        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }

        if (request == null) {
            if (callback != null) {
                callback.onError(new NullPointerException("download request is null"));
            }
            return;
        }

        HttpClientHolder.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;

                FileOutputStream fos = null;

                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onError(new IOException("Unexpected code " + response));
                    }
                    return;
                }
                // 准备下载保存的文件

                if (!FileUtils.createFile(saveFile)) {
                    response.close();
                    if (callback != null) {
                        callback.onError(new RuntimeException("get download saveFile error"));
                    }
                    return;
                }
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    UpdateLogger.log("下载文件的大小为：" + total);
                    File file = new File(saveFile);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 下载进度百分比（长度未知时不报进度）
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (callback != null && total > 0) {
                            callback.onStatus(progress);
                        }
                    }
                    fos.flush();
                    long endTime = System.currentTimeMillis();
                    UpdateLogger.log("下载" + saveFile + "用时" + (endTime - startTime) + "毫秒" + "，在"
                            + Thread.currentThread().getName() + "线程");
                    UpdateLogger.log("下载请求完成");
                    if (callback != null) {
                        // The canonical path is passed back, though ApkUpdater and PatchUpdater
                        // recheck their own fixed paths instead.
                        callback.onMessage(file.getCanonicalPath());
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    // Both streams are closed even after an error; close failures are only logged,
                    // so they raise no second callback.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        UpdateLogger.log(e.getMessage());
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        UpdateLogger.log(e.getMessage());
                    }
                }
            }
        });
    }
}
