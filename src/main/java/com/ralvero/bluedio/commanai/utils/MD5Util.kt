/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters, or an empty string when no MD5 digest is available.
 */
package com.ralvero.bluedio.commanai.utils

import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {

    private val TAG = "MD5Utils"

    fun md5(str: String): String {
        var bytes: ByteArray? = null
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
            try {
                md5!!.reset()
                bytes = str.toByteArray(Charset.forName("UTF-8"))
                md5.update(bytes)
            } catch (e: UnsupportedEncodingException) {
                Log.d(TAG, "md5,", e)
            }

            val bs = md5!!.digest()
            val buffer = StringBuffer()
            for (i in bs) {
                // Masking with 0xff turns a negative signed byte such as -1 into 255, so
                // toHexString gives "FF" rather than "FFFFFFFF".
                var `val` = Integer.toHexString(i.toInt() and 0xff).toUpperCase()
                // Single-digit values such as "A" get a leading zero, so each byte always takes
                // two characters.
                if (`val`.length == 1) {
                    buffer.append("0")
                }
                buffer.append(`val`)
            }
            return buffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            Log.d(TAG, "md5,", e)
        }

        return ""
    }
}
