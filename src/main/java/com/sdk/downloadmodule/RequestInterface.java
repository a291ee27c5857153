package com.sdk.downloadmodule;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The HTTP calls of {@link RetrofitUtils}; every URL is given whole by the caller.
 */
public interface RequestInterface {
    @POST
    Call<ResponseBody> checkVersion(@Url String url, @HeaderMap Map<String, String> headers,
            @Body RequestBody body);

    @GET
    Call<ResponseBody> checkVersion(@Url String url, @HeaderMap Map<String, String> headers);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
