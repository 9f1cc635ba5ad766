/*
 * Stateless helpers for the app: little-endian packing and unpacking of integers and bit flags in
 * byte arrays, copying files, writing files under app-specific external storage, storage and
 * network status checks, toasts, and display formatting for distances and durations. The storage
 * helpers work as a chain. createExternalStoragePrivateFile and hasExternalStoragePrivateFile
 * first consult checkExternalStorageAvailable, then build the target path with getPrivateFilePath.
 * The translucency helpers call non-public Activity methods by reflection and discard every
 * failure. The object holds no fields, so no state is kept between calls.
 */
package com.ralvero.bluedio.commanai.sports

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.ralvero.bluedio.commanai.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

/**
 * 常用工具
 */
object Utils {

    /**
     * The least significant byte goes at the lowest index. Nothing checks bounds beyond the
     * array's own index check, so callers must size the arrays themselves.
     */
    object LittleEndian {

        /**
         * 小端序 4字节的 byte数组转为int
         * @param b -> 被转的byte数组
         * @param index -> 其实坐标 (必须index+3 < data.size)
         */
        @JvmOverloads
        fun ByteArrayToInt(b: ByteArray, index: Int = 0): Int {
            // Each byte is masked with 0xff before shifting so sign extension of negative bytes
            // does not spill into higher bits. For example, bytes 0x01,0x00,0x00,0x80 from index 0
            // give 0x80000001, a negative Int.
            return (b[index + 3].toInt() and 0xff shl 24) or (b[index + 2].toInt() and 0xff shl 16) or
                    (b[index + 1].toInt() and 0xff shl 8) or (b[index].toInt() and 0xff)
        }

        /**
         * 小端序 2字节的 byte数组转为short
         * @param b -> 被转的byte数组
         * @param index -> 其实坐标 (必须index+1 < data.size)
         */
        @JvmOverloads
        fun ByteArrayToShort(b: ByteArray, index: Int = 0): Short {
            // Uses the same masking. Bytes 0x34,0x12 give 0x1234, and results above 0x7fff wrap to
            // a negative Short through toShort.
            return (b[index + 1].toInt() and 0xff shl 8 or (b[index].toInt() and 0xff)).toShort()
        }

        /**
         * 小端序 把一个int转换成4字节的byte数组
         * @param b -> 被填入的byte数组,最少容量是index+3 + 1
         * @param index -> 起始坐标
         * @param value -> int值
         */
        fun fillByteArrayInt(b: ByteArray, index: Int, value: Int) {
            // Writes the lowest byte first, so value 0x12345678 at index 0 fills b with
            // 0x78,0x56,0x34,0x12. Only the four slots starting at index are touched.
            b[index] = (value shr 0 and 0xff).toByte()
            b[index + 1] = (value shr 8 and 0xff).toByte()
            b[index + 2] = (value shr 16 and 0xff).toByte()
            b[index + 3] = (value shr 24 and 0xff).toByte()
        }

        /**
         * 小端序 把一个short转换成2字节的byte数组
         * @param b -> 被填入的byte数组,最少容量是index+1 + 1
         * @param index -> 起始坐标
         * @param value -> short值
         */
        fun fillByteArrayShort(b: ByteArray, index: Int, value: Short) {
            // toInt sign-extends a negative Short, but masking keeps only its two bytes. For
            // example, -2 writes 0xFE then 0xFF.
            b[index] = (value.toInt() shr 0 and 0xff).toByte()
            b[index + 1] = (value.toInt() shr 8 and 0xff).toByte()
        }

        /**
         * 小端序 把 1 byte 的8位转换成Boolean数组
         * @param b -> 需要转换的 byte
         */
        fun getBooleanArray(b: Byte): BooleanArray {
            // Bits are read from the lowest upward while the array is filled from index 7 down, so
            // index 7 holds bit 0 and index 0 holds bit 7. Byte 0x05 gives true only at indices 5
            // and 7.
            val array = BooleanArray(8)
            var bc = b.toInt()
            for (i in 7 downTo 0) {
                array[i] = bc and 1 == 1
                bc = bc shr 1
            }
            return array
        }

        /**
         * 小端序 把BooleanArray的前8位信息转成Byte类型
         * @param array 需要转换的数组
         */
        fun BitToByte(array: BooleanArray?): Byte {
            if (array == null || array.isEmpty()) {
                return 0
            }
            // Index i sets bit i, so index 0 is the lowest bit and [true,false,true] gives 5.
            // Entries past the eighth are ignored, and a true at index 7 adds 128, which toByte
            // turns into a negative byte.
            var result = 0
            for (i in 0..Math.min(array.size, 8) - 1) {
                if (array[i]) {
                    result += 1 shl i
                }
            }
            return result.toByte()
        }

    }

    /**
     * 复制文件
     * @param sourceFile -> 源文件路径
     * @param targetFile -> 目标文件路径
     * @throws IOException
     */
    @Throws(IOException::class)
    fun copyFile(sourceFile: File, targetFile: File) {
        // The streams are nullable vars declared outside the try so the catch can close whichever
        // ones were opened before the error is rethrown.
        var inBuff: BufferedInputStream? = null
        var outBuff: BufferedOutputStream? = null
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = BufferedInputStream(FileInputStream(sourceFile))
            // 新建文件输出流并对它进行缓冲
            outBuff = BufferedOutputStream(FileOutputStream(targetFile))
            // Copies in 1024-byte chunks and writes only the len bytes actually read, so a short
            // final read does not copy stale buffer contents.
            var b = ByteArray(1024)
            var len = 0
            while (len != -1) {
                len = inBuff.read(b)
                if (len == -1) {
                    break
                }
                outBuff.write(b,0,len)
            }
            // 刷新此缓冲的输出流
            outBuff.flush()
            //关闭流
            inBuff.close()
            outBuff.close()
        } catch (e: Throwable) {
            // On any failure, including one thrown by a stream constructor, the opened streams are
            // closed and the same throwable goes to the caller. An existing target is truncated as
            // soon as its FileOutputStream opens.
            inBuff?.close()
            outBuff?.close()
            throw e
        }
    }

    /**
     * 获取文件路径
     * @param filename -> 相对外置私有文件的位置路径+文件名
     */
    fun getPrivateFilePath(filename: String, mContext: Context): String {
        var path: String? = null
        // The primary external directory is used only when it is writable. Otherwise a writable
        // secondary volume is looked for.
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            try {
                val storageManager = mContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val storageVolumeClazz = storageManager.javaClass
                // getVolumePaths is looked up by name at runtime. A reflection failure is printed
                // and leaves path null, which falls back to the app's external files directory.
                val result = storageVolumeClazz.getMethod("getVolumePaths").invoke(storageManager)
                //[数组]
                val volumePaths = result as Array<String>
                //[内置路径名]
                val storageVolumePath = Environment.getExternalStorageDirectory().path
                // 取最后一个可写且不是内置存储的卷
                for (j in volumePaths.indices) {
                    // The loop does not stop at a match. For example, volumes [primary, A, B] with
                    // A and B both writable yield B.
                    if (volumePaths[j] != storageVolumePath && File(volumePaths[j]).canWrite()) {
                        path = volumePaths[j]
                    }
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
            if (path == null) {
                return mContext.getExternalFilesDir(null).toString() + "/" + filename
            }
            // mkdir creates only the final directory and its result is not checked. The returned
            // path is built the same way whether or not creation succeeded.
            val file = File(path + "/Android/data/"
                    + mContext.packageName.toString() + "/files")
            if (!file.isDirectory) {
                file.mkdir()
            }
            // If nothing matched, the app's own external files directory was used above.
            return path + "/Android/data/" + mContext.packageName.toString() + "/files/" + filename
        } else {
            return mContext.getExternalFilesDir(null).toString() + "/" + filename
        }
    }

    /**
     * 向外置里写文件信息
     * @param filename -> 文件相对位置 + 文件名字
     * @param mContext -> 上下文
     * @param buffer -> 字节信息
     */
    fun createExternalStoragePrivateFile(filename: String,buffer: ByteArray?,mContext: Context) {
        // Index 1 of the status array is the writable flag. When it is false, nothing is written
        // and nothing is reported.
        val mExternalStorageWriteable = checkExternalStorageAvailable()[1]
        //有写的权利
        if (mExternalStorageWriteable) {
            val file = File(getPrivateFilePath(filename,mContext))
            var os: OutputStream? = null
            try {
                // Opening the stream truncates any existing file at the path, so a null buffer
                // leaves an empty file.
                os = FileOutputStream(file)
                if (buffer != null) {
                    os.write(buffer)
                }
            } catch (e: IOException) {
                // Errors are logged, not thrown, so the caller cannot tell whether the write
                // succeeded.
                Log.w("ExternalStorage", "Error writing " + file, e)
            } finally {
                if (os != null) {
                    try {
                        os.close()
                    } catch (e: IOException) {
                        Log.w("ExternalStorage", "Error writing " + file, e)
                    }
                }
            }
        }
    }

    /**
     * 检查外置存储状态
     */
    fun checkExternalStorageAvailable(): BooleanArray {
        var mExternalStorageAvailable: Boolean
        var mExternalStorageWriteable: Boolean
        val state = Environment.getExternalStorageState()
        when (state) {
            Environment.MEDIA_MOUNTED -> {
                // We can read and write the media
                mExternalStorageAvailable = true
                mExternalStorageWriteable = true
            }
            Environment.MEDIA_MOUNTED_READ_ONLY -> {
                // We can only read the media
                mExternalStorageAvailable = true
                mExternalStorageWriteable = false
            }
            // MEDIA_REMOVED is reported as both available and writable, the same as MEDIA_MOUNTED.
            Environment.MEDIA_REMOVED -> {
                mExternalStorageAvailable = true
                mExternalStorageWriteable = true
            }
            else -> {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
                mExternalStorageAvailable = false
                mExternalStorageWriteable = false
            }
        }
        // Callers read index 0 as the available flag and index 1 as the writable flag.
        return booleanArrayOf(mExternalStorageAvailable, mExternalStorageWriteable)
    }

    /**
     * 文件是否存在
     */
    fun hasExternalStoragePrivateFile(filename: String,mContext: Context): Boolean {
        // Get path for the file on external storage.
        // If external storage is not currently mounted this will fail.
        val mExternalStorageAvailable = checkExternalStorageAvailable()[0]
        // Only the available flag is checked, so a read-only mount still allows the existence
        // test.
        if (mExternalStorageAvailable) {
            val file = File(getPrivateFilePath(filename, mContext))
            return file.exists()
        } else {
            Log.w("ExternalStorage", "Error reading")
            return false
        }
    }

    /**
     * 用来显示短时间的消息.
     * @param resId -> 文本资源.
     * @param mContext -> 上下文
     */
    fun displayToast(resId: Int,mContext: Context) {
        val toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT)
        toast.setText(resId)
        toast.show()
    }

    /**
     * 检测网络是否连接
     * @param context
     * @return
     */
    fun isNetworkConnected(context: Context?): Boolean {
        // Returns false both for a null context and when there is no active network. Otherwise it
        // reports the active network's isAvailable.
        if (context != null) {
            val mConnectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * 将cm转成适合的显示字符串
     * @param distance 距离cm值
     * @return 适合的距离字符串
     */
    fun transformDistanceToString(context: Context,distance:Long): String{
        // Integer division truncates to whole meters. For example, 99999 cm shows as 999 in
        // meters, and 150000 cm gives 1500 m, shown as 1.50 in kilometers. The decimal separator
        // follows the default locale.
        val LREAL_M = distance / 100//转成米
        if (LREAL_M < 1000) return LREAL_M.toString() + context.getString(R.string.distance_unit_meter)//少于一千显示米
        return String.format("%.2f",LREAL_M / 1000.0) + context.getString(R.string.distance_unit_km)//多余一千显示千米
    }

    /**
     * 当前屏幕像素密度(dpi)
     * @param ctx -> 上下文
     */
    fun screenDensity(ctx: Context): Float {
        // density is the scale factor relative to 160 dpi, not the dpi itself, so a 320 dpi screen
        // reports 2.0. It is read from the default display.
        val outMetrics = DisplayMetrics()
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.density
    }


    /**
     * 转换时间到 x:xx:xx
     * @param millisSeconds
     * @return
     */
    fun transformTimeToString(millisSeconds: Long): String {
        // The sub-second remainder is dropped and hours are not capped. For example, 3723500 ms
        // becomes 3723 s, shown as 01:02:03, and 100 hours shows as 100:00:00.
        val totalSeconds = millisSeconds / 1000
        val hours = totalSeconds / 3600//小时
        val minutes = totalSeconds % 3600 / 60//分钟
        val seconds = totalSeconds % 60//秒
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * 转换时间到 x:xx:xx
     * @param secondsTime
     * @return
     */
    fun transformTimeToString(secondsTime: Int): String {
        // Same layout, starting from whole seconds. For example, 59 gives 00:00:59 and 3661 gives
        // 01:01:01.
        val hours = secondsTime / 3600//小时
        val minutes = secondsTime % 3600 / 60//分钟
        val seconds = secondsTime % 60//秒
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * 通过反射将Activity从半透明转换回不透明
     */
    fun convertActivityFromTranslucent(activity: Activity) {
        try {
            // The declared method is looked up on Activity and made accessible before invoking.
            // Every Throwable is swallowed, so callers get no signal whether the conversion took
            // place.
            val method = Activity::class.java.getDeclaredMethod("convertFromTranslucent")
            method.isAccessible = true
            method.invoke(activity)
        } catch (t: Throwable) {
        }
    }

    /**
     * 通过反射将Activity转换为半透明
     */
    fun convertActivityToTranslucent(activity: Activity) {
        // The two variants differ in the reflected signature: from API 21 the call also passes an
        // ActivityOptions argument.
        if (Build.VERSION.SDK_INT >= 21) {
            //>=5.0
            convertActivityToTranslucentAfterL(activity)
        } else {
            convertActivityToTranslucentBeforeL(activity)
        }
    }

    /**
     * 5.0以前的实现
     */
    fun convertActivityToTranslucentBeforeL(activity: Activity) {
        try {
            var translucentConversionListenerClazz: Class<*>? = null
            // The listener type is found by matching its simple name among Activity's nested
            // classes. If none matches, the class stays null, the method lookup then fails, and
            // the catch absorbs the failure.
            val classes = Activity::class.java.declaredClasses
            for (clazz in classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz
                }
            }
            val method = Activity::class.java.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz)
            method.isAccessible = true
            // The spread array passes one null argument for the listener parameter rather than an
            // empty argument list.
            method.invoke(activity, *arrayOf<Any?>(null))
        } catch (t: Throwable) {}
    }

    /**
     * 5.0及以后的实现
     */
    private fun convertActivityToTranslucentAfterL(activity: Activity) {
        try {
            val getActivityOptions = Activity::class.java.getDeclaredMethod("getActivityOptions")
            getActivityOptions.isAccessible = true
            // The activity's current options are fetched first and handed to convertToTranslucent
            // together with a null listener.
            val options = getActivityOptions.invoke(activity)
            var translucentConversionListenerClazz: Class<*>? = null
            val classes = Activity::class.java.declaredClasses
            for (clazz in classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz
                }
            }
            val method = Activity::class.java.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions::class.java)
            method.isAccessible = true
            method.invoke(activity, null, options)
        } catch (t: Throwable) {
        }
    }

    /**
     * 转换毫秒到字符串00:00,满一小时时为00:00:00
     */
    fun showTime(time: Int): String {
        // Input is in milliseconds, and the hour field appears only from 3600 s up. For example,
        // 59000 gives 00:59, 3599999 gives 59:59 and 3600000 gives 01:00:00.
        val totalSeconds = time / 1000
        if (totalSeconds >= 3600) {
            val hour = totalSeconds / 3600
            val rest = totalSeconds % 3600
            val minute = rest / 60
            val second = rest % 60
            return String.format("%02d:%02d:%02d", hour, minute, second)
        }
        val minute = totalSeconds / 60
        val second = totalSeconds % 60
        return String.format("%02d:%02d", minute, second)
    }

}
