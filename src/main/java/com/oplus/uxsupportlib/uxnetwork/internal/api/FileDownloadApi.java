package com.oplus.uxsupportlib.uxnetwork.internal.api;

import d.b.f;
import d.b.i;
import d.b.w;
import d.b.y;

import okhttp3.ae;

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
    @f
    @w
    d.b_2<ae> downloadFile(@y String endUrl);

    /**
     * 断点续传文件下载
     *
     * @param endUrl      请求地址，包括url需要的query
     * @param rangeHeader Range头
     * @return 返回供调度使用的异步任务
     */
    @f
    @w
    d.b_2<ae> downloadFileRange(@y String endUrl, @i(a = "Range") String rangeHeader);
}
