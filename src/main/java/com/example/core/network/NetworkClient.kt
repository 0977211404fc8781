/*
 * Builds one shared Retrofit ApiService on an OkHttp client that adds session headers to every
 * request, then logs the request with credentials masked. Callers set the token, cookie and email
 * providers; each provider is called again on every request, so values set after login apply
 * without rebuilding the client. When a response comes back with 403, its body is read for block
 * markers and the block listener gets a reason message, while the response itself passes on
 * unchanged.
 */
package com.example.core.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkClient {
    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    // টোকেন, কুকি এবং ইউজার ইমেইল সেট করার জন্য ভেরিয়েবল যাতে লগইন পরবর্তী সকল API কলে অটোমেটিক হেডার পায়
    var tokenProvider: (() -> String?)? = null
    var cookieProvider: (() -> String?)? = null
    var userEmailProvider: (() -> String?)? = null

    // অ্যাডমিন কর্তৃক ইউজারকে ব্লক করলে ডাকা হয় এমন গ্লোবাল লিসেনার
    var onAdminBlockDetected: ((String) -> Unit)? = null

    /**
     * Headers the caller already set take priority: a provider's value is added only when the
     * request lacks that header, and null or blank values are skipped.
     */
    private val sessionAndBlockInterceptor = Interceptor { chain ->
        val original = chain.request()
        val builder = original.newBuilder()
        
        // Bearer Token অটোমেটিক যুক্ত করা
        val token = tokenProvider?.invoke()
        if (!token.isNullOrBlank() && original.header("Authorization") == null) {
            builder.addHeader("Authorization", "Bearer $token")
        }
        
        // কুকি যুক্ত করা
        val cookie = cookieProvider?.invoke()
        if (!cookie.isNullOrBlank() && original.header("Cookie") == null) {
            builder.addHeader("Cookie", cookie)
        }
        
        // ইউজার ইমেইল যুক্ত করা
        val userEmail = userEmailProvider?.invoke()
        if (!userEmail.isNullOrBlank() && original.header("X-User-Email") == null) {
            builder.addHeader("X-User-Email", userEmail)
        }

        val request = builder.build()
        val response = chain.proceed(request)

        // ব্যাকএন্ড 403 রিটার্ন করলে বডিতে ব্লকের চিহ্ন থাকলে লিসেনারকে জানানো হয়
        if (response.code == 403) {
            try {
                val source = response.body?.source()
                if (source != null) {
                    // The whole body is buffered and then read from a clone of the buffer, so the
                    // caller can still read the response body afterwards.
                    source.request(Long.MAX_VALUE)
                    val bodyString = source.buffer.clone().readUtf8()
                    if (bodyString.contains("\"isBlocked\":true") || bodyString.contains("\"isBlocked\": true") || bodyString.contains("রেস্ট্রিক্ট") || bodyString.contains("ব্লক")) {
                        // The reason is the JSON "message" field when present; a body that isn't a
                        // JSON object, or has no message, falls back to the fixed text.
                        val reason = try {
                            val jsonObj = org.json.JSONObject(bodyString)
                            if (jsonObj.has("message")) jsonObj.getString("message") else "আপনার অ্যাকাউন্টটি অ্যাডমিন দ্বারা সাময়িকভাবে ব্লক বা রেস্ট্রিক্ট করা হয়েছে।"
                        } catch (e: Exception) {
                            "আপনার অ্যাকাউন্টটি অ্যাডমিন দ্বারা সাময়িকভাবে ব্লক বা রেস্ট্রিক্ট করা হয়েছে।"
                        }
                        onAdminBlockDetected?.invoke(reason)
                    }
                }
            } catch (e: Exception) {
                // Ignore JSON parse errors or empty bodies
            }
        }

        response
    }

    /**
     * BODY level logs full request and response payloads; Authorization and Cookie values are
     * masked in that output.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Authorization")
        redactHeader("Cookie")
    }

    /**
     * The session interceptor is added first, so it runs before the logger and the logged request
     * already carries the added headers.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(sessionAndBlockInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    // আপনার ব্যাকএন্ড বেস URL সেট করা হলো; the com.example.backendUrl setting overrides it
    private val BASE_URL = System.getProperty("com.example.backendUrl") ?: "https://www.shop-backend.example/api/v1/"

    /**
     * Created on first access, after the providers may already be set, and the same instance is
     * then reused.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
    }
}
