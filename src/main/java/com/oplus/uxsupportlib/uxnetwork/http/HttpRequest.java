/*
 * Describes one HTTP request, which callers assemble through a Builder obtained from
 * companion.newBuilder(). They set the URL, body and headers in any order and then call build().
 * The builder gathers headers in its own HashMap, and the request copies that map in its
 * constructor, so putting headers into the builder later leaves an already built request
 * unchanged. getHeaders hands out yet another copy. build() puts an empty Content body in place
 * when none was set, so a built request never returns a null body. The URL and method are passed
 * on to BaseRequest's constructor.
 */
package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.collections.MapsKt;

import com.oplus.uxsupportlib.uxnetwork.BaseRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest<T> extends BaseRequest {

    /**
     * Private copy taken at construction; callers only ever receive copies of it through
     * getHeaders.
     */
    private final Map<String, String> headers;
    /**
     * A reflect Type rather than a Class, so it can describe a generic type such as List<String>;
     * newBuilder supplies null here.
     */
    private final Type responseType;
    private final RequestBody body;

    /**
     * 请求序列化后返回的类型
     *
     * @return 类型
     */
    public final Type getResponseType() {
        return this.responseType;
    }

    /**
     * 请求的Body
     *
     * @return RequestBody
     */
    public final RequestBody getBody() {
        return this.body;
    }

    /**
     * Every setter returns the builder, so calls can be chained, and build may follow any subset
     * of them.
     */
    public interface Builder<T> {
        public Builder<T> setUrl(String url);

        /**
         * 设置请求的body
         *
         * @param contentType
         *            标识body是什么类型
         * @param content
         *            body的内容
         * @return 返回自身
         */
        public Builder<T> setBody(String contentType, String content);

        public Builder<T> setHeaders(Map<String, String> headers);

        public HttpRequest<T> build();

    }

    private static final class BuilderImpl<T> implements Builder<T> {
        private final java.lang.reflect.Type responseType;
        private String method;
        private String url;
        private RequestBody body;
        private final HashMap<String, String> headers;

        /**
         * The URL starts as an empty string, so a request built without setUrl carries "" rather
         * than null.
         */
        public BuilderImpl(java.lang.reflect.Type responseType) {
            this.responseType = responseType;
            this.url = "";
            this.headers = new HashMap<String, String>();
        }

        @Override
        public Builder<T> setUrl(String url) {
            return putUrl(url);
        }

        @Override
        public Builder<T> setBody(String contentType, String content) {
            return putBody(contentType, content);
        }

        @Override
        public Builder<T> setHeaders(Map<String, String> headers) {
            return putHeaders(headers);
        }


        public BuilderImpl<T> putUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Merges into the existing headers: a repeated key takes the newer value and other keys
         * are kept, so {A=1} and then {A=2, B=3} gives {A=2, B=3}.
         */
        public BuilderImpl<T> putHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.headers.put(entry.getKey(), entry.getValue());
            }
            return this;
        }


        /**
         * Each call replaces the previous body; the extra slot is always left null.
         */
        public BuilderImpl<T> putBody(String contentType, String content) {
            this.body = new RequestBody.Content(contentType, content, null);
            return this;
        }

        @Override
        public HttpRequest<T> build() {
            // Without setBody the request carries a Content with no content, which is sent as a
            // POST with no body.
            if (this.body == null) {
                this.body = new RequestBody.Content(null, null, null);
            }
            // Each build call makes a new request, but the substituted empty body stays in the
            // builder for later builds.
            return new HttpRequest<T>(method, url, responseType, body, headers);
        }
    }

    /**
     * 获取请求的header
     *
     * @return Map<String, String>
     */
    public final Map<String, String> getHeaders() {
        // Returns a separate map through toMap, so a caller changing it cannot alter this request.
        return MapsKt.toMap(headers);
    }

    /**
     * 打印当前请求的内容
     *
     * @return 请求的内容
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HttpRequest{");
        builder.append("responseType=" + this.responseType);
        builder.append(", method=" + this.body);
        builder.append(", url=" + this.getUrl());

        // The headers part is left out when the map is empty; otherwise {a=1, b=2} renders as ",
        // headers=[a=1, b=2]" in HashMap iteration order.
        if (!this.headers.isEmpty()) {
            builder.append(", headers=[");
            // Suppresses the separator before the first entry only.
            boolean isFirst = true;
            for (Map.Entry entry : this.headers.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(", ");
                }

                builder.append(key + '=' + value);
            }

            builder.append("]");
        }

        builder.append('}');
        String result = builder.toString();
        return result;
    }

    /**
     * Private, so the only way to build a request is BuilderImpl.build.
     */
    private HttpRequest(String method, String url, Type responseType, RequestBody body, Map<String, String> headers) {
        super(url, method);
        this.responseType = responseType;
        this.body = body;
        this.headers = new HashMap<String, String>(headers);
    }

    public static final RequestCompanion companion = new RequestCompanion();

    public static final class RequestCompanion {
        /**
         * Every call returns a fresh BuilderImpl, and the raw casts let it be returned as
         * Builder<String>.
         */
        public final Builder<String> newBuilder() {
            return (Builder)(new BuilderImpl(null));
        }


        private RequestCompanion() {
        }
    }
}
