/*
 * Exposes account and HTTP operations to React Native under the module name XGFetch. The account
 * methods pass their arguments to AccountApi. They turn the MessageView callbacks into an
 * RnBaseBean with a string resultCode: "0" on success, "4000" when options is null, and a code
 * specific to each operation on failure. The bean is then converted to a WritableMap for the JS
 * callback. fetch and uploadImage send requests through the ReactService that FetchManager builds
 * and deliver results on the main thread through SchedulerTransformers. The remaining helpers
 * convert between ReadableMap, org.json and WritableMap, and the environment methods read or write
 * ServerEnv, StringTable and the stored session.
 */
package com.torsario.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.torsario.net.bean.RnBaseBean;
import com.selnotor.common.network.model.BaseModel;

import com.google.gson.Gson;

import app.config2.ServerEnv;
import app.config2.StringTable;
import app.view.MessageView;
import app.rx.SchedulerTransformers;
import app.account.AccountApi;
import com.selnotor.common.network.exception.ExceptionHandle;
import app.util2.PreferenceUtil;
import app.util2.TokenUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchModule extends ReactContextBaseJavaModule{

    public FetchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName(){
        // JavaScript finds this module by this string, so changing it breaks every JS caller.
        return "XGFetch";
    }


    /**
     * login interface
     * @param options  phone password  type
     */
    @ReactMethod
    public void login(ReadableMap options, final Callback callback){
        // The bean is final so that the anonymous MessageView can fill it in. A null options map
        // is answered at once with code 4000, and AccountApi is not called. The keys phone,
        // password and type are read without hasKey checks.
        final RnBaseBean bean = new RnBaseBean();
        if(options == null) {
            bean.resultCode = "4000";
            bean.resultDesc = "params can not be null";
            callback.invoke(parseJsonToReadMaps(bean));
            return;
        }

        String mobile = options.getString("phone");
        String pwd = options.getString("password");
        String type = options.getString("type");

        AccountApi.login(mobile, pwd,type, new MessageView(){

            @Override
            public void showMessageRes(int resId) {
                // Both failure paths report login failures as 4300. A resource id is turned into
                // text through the React context, while a ResponseThrowable supplies its
                // errorMessage.
                bean.resultCode = "4300";
                bean.resultDesc = getReactApplicationContext().getString(resId);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showData(Object data) {
                bean.resultCode = "0";
                bean.resultDesc = "login success";
                // Gson turns the data into text, and parseJsonToReadMaps parses that text again.
                // resultData therefore reaches JS as a nested map only when the data serializes to
                // a JSON object; otherwise the key is left out.
                bean.resultData = new Gson().toJson(data);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showErrorMessage(ExceptionHandle.ResponseThrowable error) {
                bean.resultCode = "4300";
                // Because of the "" + concatenation, a null errorMessage arrives as the text
                // "null" instead of a null value.
                bean.resultDesc = "" + error.errorMessage;
                callback.invoke(parseJsonToReadMaps(bean));
            }
        });
    }



    /**
     * 发送短信接口
     * @param options  phone  type
     */
    @ReactMethod
    public void sendSMS(ReadableMap options, final Callback callback){
        // Works like login, with failure code 4301; only phone and type are sent.
        final RnBaseBean bean = new RnBaseBean();
        if(options == null) {
            bean.resultCode = "4000";
            bean.resultDesc = "params can not be null";
            callback.invoke(parseJsonToReadMaps(bean));
            return;
        }

        String mobile = options.getString("phone");
        String type = options.getString("type");
        AccountApi.sendSmsCode(mobile, type, new MessageView(){
            @Override
            public void showMessageRes(int resId) {
                bean.resultCode = "4301";
                bean.resultDesc = getReactApplicationContext().getString(resId);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showData(Object data) {
                bean.resultCode = "0";
                bean.resultDesc = "sendSMS success";
                bean.resultData = new Gson().toJson(data);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showErrorMessage(ExceptionHandle.ResponseThrowable error) {
                bean.resultCode = "4301";
                bean.resultDesc = "" + error.errorMessage;
                callback.invoke(parseJsonToReadMaps(bean));
            }
        });
    }


    /**
     * 注册接口
     */
    @ReactMethod
    public void register(ReadableMap options, final Callback callback){
        // Failure code 4302. AccountApi.register takes type before verifyCode, which is not the
        // order in which the keys are read.
        final RnBaseBean bean = new RnBaseBean();
        if(options == null) {
            bean.resultCode = "4000";
            bean.resultDesc = "params can not be null";
            callback.invoke(parseJsonToReadMaps(bean));
            return;
        }

        String mobile = options.getString("phone");
        String pwd = options.getString("password");
        String verifyCode = options.getString("verifyCode");
        String type = options.getString("type");

        AccountApi.register(mobile, pwd, type, verifyCode, new MessageView(){
            @Override
            public void showMessageRes(int resId) {
                bean.resultCode = "4302";
                bean.resultDesc = getReactApplicationContext().getString(resId);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showData(Object data) {
                bean.resultCode = "0";
                bean.resultDesc = "register success";
                bean.resultData = new Gson().toJson(data);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showErrorMessage(ExceptionHandle.ResponseThrowable error) {
                bean.resultCode = "4302";
                bean.resultDesc = "" + error.errorMessage;
                callback.invoke(parseJsonToReadMaps(bean));
            }
        });
    }


    /**
     * 修改密码
     * @param options  oldPassword  newPassword
     */
    @ReactMethod
    public void modifyPwd(ReadableMap options, final Callback callback){
        // Failure code 4304. newPwd is final because the success callback still needs it after the
        // request finishes.
        final RnBaseBean bean = new RnBaseBean();
        if(options == null) {
            bean.resultCode = "4000";
            bean.resultDesc = "params can not be null";
            callback.invoke(parseJsonToReadMaps(bean));
            return;
        }
        final String newPwd = options.getString("newPassword");
        String oriPwd = options.getString("oldPassword");
        // AccountApi.modifyPassword takes the new password first and the old one second.
        AccountApi.modifyPassword(newPwd, oriPwd, new MessageView(){

            @Override
            public void showMessageRes(int resId) {
                bean.resultCode = "4304";
                bean.resultDesc = getReactApplicationContext().getString(resId);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showData(Object data) {
                bean.resultCode = "0";
                bean.resultDesc = "modifyPwd success";
                bean.resultData = new Gson().toJson(data);
                // The new password is saved locally only on success, before the callback fires.
                // The failure paths leave the saved password unchanged.
                TokenUtil.savePassword(newPwd);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showErrorMessage(ExceptionHandle.ResponseThrowable error) {
                bean.resultCode = "4304";
                bean.resultDesc = "" + error.errorMessage;
                callback.invoke(parseJsonToReadMaps(bean));
            }
        });
    }

    /**
     * 找回密码
     * @param options  phone  password verifyCode
     */
    @ReactMethod
    public void findPwd(ReadableMap options, final Callback callback){
        // Failure code 4303. The password key carries the new password, which is sent together
        // with phone and verifyCode.
        final RnBaseBean bean = new RnBaseBean();
        if(options == null) {
            bean.resultCode = "4000";
            bean.resultDesc = "params can not be null";
            callback.invoke(parseJsonToReadMaps(bean));
            return;
        }
        String mobile = options.getString("phone");
        String newPwd = options.getString("password");
        String verifyCode = options.getString("verifyCode");
        AccountApi.findPassword(mobile,newPwd, verifyCode, new MessageView(){

            @Override
            public void showMessageRes(int resId) {
                bean.resultCode = "4303";
                bean.resultDesc = getReactApplicationContext().getString(resId);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showData(Object data) {
                bean.resultCode = "0";
                bean.resultDesc = "findPwd success";
                bean.resultData = new Gson().toJson(data);
                callback.invoke(parseJsonToReadMaps(bean));
            }

            @Override
            public void showErrorMessage(ExceptionHandle.ResponseThrowable error) {
                bean.resultCode = "4303";
                bean.resultDesc = "" + error.errorMessage;
                callback.invoke(parseJsonToReadMaps(bean));
            }
        });
    }


    /**
     * 保存环境变量
     */
    @ReactMethod
    public void saveEnv(Integer env) {
         // Clearing the session first means every environment change also ends the current
         // session, whatever value env holds.
         clearToken();
         ServerEnv.setEnv(env);
    }


    @ReactMethod
    public void getEnv(Callback callback) {
        WritableMap result = Arguments.createMap();
        // The int from ServerEnv is sent as text, for example 2 becomes "2". The extra ok key is
        // always "0".
        result.putString("resultData", new Integer(ServerEnv.getEnv()).toString());
        result.putString("resultCode", "0");
        result.putString("ok", "0");
        callback.invoke(result);
    }


    /**
     * 获取传进来的值
     */
    @ReactMethod
    public void getEnvValue(String keyName,Callback callback) {
        WritableMap result = Arguments.createMap();
        // StringTable is filled from the host map given to FetchManager.init, so the key names
        // come from that map.
        String value = StringTable.getString(keyName);
        result.putString("resultData", value);
        result.putString("resultCode", "0");
        callback.invoke(result);
    }


    @ReactMethod
    public void clearToken() {
        // saveEnv also calls this before every environment change.
        TokenUtil.clearSession();
    }


    /**
     * 图片上传
     */
    @ReactMethod
    public void uploadImage(ReadableMap options, final Callback callback) {
        // When options is null the method returns without calling the callback. It does the same
        // when no file exists at imagePath, so JS gets no reply in either case. Missing keys fall
        // back to empty strings, and an empty imagePath names no existing file.
        if(options == null)
            return;

        String path = "";
        String host ="";
        String imagePath="";

        if(options.hasKey("path"))
            path=options.getString("path");
        if(options.hasKey("host"))
            host=options.getString("host");
        if(options.hasKey("imagePath"))
            imagePath=options.getString("imagePath");
        File file = new File(imagePath);
        if (file.exists()) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part fbody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            FetchManager.getInstance()
                    .getReactService()
                    .uploadImage(host + path, fbody)
                    .compose(SchedulerTransformers.ioToMainTransformer())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object model) {
                            // Each item the stream emits is cast to BaseModel; an item of any
                            // other type would throw ClassCastException here.
                            handleModel((BaseModel) model);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Success always reports code "0" with an empty description. A null model
                        // or a null resultData leaves the bean's resultData null.
                        public void handleModel(BaseModel model) {
                            if (callback != null) {
                                RnBaseBean bean = new RnBaseBean();
                                bean.resultCode = "0";
                                bean.resultDesc = "";
                                if (model != null && model.resultData != null) {
                                    bean.resultData = model.resultData.toString();
                                }
                                callback.invoke(parseRnBaseBeanToReadMaps(bean));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // ExceptionHandle.handleException maps the throwable to a code and a
                            // message. The code becomes resultCode as text, for example 500
                            // becomes "500".
                            ExceptionHandle.ResponseThrowable errorInfo = ExceptionHandle.handleException(e);
                            // On error code 11111 the host is told the token is invalid and the
                            // message is replaced with a retry prompt before it is reported to the
                            // caller.
                            if(errorInfo.code == 11111){
                                FetchManager.getExternalParams().onTokenInvalid();
                                errorInfo.errorMessage = "请重试";
                            }
                            if (callback != null) {
                                RnBaseBean bean = new RnBaseBean();
                                bean.resultCode = "" + errorInfo.code;
                                bean.resultDesc = errorInfo.errorMessage;
                                callback.invoke(parseRnBaseBeanToReadMaps(bean));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * RN 请求接口
     * @param options  path host body(map) method header(map) option(map)
     */
    @ReactMethod
    public void fetch(ReadableMap options, final Callback callback) {
        // A null options map returns without calling the callback. Every key is optional: strings
        // default to empty and maps to null. A null header map becomes an empty map, and a null
        // body becomes the JSON text "{}".
        if(options == null){
            return;
        }

        String path = "";
        String host="";
        ReadableMap body = null;
        String method = "";
        ReadableMap header = null;
        ReadableMap option = null;

        if(options.hasKey("path"))
            path=options.getString("path");
        if(options.hasKey("host"))
            host=options.getString("host");
        if(options.hasKey("body"))
            body=options.getMap("body");
        if(options.hasKey("method"))
            method=options.getString("method");
        if(options.hasKey("header"))
            header=options.getMap("header");
        if(options.hasKey("option"))
            option=options.getMap("option");

        // initOption runs before the request is built, so the needToken preference is written
        // before the request is sent.
        initOption(option);

        Map<String,String> headerMap=parseParamsToMap(header);
        String url;
        if(host.endsWith("/") && path.startsWith("/")){
            host = host.substring(0, host.length() - 1);
            url = host + path;
        }else if(!host.endsWith("/") && !path.startsWith("/")){
            url = host + "/" + path;
        }else{
            url = host + path;
        }

        String bodyString = null;
        try {
            bodyString = parseParamsToJson(body);
            // The request always goes through ReactService.post, with the converted headers and a
            // UTF-8 JSON body.
            FetchManager.getInstance().getReactService().post(url, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), bodyString), headerMap)
                    .compose(SchedulerTransformers.ioToMainTransformer())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object model) {
                            handleModel((BaseModel) model);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        // Success reports code "0" with an empty description. resultData becomes a
                        // nested map only when its text parses as a JSON object; otherwise the key
                        // is left out.
                        public void handleModel(BaseModel model) {
                            if (callback != null) {
                                RnBaseBean bean = new RnBaseBean();
                                bean.resultCode = "0";
                                bean.resultDesc = "";
                                if (model != null && model.resultData != null) {
                                    // Here resultData is taken with toString() and reparsed into a
                                    // nested map, whereas uploadImage passes the same text
                                    // through as a plain string.
                                    bean.resultData = model.resultData.toString();
                                }
                                callback.invoke(parseJsonToReadMaps(bean));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ExceptionHandle.ResponseThrowable errorInfo = ExceptionHandle.handleException(e);
                            // This is the same 11111 handling as in uploadImage: tell the host the
                            // token is invalid, then tell the caller to retry.
                            if(errorInfo.code == 11111){
                                FetchManager.getExternalParams().onTokenInvalid();
                                errorInfo.errorMessage = "请重试";
                            }
                            if (callback != null) {
                                RnBaseBean bean = new RnBaseBean();
                                bean.resultCode = "" + errorInfo.code;
                                bean.resultDesc = errorInfo.errorMessage;
                                callback.invoke(parseJsonToReadMaps(bean));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // failures while building or sending the request are ignored
        }
    }


    /**
     * 初始化option（是否需要传Token）
     */
    private void initOption(ReadableMap options) {
        // Stores needToken as true unless the map holds requireToken set to false.
        // {requireToken:false} stores false, while {} or {requireToken:true} store true. A null
        // map writes nothing, so the value from an earlier fetch stays in the preference.
        if (options == null) {
            return;
        }
        if (options.hasKey("requireToken") && !options.getBoolean("requireToken")) {
            PreferenceUtil.getInstance().putBoolean("needToken", false);
        } else {
            PreferenceUtil.getInstance().putBoolean("needToken", true);
        }
    }


    /**
     * 接口返回参数的转化
     */
    private WritableMap parseJsonToReadMaps(RnBaseBean baseBean){
        // Returns null for a null bean. resultData is parsed as a JSON object and converted with
        // jsonToReact. Any failure, such as JSON array text or plain text, is caught, and the map
        // goes back without a resultData key.
        if(baseBean == null){
            return null;
        }

        WritableMap map = Arguments.createMap();
        map.putString("resultCode",baseBean.resultCode);
        map.putString("resultDesc",baseBean.resultDesc);

        try {
            JSONObject jsonObject = new JSONObject(baseBean.resultData);
            map.putMap("resultData", jsonToReact(jsonObject));
        } catch (Exception e) {
            return map;

        }

        return map;
    }


    /**
     * 图片上传信息转化
     */
    private WritableMap parseRnBaseBeanToReadMaps(RnBaseBean baseBean){
        // Unlike parseJsonToReadMaps, this copies resultData as a string without parsing it. Only
        // uploadImage uses it.
        if(baseBean == null){
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putString("resultCode",baseBean.resultCode);
        map.putString("resultDesc",baseBean.resultDesc);
        map.putString("resultData",baseBean.resultData);
        return map;
    }


    /**
     * 请求参数转化
     */
    private Map<String,String> parseParamsToMap(ReadableMap params){
        // Flattens header values to strings. Numbers go through getInt, booleans become "true" or
        // "false", nested maps and arrays use their toString, and nulls become empty strings. For
        // example {a:1, b:true, c:null} becomes {a=1, b=true, c=}. A null input gives an empty
        // map, and the result is logged at debug level.
        Map<String,String> map = new HashMap<>();
        if(params != null){
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()){
                String key = it.nextKey();
                ReadableType type = params.getType(key);

                if(type == ReadableType.Number){
                    map.put(key,""+params.getInt(key));
                }else if(type == ReadableType.Boolean){
                    map.put(key,""+params.getBoolean(key));
                }else if(type == ReadableType.String){
                    map.put(key,params.getString(key));
                }else if(type == ReadableType.Map){
                    map.put(key,params.getMap(key).toString());
                }else if(type == ReadableType.Array){
                    map.put(key,params.getArray(key).toString());
                }else if(type == ReadableType.Null){
                    map.put(key,"");
                }
            }
        }
        Log.d("react native params",map.toString());
        return map;
    }


    /**
     * 请求参数的转化
     */
    private String parseParamsToJson(ReadableMap params) throws JSONException {
        // Builds the request body. Numbers always go in as doubles through getDouble, and nested
        // maps and arrays are converted through toHashMap and toArrayList. A JS null becomes an
        // empty string, so {a:null} is sent as {"a":""}. JSONException can come from put, and the
        // catch in fetch absorbs it.
        JSONObject map = new JSONObject();
        if(params != null){
            ReadableMapKeySetIterator it = params.keySetIterator();
            while (it.hasNextKey()){
                String key = it.nextKey();
                ReadableType type = params.getType(key);

                if(type == ReadableType.Number){
                    map.put(key,params.getDouble(key));
                }else if(type == ReadableType.Boolean){
                    map.put(key,params.getBoolean(key));
                }else if(type == ReadableType.String){
                    map.put(key,params.getString(key));
                }else if(type == ReadableType.Map){
                    map.put(key,new JSONObject(params.getMap(key).toHashMap()));
                }else if(type == ReadableType.Array){
                    map.put(key,new JSONArray(params.getArray(key).toArrayList()));
                }else if(type == ReadableType.Null){
                    map.put(key,"");
                }
            }
        }
        Log.d("react native params",map.toString());
        return map.toString();
    }


    /**
     * json转化为RN (hashMap)
     */
    public WritableMap jsonToReact(JSONObject json) throws JSONException {
        // Converts recursively. Every number, whole or not, is written with putDouble. Nested
        // objects and arrays recurse through the two overloads, and JSONObject.NULL becomes a JS
        // null. Values of any other type are skipped.
        final WritableMap writableMap = Arguments.createMap();

        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final Object value = json.get(key);
            if (value instanceof Float || value instanceof Double) {
                writableMap.putDouble(key, json.getDouble(key));
            } else if (value instanceof Number) {
                writableMap.putDouble(key, json.getDouble(key));
            } else if (value instanceof String) {
                writableMap.putString(key, json.getString(key));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, json.getBoolean(key));
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key, jsonToReact(json.getJSONObject(key)));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, jsonToReact(json.getJSONArray(key)));
            } else if (value == JSONObject.NULL) {
                writableMap.putNull(key);
            }
        }

        return writableMap;
    }


    /**
     * json转化为RN（Array）
     */
    public WritableArray jsonToReact(JSONArray array) throws JSONException {
        // Follows the object overload element by element and keeps index order. For example [1,
        // "a", null] becomes [1.0, "a", null].
        final WritableArray writableArray = Arguments.createArray();

        for (int i = 0; i < array.length(); i++) {
            final Object value = array.get(i);
            if (value instanceof Float || value instanceof Double) {
                writableArray.pushDouble(array.getDouble(i));
            } else if (value instanceof Number) {
                writableArray.pushDouble(array.getDouble(i));
            } else if (value instanceof String) {
                writableArray.pushString(array.getString(i));
            } else if (value instanceof Boolean) {
                writableArray.pushBoolean(array.getBoolean(i));
            } else if (value instanceof JSONObject) {
                writableArray.pushMap(jsonToReact(array.getJSONObject(i)));
            } else if (value instanceof JSONArray) {
                writableArray.pushArray(jsonToReact(array.getJSONArray(i)));
            } else if (value == JSONObject.NULL) {
                writableArray.pushNull();
            }
        }

        return writableArray;
    }


    /**
     * 判断端连接网络
     */
    public boolean isNetworkConnected(Context context) {
        // Not marked @ReactMethod, so JS cannot call it. Returns true only when there is an active
        // network and it reports itself as connected.
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

}
