package com.oplus.uxsupportlib.uxnetwork.internal.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Api服务
 */
public interface ApiService {
    /**
     * Post请求
     */
    @POST
    Call<ResponseBody> post(@Url String endUrl, @HeaderMap Map<String, String> headers);

    /**
     * 带Query参数的Get请求
     */
    @GET
    Call<ResponseBody> getWithQuery(@Url String endUrl,
                           @HeaderMap Map<String, String> headers,
                           @QueryMap Map<String, Object> queryParam);

    /**
     * 带Body的Post请求
     */
    @POST
    Call<ResponseBody> postBody(@Url String endUrl,
                       @HeaderMap Map<String, String> headers,
                       @Body RequestBody body);

    /**
     * Get请求
     */
    @GET
    Call<ResponseBody> get(@Url String endUrl, @HeaderMap Map<String, String> headers);
}
