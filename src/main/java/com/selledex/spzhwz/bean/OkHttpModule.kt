/*
 * Builds the HTTP stack for the conversion service: retrofit wraps a client from okHttpClient,
 * adds the base URL and uses a Gson converter for JSON bodies.
 */
package com.selledex.spzhwz.bean

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object OkHttpModule {
    /**
     * Builds a fresh client on every call. Connect, read and write each allow 60 seconds before
     * timing out.
     */
    fun okHttpClient():OkHttpClient{
        var builder=OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * Each call makes a new Retrofit and a new client, and reads the base URL property at that
     * moment. A value set after earlier calls therefore still applies on the next call.
     */
    fun retrofit():Retrofit{
        var builder=Retrofit.Builder()
        builder.client(okHttpClient())
        // Retrofit rejects a base URL whose path does not end in a slash. The system property
        // conversion.base.url points runs and tests at another server.
        builder.baseUrl(System.getProperty("conversion.base.url", "https://app.service.example/"))
        builder .addConverterFactory(GsonConverterFactory.create(Gson()))
        return builder.build()
    }

}
