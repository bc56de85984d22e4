package com.torsario.net.service;

import com.selnotor.common.network.model.BaseModel;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The calls XGFetch passes through from JS: a JSON POST and an image upload.
 */
public interface ReactService {
    @POST
    Observable<BaseModel> post(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    @POST
    @Multipart
    Observable<BaseModel> uploadImage(@Url String url, @Part MultipartBody.Part file);
}
