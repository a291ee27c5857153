package com.oplus.uxsupportlib.uxnetwork.internal.converter;

import a.f.b.g;
import a.f.b.j;

import com.google.a.f;

import java.lang.reflect.Type;

import okhttp3.ac;
import okhttp3.x;

/**
 * 基于Gson实现的网络数据转换器工厂
 *
 */
public final class GsonConverterFactory implements Converter.ConverterFactory {
    private final f gson;

    public GsonConverterFactory(final f mGson) {
        j.b(mGson, "mGson");
        this.gson = mGson;
    }

    /**
     * Each call builds a new converter that parses a whole string into toType using the shared
     * Gson instance.
     */
    @Override
    public <T> Converter<String, T> responseBodyConverter(final Type toType) {
        j.b(toType, "toType");
        return new GsonStringConverter<>(gson, toType);
    }

    /**
     * fromClass goes only to j.b; the returned converter serializes any value with the shared
     * Gson, whatever its class.
     */
    @Override
    public <F> Converter<F, ac> requestBodyConverter(final Class<F> fromClass) {
        j.b(fromClass, "fromClass");
        return new GsonRequestBodyConverter<>(gson);
    }

    private static final class GsonStringConverter<T> implements Converter<String, T> {
        private final f gson;
        private final Type type;

        public GsonStringConverter(final f mGson,
                                   final Type mTypeOfT) {
            j.b(mGson, "mGson");
            j.b(mTypeOfT, "mTypeOfT");
            this.gson = mGson;
            this.type = mTypeOfT;
        }

        @Override
        public T convert(final String from) {
            j.b(from, "from");
            return gson.a(from, type);
        }
    }

    /**
     * 基于Gson实现的请求数据转换器,将T对象转换为json请求体
     */
    private static final class GsonRequestBodyConverter<T> implements Converter<T, ac> {
        public static final Companion companion = new Companion(null);

        private final f gson;

        public GsonRequestBodyConverter(final f mGson) {
            j.b(mGson, "mGson");
            this.gson = mGson;
        }

        @Override
        public ac convert(final T value) {
            return toRequestBody(value);
        }

        public ac toRequestBody(final T value) {
            String json = gson.a(value);
            ac.a_2 requestBodyCompanion = ac.g;
            j.a((Object) json, "jsonString");
            // The request body always carries the media type application/json, whatever the
            // value's type.
            return requestBodyCompanion.a(json, x.a_5.a("application/json"));
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(g marker) {
                this();
            }
        }
    }


}
