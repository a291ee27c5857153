package com.oplus.uxsupportlib.uxnetwork.internal.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

/**
 * 文件下载API
 */
public interface FileDownloadApi {
    /**
     * 文件下载
     *
     * @param endUrl 请求地址，包括url需要的query
     * @return 返回供调度使用的异步任务
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String endUrl);

    /**
     * 断点续传文件下载
     *
     * @param endUrl      请求地址，包括url需要的query
     * @param rangeHeader Range头
     * @return 返回供调度使用的异步任务
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFileRange(@Url String endUrl, @Header("Range") String rangeHeader);
}
