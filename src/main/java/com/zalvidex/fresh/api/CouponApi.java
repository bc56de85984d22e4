/*
 * Retrofit endpoint posting a body to a per-call URL, emitting the reply as a CouponBaseModel.
 */
package com.zalvidex.fresh.api;

import com.zalvidex.fresh.bean.CouponBaseModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CouponApi {
    @POST
    Observable<CouponBaseModel> post(@Url String url, @Body RequestBody body);
}
