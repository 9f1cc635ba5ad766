package com.ralvero.bluedio.commanai.util

import android.graphics.Bitmap
import android.os.Environment

import com.ralvero.bluedio.commanai.base.Constances

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    /**
     * Largest size in KB that compressBmpToFile aims for; the JPEG quality steps down by 10 until
     * the image fits or the quality reaches 10.
     */
    private const val MAX_KB = 100

    /**
     * Writes bmp as JPEG to file, replacing whatever is at that path, and returns the file's path.
     */
    fun compressBmpToFile(bmp: Bitmap, file: File): String {
        val baos = ByteArrayOutputStream()
        var quality = 100
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset()
            quality -= 10
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        try {
            if (file.isDirectory) {
                file.delete()
            }
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { it.write(baos.toByteArray()) }
        } catch (e: IOException) {
            LogUtil.e("FileUtil", "compressBmpToFile: $e")
        }
        return file.absolutePath
    }

    /**
     * Path of the file a screenshot is written to before it is shared.
     */
    fun getScreenCaptureDirPath(): String {
        return Constances.downLoadPathImg + "/screen_capture.png"
    }

    @get:JvmName("screenCaptureDirPathValue")
    val screenCaptureDirPath: String
        get() = getScreenCaptureDirPath()

    fun isExternalStorageWritable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }
}
