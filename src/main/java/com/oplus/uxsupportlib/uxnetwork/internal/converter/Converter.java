/*
 * Declares a one-way value converter and a factory that gives string-to-type converters for
 * responses and value-to-RequestBody converters for requests.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.converter;

import java.lang.reflect.Type;

import okhttp3.RequestBody;

public interface Converter<F, T> {
    T convert(F value);

    interface ConverterFactory {
        <T> Converter<String, T> responseBodyConverter(Type toType);

        <F> Converter<F, RequestBody> requestBodyConverter(Class<F> fromClass);
    }
}
