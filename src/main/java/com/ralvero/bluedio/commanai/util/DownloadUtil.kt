package com.ralvero.bluedio.commanai.util

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads one URL at a time to a file. The listener is called on OkHttp's worker thread, so
 * callers move to the UI thread themselves.
 */
class DownloadUtil private constructor() {
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    @Volatile
    private var call: Call? = null

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)
        /**
         * progress is a percentage, 0 to 100.
         */
        fun onDownloading(progress: Int)
        fun onDownloadFailed(e: Exception)
    }

    companion object {
        private val instance by lazy { DownloadUtil() }

        @JvmStatic
        fun get(): DownloadUtil = instance
    }

    /**
     * Saves url to saveDir/fileName, creating saveDir when needed. A partly written file is
     * deleted when the download fails or is cancelled.
     */
    fun download(url: String, saveDir: String, fileName: String, listener: OnDownloadListener) {
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadFailed(e)
            return
        }
        val newCall = client.newCall(request)
        call = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val dir = File(saveDir)
                val file = File(dir, fileName)
                try {
                    response.use {
                        val body = it.body()
                        if (!it.isSuccessful || body == null) {
                            throw IOException("HTTP ${it.code()} for $url")
                        }
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        val total = body.contentLength()
                        var sum = 0L
                        var last = -1
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buf = ByteArray(8192)
                                while (true) {
                                    val len = input.read(buf)
                                    if (len == -1) break
                                    output.write(buf, 0, len)
                                    sum += len
                                    if (total > 0) {
                                        val progress = (sum * 100 / total).toInt()
                                        if (progress != last) {
                                            last = progress
                                            listener.onDownloading(progress)
                                        }
                                    }
                                }
                                output.flush()
                            }
                        }
                        if (last != 100) {
                            listener.onDownloading(100)
                        }
                    }
                    listener.onDownloadSuccess(file)
                } catch (e: Exception) {
                    file.delete()
                    listener.onDownloadFailed(e)
                }
            }
        })
    }

    /**
     * Cancels the download in progress, if any; its listener gets onDownloadFailed.
     */
    fun cancleDown() {
        call?.cancel()
        call = null
    }
}
