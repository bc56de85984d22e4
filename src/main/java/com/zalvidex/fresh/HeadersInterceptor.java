/*
 * An OkHttp interceptor that rebuilds each outgoing request with a fresh random requestId header
 * and an areaCode header read from AsyncStorageUtils under the stored area-code key, then passes
 * it down the chain. A static setter copies host, client source and app version from the account
 * parameters into fields shared by all instances.
 */
package com.zalvidex.fresh;

import com.google.gson.Gson;
import com.xg.storage.utils.AsyncStorageUtils;
import com.selnotor.common.account.interfaces.IAccountExternalParams;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeadersInterceptor implements Interceptor {

  private static String mBaseUrl;
  private static String mClientSource;
  private static String mVersion;

  private static final String PLATFORM = "Android";

  private Gson mGson = new Gson();
  private volatile String mToken;

  /**
   * Being static, the most recent call wins for every interceptor instance.
   */
  public static void setIAccountExternalParams(IAccountExternalParams accountExternalParams) {
    mBaseUrl = accountExternalParams.baseHost();
    mClientSource = accountExternalParams.clientSource();
    mVersion = accountExternalParams.appVersion();
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    final Request request = chain.request();
    final Request.Builder requestBuilder = request.newBuilder();
    // header() replaces any earlier value; a missing stored area code becomes an empty string,
    // since OkHttp rejects a null header value.
    final Request.Builder headersBuilder = requestBuilder.header("requestId", UUID.randomUUID().toString())
            .header("areaCode",  AsyncStorageUtils.INSTANCE.getItemValue(Constants.LOCATION_AREA_CODE)==null? "": (String)AsyncStorageUtils.INSTANCE.getItemValue(Constants.LOCATION_AREA_CODE));
    return chain.proceed(headersBuilder.build());
  }

  /**
   * Builds a copy of the response with the same headers and content type but the given string as
   * its body.
   */
  private Response duplicate(final Response response, final String bodyString) {
    return response.newBuilder()
            .headers(response.headers())
            .body(ResponseBody.create(response.body().contentType(), bodyString))
            .build();
  }
}
