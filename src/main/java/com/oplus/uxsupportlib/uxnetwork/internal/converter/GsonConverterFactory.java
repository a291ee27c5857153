/*
 * Wraps one Gson instance so that response text is parsed into a requested Type and request values
 * are written out as JSON bodies. The factory hands its Gson to each converter it creates, so all
 * of them share the same serialization settings. Each factory call builds a new converter object.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.converter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 基于Gson实现的网络数据转换器工厂
 *
 */
public final class GsonConverterFactory implements Converter.ConverterFactory {
    private final Gson gson;

    public GsonConverterFactory(final Gson mGson) {
        Intrinsics.checkParameterIsNotNull(mGson, "mGson");
        this.gson = mGson;
    }

    @Override
    public <T> Converter<String, T> responseBodyConverter(final Type toType) {
        Intrinsics.checkParameterIsNotNull(toType, "toType");
        return new GsonStringConverter<>(gson, toType);
    }

    /**
     * fromClass goes only to checkParameterIsNotNull; the returned converter serializes any value with the shared
     * Gson, whatever its class.
     */
    @Override
    public <F> Converter<F, RequestBody> requestBodyConverter(final Class<F> fromClass) {
        Intrinsics.checkParameterIsNotNull(fromClass, "fromClass");
        return new GsonRequestBodyConverter<>(gson);
    }

    /**
     * Each instance is bound to the one target Type chosen when responseBodyConverter is called.
     */
    private static final class GsonStringConverter<T> implements Converter<String, T> {
        private final Gson gson;
        private final Type type;

        public GsonStringConverter(final Gson mGson,
                                   final Type mTypeOfT) {
            Intrinsics.checkParameterIsNotNull(mGson, "mGson");
            Intrinsics.checkParameterIsNotNull(mTypeOfT, "mTypeOfT");
            this.gson = mGson;
            this.type = mTypeOfT;
        }

        @Override
        public T convert(final String from) {
            Intrinsics.checkParameterIsNotNull(from, "from");
            // Passing a Type rather than a Class lets Gson keep generic arguments, so a
            // parameterized type such as a list of beans yields typed elements.
            return gson.fromJson(from, type);
        }
    }

    /**
     * 基于Gson实现的请求数据转换器,将T对象转换为json请求体
     */
    private static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        public static final Companion companion = new Companion(null);

        private final Gson gson;

        public GsonRequestBodyConverter(final Gson mGson) {
            Intrinsics.checkParameterIsNotNull(mGson, "mGson");
            this.gson = mGson;
        }

        @Override
        public RequestBody convert(final T value) {
            return toRequestBody(value);
        }

        public RequestBody toRequestBody(final T value) {
            // The value is serialized with the shared Gson and sent as application/json; a null
            // value serializes to the text null, so the body text is never empty.
            String json = gson.toJson(value);
            Intrinsics.checkExpressionValueIsNotNull(json, "jsonString");
            return RequestBody.create(MediaType.get("application/json"), json);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }


}
