/*
 * Sends HTTP calls through a Retrofit-created ApiService and turns each outcome into a Result.
 * execute resolves the base URL from the request and the configured resolver. buildCall then picks
 * a GET or POST endpoint from the kind of request body. The synchronous response is returned as a
 * raw string or parsed by a Gson converter into the request's response type; non-2xx responses
 * become errors carrying the error body text, and a missing body becomes Result.Loading.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.http

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result
import com.oplus.uxsupportlib.uxnetwork.http.RequestBody
import com.oplus.uxsupportlib.uxnetwork.internal.api.ApiService
import com.oplus.uxsupportlib.uxnetwork.internal.converter.Converter
import com.oplus.uxsupportlib.uxnetwork.internal.converter.GsonConverterFactory
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger
import com.oplus.uxsupportlib.uxnetwork.internal.log.UrlResolverKt
import okhttp3.MediaType
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.Executor

private const val TAG = "HttpRequestManagerImpl"

/**
 * Runs requests synchronously and turns failures into Result.Error instead of throwing
 * IOException or RuntimeException.
 */
class HttpRequestManagerImpl(retrofit: Retrofit, private val mLogUtils: Logger, networkConfiguration: NetworkConfig) :
    HttpRequestManager {
    private val mApiService: ApiService = retrofit.create(ApiService::class.java)

    private val callbackExecutor: Executor = networkConfiguration.callbackExecutor
    private val urlResolver = networkConfiguration.urlResolver
    /**
     * One Gson-backed factory both serialises request extras and deserialises response bodies.
     */
    private val converterFactory: Converter.ConverterFactory = GsonConverterFactory(Gson())

    override fun <T> execute(request: HttpRequest<T>): Result<T> {
        return executeRequest(request, UrlResolverKt.resolveBaseUrl(urlResolver, request))
    }

    private fun <T> executeRequest(request: HttpRequest<T>, url: String): Result<T> {
        return try {
            val response = buildCall(request, url).execute()
            // With no responseType, the body comes back as a String and is cast unchecked, so the
            // caller gets a String inside the Result whatever T was declared.
            if (request.responseType == null) {
                parseStringResponse(response) as Result<T>
            } else {
                parseResponse(response, converterFactory.responseBodyConverter(request.responseType))
            }
        } catch (e: IOException) {
            mLogUtils.debug(TAG, "Fail to talk to service.", " Request: $request", e)
            errorResult(e)
        } catch (e: RuntimeException) {
            mLogUtils.error(TAG, "Fail to create http request.", " Request: $request", e)
            errorResult(e)
        }
    }

    private fun buildCall(request: HttpRequest<*>, url: String): Call<ResponseBody> {
        val method = request.body
        return when (method) {
            is RequestBody.Content -> {
                // An extra object takes precedence over raw content and is serialised through
                // Gson; raw content is sent only when a content type is also present, and with
                // neither the body-less post endpoint is used.
                val requestBody = if (method.extra != null) {
                    converterFactory.requestBodyConverter(Any::class.java)
                        .convert(method.extra)
                } else if (method.content != null && method.contentType != null) {
                    okhttp3.RequestBody.create(MediaType.get(method.contentType), method.content)
                } else {
                    null
                }
                if (requestBody != null) {
                    mApiService.postBody(url, request.headers, requestBody)
                } else {
                    mApiService.post(url, request.headers)
                }
            }
            is RequestBody.Form -> {
                // Form fields travel as query parameters of a GET, never as a form-encoded body.
                if (method.fields.isNotEmpty()) {
                    mApiService.getWithQuery(url, request.headers, method.fields)
                } else {
                    mApiService.get(url, request.headers)
                }
            }
            // RequestBody is a Java class, so the when needs a branch for other subclasses.
            else -> throw IllegalArgumentException("Unknown request body: $method")
        }
    }

    @Suppress("SameParameterValue")
    private fun <T> errorResult(e: Throwable): Result.Error<T> {
        return Result.Error(e)
    }

    private fun <T> parseResponse(response: Response<ResponseBody>, converter: Converter<String, T>): Result<T> {
        if (!response.isSuccessful) {
            // A blank or missing error body is reported as "empty", so the message always has
            // text.
            val errorStr: String = response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: "empty"
            return Result.Error(IOException("Unsuccessful response. error body: $errorStr"))
        }

        val body = response.body()
        return if (body != null) {
            // The body can only be read once, so keep the string for logging
            val bodyString = body.string()
            try {
                Result.Success(converter.convert(bodyString))
            } catch (e: JsonSyntaxException) {
                mLogUtils.debug(TAG, "Fail to convert json string.", " Str: $bodyString", e)
                errorResult(e)
            } catch (e: JsonParseException) {
                mLogUtils.debug(TAG, "Bad json string.", " Str: $bodyString", e)
                errorResult(e)
            }
        } else {
            // A successful response without a body yields Loading, not Success or Error.
            Result.Loading()
        }
    }

    private fun parseStringResponse(response: Response<ResponseBody>): Result<String> {
        if (!response.isSuccessful) {
            val errorStr: String = response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: "empty"
            val exception = IOException("Unsuccessful response. Error body: $errorStr")
            // Unlike parseResponse, this path also logs the unsuccessful response.
            mLogUtils.debug(TAG, "Unsuccessful response", null, exception)
            return Result.Error(exception)
        }

        val body = response.body()
        return if (body != null) {
            Result.Success(body.string())
        } else {
            Result.Loading()
        }
    }
}
