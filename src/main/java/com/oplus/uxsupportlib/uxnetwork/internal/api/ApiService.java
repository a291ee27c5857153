package com.oplus.uxsupportlib.uxnetwork.internal.api;

import d.b.f;
import d.b.j;
import d.b.o;
import d.b.u;
import d.b.y;

import java.util.Map;

import okhttp3.ac;
import okhttp3.ae;

/**
 * Api服务
 */
public interface ApiService {
    /**
     * Post请求
     */
    @o
    d.b_2<ae> post(@y String endUrl, @j Map<String, String> headers);

    /**
     * 带Query参数的Get请求
     */
    @f
    d.b_2<ae> getWithQuery(@y String endUrl,
                           @j Map<String, String> headers,
                           @u Map<String, Object> queryParam);

    /**
     * 带Body的Post请求
     */
    @o
    d.b_2<ae> postBody(@y String endUrl,
                       @j Map<String, String> headers,
                       @d.b.a_2 ac body);

    /**
     * Get请求
     */
    @f
    d.b_2<ae> get(@y String endUrl, @j Map<String, String> headers);
}
