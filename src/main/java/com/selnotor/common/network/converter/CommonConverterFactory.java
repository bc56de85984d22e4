/*
 * Converts Retrofit bodies with one Gson instance per factory. A reply is parsed twice: first into
 * a JsonElement tree, then from that tree into the declared type. When the declared type is not a
 * BaseModel, the same tree is also read as a BaseModel envelope. A failed envelope makes convert
 * throw ApiException, which becomes the call's error.
 */
package com.selnotor.common.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selnotor.common.network.exception.ApiException;
import com.selnotor.common.network.model.BaseModel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson both ways; a reply whose envelope is not a success (BaseModel.isSuccess, which a model
 * may override) fails the call with ApiException(resultCode, resultDesc).
 */
public class CommonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson = new Gson();

    public static CommonConverterFactory create() {
        return new CommonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws java.io.IOException {
                try {
                    // An empty body gives a null tree; value and envelope are then null too, and
                    // convert returns null without an error.
                    JsonElement json = gson.fromJson(body.charStream(), JsonElement.class);
                    Object value = gson.fromJson(json, type);
                    // Example: {"resultCode":"1","resultDesc":"x"} read as any type gives an
                    // envelope with code "1", so convert throws ApiException("1", "x").
                    BaseModel envelope = value instanceof BaseModel ? (BaseModel) value : gson.fromJson(json, BaseModel.class);
                    if (envelope != null && !envelope.isSuccess()) {
                        throw new ApiException(envelope.resultCode, envelope.resultDesc);
                    }
                    return value;
                } finally {
                    // In finally, so the body is released even when parsing or the envelope check
                    // throws.
                    body.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Every request body is sent as JSON in UTF-8, whatever the parameter's type.
                return RequestBody.create(JSON, gson.toJson(value));
            }
        };
    }
}
