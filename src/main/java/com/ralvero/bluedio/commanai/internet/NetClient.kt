package com.ralvero.bluedio.commanai.internet

import com.ralvero.bluedio.commanai.base.Constances

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * Retrofit clients of the REST API (AllApi) on Constances.baseUrl, with Gson bodies and RxJava 2
 * Observables. apiService serves the calls made before a login (version, login, register,
 * comments); apiServicesing serves the account calls, which carry the stored access token in
 * their header.
 */
object NetClient {
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private fun create(): AllApi = Retrofit.Builder()
        .baseUrl(Constances.baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(AllApi::class.java)

    @JvmField
    val apiService: AllApi = create()

    @JvmField
    val apiServicesing: AllApi = create()

    fun getApiServicesing(): AllApi = apiServicesing
}
