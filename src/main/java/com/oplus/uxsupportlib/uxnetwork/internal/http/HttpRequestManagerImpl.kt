package com.oplus.uxsupportlib.uxnetwork.internal.http

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.HttpResponse
import com.oplus.uxsupportlib.uxnetwork.http.RequestBody
import com.oplus.uxsupportlib.uxnetwork.internal.api.HttpApiService
import com.oplus.uxsupportlib.uxnetwork.internal.converter.Converter
import com.oplus.uxsupportlib.uxnetwork.internal.converter.GsonConverterFactory
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger2
import com.oplus.uxsupportlib.uxnetwork.internal.log.resolveBaseUrl
import okhttp3.MediaType
import com.oplus.uxsupportlib.uxnetwork.http.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.util.concurrent.Executor

private const val TAG = "HttpRequestManagerImpl"

/**
 * Runs requests synchronously and turns failures into HttpResponse.Error instead of throwing
 * IOException or RuntimeException.
 */
class HttpRequestManagerImpl(retrofit: Retrofit, private val mLogUtils: Logger2, networkConfiguration: NetworkConfig) :
    HttpRequestManager {
    private val mApiService: HttpApiService = retrofit.create(HttpApiService::class.java)

    private val callbackExecutor: Executor = networkConfiguration.callbackExecutor
    private val urlResolver = networkConfiguration.urlResolver
    private val converterFactory: Converter.Factory = GsonConverterFactory(Gson())

    override fun <T> execute(request: HttpRequest<T>): HttpResponse<T> {
        return executeRequest(request, urlResolver.resolveBaseUrl(request))
    }

    private fun <T> executeRequest(request: HttpRequest<T>, url: String): HttpResponse<T> {
        return try {
            // Blocks the calling thread until the response arrives.
            val response = buildCall(request, url).execute()
            // With no responseType the raw body string is returned. The unchecked cast assumes T
            // is String.
            if (request.responseType == null) {
                parseStringResponse(response) as HttpResponse<T>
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
        val method = request.method
        return when (method) {
            is RequestBody.Content -> {
                // extra takes precedence over content. Raw content needs both content and
                // contentType, otherwise the POST is sent without a body.
                val requestBody = if (method.extra != null) {
                    converterFactory.requestBodyConverter(Any::class.java)
                        .convert(method.extra) as com.oplus.uxsupportlib.uxnetwork.http.RequestBody?
                } else if (method.content != null && method.contentType != null) {
                    method.content.toRequestBody(MediaType.a_5.a(method.contentType))
                } else {
                    null
                }
                if (requestBody != null) {
                    mApiService.post(url, request.headers(), requestBody)
                } else {
                    mApiService.post(url, request.headers())
                }
            }
            is RequestBody.Form -> {
                // Form requests go out as GET, and the query map is passed only when it is
                // non-empty.
                if (method.queryMap().isNotEmpty()) {
                    mApiService.get(url, request.headers(), method.queryMap())
                } else {
                    mApiService.get(url, request.headers())
                }
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun <T> errorResult(e: Throwable): HttpResponse.Error<T> {
        return HttpResponse.Error(e)
    }

    private fun <T> parseResponse(response: Response<ResponseBody>, converter: Converter<String, T>): HttpResponse<T> {
        if (!response.isSuccessful) {
            // A missing or blank error body is reported as "empty".
            val errorStr: String = response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: "empty"
            return HttpResponse.Error(IOException("Unsuccessful response. error body: $errorStr"))
        }

        val body = response.body()
        // A successful response without a body yields Loading, not Success or Error.
        return if (body != null) {
            // The body can only be read once, so keep the string for logging
            val bodyString = body.string()
            // JsonSyntaxException is a subclass of JsonParseException, so the second catch takes
            // the other parse failures. Other converter exceptions reach the RuntimeException
            // handler in executeRequest.
            try {
                HttpResponse.Success(converter.convert(bodyString))
            } catch (e: JsonSyntaxException) {
                mLogUtils.debug(TAG, "Fail to convert json string.", " Str: $bodyString", e)
                errorResult(e)
            } catch (e: JsonParseException) {
                mLogUtils.debug(TAG, "Bad json string.", " Str: $bodyString", e)
                errorResult(e)
            }
        } else {
            HttpResponse.Loading()
        }
    }

    /**
     * Unlike parseResponse, this path logs unsuccessful responses before returning them.
     */
    private fun parseStringResponse(response: Response<ResponseBody>): HttpResponse<String> {
        if (!response.isSuccessful) {
            val errorStr: String = response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: "empty"
            val exception = IOException("Unsuccessful response. Error body: $errorStr")
            mLogUtils.debug(TAG, "Unsuccessful response", null, exception)
            return HttpResponse.Error(exception)
        }

        val body = response.body()
        return if (body != null) {
            // string() reads the whole body into memory and closes it.
            HttpResponse.Success(body.string())
        } else {
            HttpResponse.Loading()
        }
    }
}
