/*
 * Builds and caches one Retrofit instance that stamps every request with session headers from
 * Utils and decodes responses with Gson. The interceptor reads those Utils values on each request,
 * so values set after the client is built still reach later calls.
 */
package com.garratix.timesheet.api

import com.garratix.timesheet.utils.Utils

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {


    /**
     * Null until the first getClient call; it is public and mutable, so setting it back to null
     * makes the next call build a fresh client.
     */
    var retrofit: Retrofit? = null

    // The baseUrl argument is ignored; the client is always built for ApiUtils.BASE_URL.
    fun getClient(baseUrl: String): Retrofit? {
        if (retrofit == null) {
            val interceptor = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, not headers or bodies, so the token
            // headers stay out of the log.
            interceptor.level = HttpLoggingInterceptor.Level.BASIC

            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val request: Request = chain.request()
                        // header replaces any same-named header already on the request, so a
                        // caller cannot override these five values.
                        val requestBuilder =
                            request.newBuilder().header("Content-Type", "application/json")
                                .header("access-token", Utils.access_token)
                                .header("client", Utils.client)
                                .header("expiry", Utils.expiry)
                                .header("uid", Utils.uid)
                                .method(request.method(), request.body())
                        val req: Request = requestBuilder.build()
                        return chain.proceed(req)
                    }
                })
                .addInterceptor(interceptor)
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build()

            retrofit = Retrofit.Builder().baseUrl(ApiUtils.BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
        }
        return retrofit
    }
}
