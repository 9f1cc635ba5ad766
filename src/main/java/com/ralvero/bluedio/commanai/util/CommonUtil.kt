/*
 * Collects stateless helpers an Android app calls from many places: date and time formatting with
 * SimpleDateFormat, dp/sp/px conversion, reading content URIs, query-string and Bundle conversion,
 * JSON pretty-printing, storage permission checks, soft-keyboard control and share intents. Most
 * helpers reach resources, the content resolver or the package manager through MyApp.instance, so
 * they assume the application object already exists. Only two pieces of state are shared:
 * lastClickTime, read and written by isFastDoubleClick, and deviceUniqueId, filled once by
 * getDeviceUniqueID and then reused.
 */
package com.ralvero.bluedio.commanai.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity

import com.ralvero.bluedio.commanai.androidapp.MyApp

import java.io.Closeable
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("all")
object CommonUtil {
    /**
     * Epoch millis of the last click that isFastDoubleClick accepted; it starts at 0, so the first
     * check after launch always passes.
     */
    private var lastClickTime: Long = 0

    /**
     * Spaces per nesting level that formatJson passes to toString.
     */
    private val JSON_INDENT = 4

    //获取当前时间
    fun getCurrentTime(): String {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe; it
        // uses the device's default time zone.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)//设置日期格式
        return df.format(Date())

    }

    //判断是否为快速点击：标准500毫秒
    val isFastDoubleClick: Boolean
        get() {
            val time = System.currentTimeMillis()
            // Rejected clicks do not move lastClickTime, so the window counts from the last
            // accepted click: clicks at t, t+300 and t+600 give false, true and false.
            if (time - lastClickTime < 500) {
                return true
            }
            lastClickTime = time
            return false
        }

    /**
     * 根据URI获取绝对路径
     */
    fun getPathFromURI(contentUri: Uri): String? {
        var path: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // Asks only for the DATA column; a null resolver or cursor, or an empty result, leaves
        // path null, and getColumnIndexOrThrow throws if the provider lacks that column.
        val cursor = MyApp.instance.applicationContext.contentResolver?.query(contentUri, proj, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        cursor?.close()
        return path
    }

    // get bitmap from uri
    fun getBitmapFromUri(uri: Uri): Bitmap? = try {
        // Any failure, such as a missing file or a security error, ends in the catch and yields
        // null, as does content BitmapFactory cannot decode.
        val parcelFileDescriptor = MyApp.instance.applicationContext.contentResolver?.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor?.fileDescriptor
        if (fileDescriptor == null) {
            parcelFileDescriptor?.close()
            null
        } else {
            val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            parcelFileDescriptor?.close()
            image
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Empty means not fetched yet; after the first successful lookup the same value is returned
     * without calling the lookup again.
     */
    private var deviceUniqueId: String = ""

    /**
     * 获取当前设备的唯一ID
     */
    fun getDeviceUniqueID() : String {
        //如果id为空就去获取一次
        if (TextUtils.isEmpty(deviceUniqueId)) {
            // Both !! assertions throw if the context is null or the lookup returns null, and the
            // cache then stays empty.
            deviceUniqueId = com.ralvero.bluedio.commanai.util.StandbyDeviceIdUtil.getStandbyDeviceId(SystemServiceManager.appContext!!)!!
        }
        return deviceUniqueId
    }

    //返回字符类型的时间 yyyy-MM-dd HH:mm:ss
    fun formatToDataTime(milliSeconds: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // DateFormat.format accepts a Number and treats it as epoch milliseconds in the default
        // time zone.
        return sdf.format(milliSeconds)
    }

    //返回字符类型的时间 yyyy-MM-dd
    fun formatToDataTimeNotH(milliSeconds: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(milliSeconds)
    }

    //字符串改成毫整数
    @Throws(ParseException::class)
    fun formatDateToMillitime(dat: String): Long {//格式为 yyyy/MM/dd
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE)
        // parse throws ParseException on text that does not match the pattern, and that exception
        // is declared to callers.
        return dateFormat.parse(dat)!!.time
    }
    //字符串改成毫整数
    @Throws(ParseException::class)
    fun formatDateToMillitimeDST(dat: String): Long {//格式为 E,MMM dd HH:mm:ss 'CST' yyyy
        val dateFormat = SimpleDateFormat("E,MMM dd HH:mm:ss 'CST' yyyy", Locale.CHINESE)
        return dateFormat.parse(dat)!!.time
    }
    //字符串改成毫整数
    @Throws(ParseException::class)
    fun formatDateToMillitimeT(dat: String): Long {//格式为 yyyy-MM-dd HH:mm:ss
        // Removes the literal "0+0000" and turns "T" into a space so ISO-style text fits the
        // pattern; parse(String) ignores characters after a match, so trailing fractions or zone
        // text do no harm.
        var datee = dat.replace("0+0000", "").replace("T", " ")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        return dateFormat.parse(datee)!!.time
    }

    //返回字符类型的时间 yyyy.MM.dd HH:mm
    fun formatToDataTimeNotMill(milliSeconds: Long): String {
        val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        return sdf.format(milliSeconds)
    }

    //返回字符类型的时间 yyyy/MM/dd
    fun formatToDataTimeNotHou(milliSeconds: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        return sdf.format(milliSeconds)
    }

    //返回当年
    fun getTdYear(): String {
        val dd: SimpleDateFormat
        dd = SimpleDateFormat("yyyy", Locale.getDefault())
        return dd.format(System.currentTimeMillis())
    }

    //返回当月
    fun getTdMonth(): String {
        val d: SimpleDateFormat
        d = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        // Takes the part after "-", so the month always has two digits, such as "03".
        return d.format(System.currentTimeMillis()).split("-")[1]
    }

    //返回当天零点的毫秒数
    fun getTdTm(): Long {//格式为 yyyy/MM/dd
        val d: SimpleDateFormat
        val date: Date
        d = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        // Formats the current time as a day string and parses it back, which drops the time of day
        // and gives local midnight in millis.
        date = SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).parse(d.format(System.currentTimeMillis()))!!
        return date.time
    }

    fun dp2px(dpValue: Float): Int {
        val scale = MyApp.instance.applicationContext.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * DP转PX
     */
    fun dp2p(dp: Float): Int {
        // Uses the system display metrics rather than the app's and truncates with no rounding, so
        // 10dp at density 2.75 gives 27, not 28.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
    }

    fun px2sp(pxValue: Float): Int {
        val fontScale = MyApp.instance.resources.displayMetrics.scaledDensity
        // Divides by the font scale density, so user font-size settings change the result, then
        // rounds the same way as dp2px.
        return (pxValue / fontScale + 0.5f).toInt()
    }

    fun sp2px(spValue: Float): Int {
        val fontScale = MyApp.instance.applicationContext.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun bytes2HexString(b: ByteArray): String {
        var ret = ""
        for (i in b.indices) {
            // Masking with 0xFF reads the byte as unsigned: -1 becomes "ff" and 10 becomes "a",
            // which is padded to "0A" below.
            var hex = Integer.toHexString(b[i].toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            ret += hex.toUpperCase(Locale.ENGLISH)
        }
        return ret
    }

    fun decodeUrl(query: String?): Bundle {
        val b = Bundle()
        if (null != query) {
            // Pairs without exactly one "=" are skipped: "a=1=2" splits into three parts, and "a="
            // becomes just ["a"] once trailing empties are dropped.
            val array = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (anArray in array) {
                val parts = anArray.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size == 2) {
                    val key = parts[0]
                    val value = parts[1]
                    // Empty keys or values are dropped, and a repeated key keeps only its last
                    // value; decoding uses the one-argument URLDecoder, which takes the platform
                    // default charset.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                        b.putString(URLDecoder.decode(key), URLDecoder.decode(value))
                }
            }
        }
        return b
    }

    fun encodeUrl(parameters: Bundle?): String? {
        // 没有参数
        if (null == parameters || parameters.isEmpty)
            // Null or empty input gives null, whereas a Bundle whose values are all non-strings
            // gives an empty string.
            return null
        var first = true
        val sb = StringBuilder()
        val keys = parameters.keySet()
        for (key in keys) {
            // Non-string values return null from getString and are skipped, and first ensures "&"
            // only appears between pairs; pair order follows keySet iteration.
            val value = parameters.getString(key) ?: continue
            if (first)
                first = false
            else
                sb.append("&")
            sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value))
        }
        return sb.toString()
    }

    fun showAlert(context: Context, title: String, text: String) {
        // The dialog has no buttons, so it closes only through back or a touch outside it.
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.setTitle(title)
        alertDialog.setMessage(text)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    fun formatJson(json: String?): String {
        var result = ""
        // The result stays empty for null or empty input, for text starting with neither "{" nor
        // "[" (leading whitespace included), or for invalid JSON, whose exception is only printed.
        if (json?.length ?: 0 > 0) {
            try {
                if (json!!.startsWith("{")) {
                    val jsonObject = JSONObject(json)
                    result = jsonObject.toString(JSON_INDENT)
                } else if (json.startsWith("[")) {
                    val jsonArray = JSONArray(json)
                    result = jsonArray.toString(JSON_INDENT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }

    /**
     * An IOException from one closeable is printed and the loop goes on with the rest; any other
     * exception propagates.
     */
    fun closeQuietly(vararg closeables: Closeable) {
        for (closeable in closeables) {

            try {
                closeable.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Input is in seconds; 3725 gives minute 62, hour 1, minute 2 and second 3725 - 3600 - 120 =
     * 5, so "01:02:05". Zero or negative returns the shorter "00:00" with no hour field.
     */
    fun secToTime(time: Long): String {
        if (time <= 0)
            return "00:00"
        var minute: Long = time / 60
        val hour: Long = minute / 60
        minute %= 60
        val second: Long = time - hour * 3600 - minute * 60
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
    }

    fun checkPermissions(): Boolean {
        // True only when both storage permissions are granted.
        val requiredPermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissions = ArrayList<String>()
        for (p in requiredPermissions) {
            if (!selfPermissionGranted(p)) {
                permissions.add(p)
            }
        }
        return permissions.isEmpty()
    }

    fun selfPermissionGranted(permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = false
        try {
            // Any exception, including a failed package lookup, makes the method return false;
            // before Android M the result is true without a check.
            var targetSdkVersion= MyApp.instance.applicationContext.packageManager.getPackageInfo(
                    MyApp.instance.applicationContext.packageName, 0).applicationInfo!!.targetSdkVersion
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = ContextCompat.checkSelfPermission(MyApp.instance.applicationContext, permission) == PackageManager.PERMISSION_GRANTED
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(MyApp.instance.applicationContext, permission) == PermissionChecker.PERMISSION_GRANTED
            }
            }else {
                result = true
            }
        } catch (e: Exception) {
            return false
        }
        return result
    }
    fun unitFormat(i: Long): String {
        var retStr: String? = null
        val num = i.toInt()
        // Only values 0 to 9 are padded: 5 gives "05", while 12 and -3 come back unchanged.
        if (0 <= num && num <= 9) {
            retStr = "0$i"
        } else {
            retStr = "" + i
        }
        return retStr
    }

    /**
     * 弹出键盘
     */
    fun showKeyboard(edittext: View?) {
        // Does nothing for a null view or when no InputMethodManager is available; focus is
        // requested first because the IME serves the focused view.
        val m: InputMethodManager? = edittext?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (m != null) {
            edittext?.requestFocus()
            m.showSoftInput(edittext, 0)
        }
    }

    /**
     * 收起键盘
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // The window token links the request to the view's window; a detached view has no
            // token.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 收起键盘
     */
    fun hideKeyboard(activity: FragmentActivity?) {
        // Acts only when the activity has a focused view; a null activity also leaves v null and
        // skips everything.
        val v = activity?.getCurrentFocus()
        if (v != null) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            manager.hideSoftInputFromWindow(v?.windowToken, 0)
        }
    }

    /**
     * 收起键盘
     */
    fun hideKeyboard(activity: Activity?) {
        var v = activity?.getCurrentFocus()
        if (v != null) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(v?.windowToken, 0)
        }
    }

    fun kbIsAc(activity: Activity?): Boolean {
        // The cast requires a non-null activity, because a null service cannot be cast to a
        // non-null InputMethodManager.
        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return manager.isActive
    }

    /**
     *显示/关闭 软键盘
     */
    fun toggleSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            // With flags 0 this shows the keyboard if hidden and hides it if shown; the view
            // serves only to reach the service.
            imm.toggleSoftInput(0, 0)
        }
    }

    fun shareImageForeign(activity: Activity, packageName: String, fileUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "shareImage")
        // setPackage limits the chooser to that one app; if nothing can take the intent, the toast
        // is shown instead.
        shareIntent.setPackage(packageName)
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        try {
            activity.startActivity(Intent.createChooser(shareIntent, activity.title))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "To be share,please install this software: " + packageName, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareTextForeign(activity: Activity, packageName: String, str: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "shareImage")
        intent.setPackage(packageName)
        intent.putExtra(Intent.EXTRA_TEXT, str)
        try {
            // Same flow as shareImageForeign, but it sends plain text and uses a fixed chooser
            // title.
            activity.startActivity(Intent.createChooser(intent, "Share link using"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "To be share,please install this software: " + packageName, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareImageChina(context: Context, packageName: String, shareActivityName:String, fileUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "shareImage")
        shareIntent.putExtra(Intent.EXTRA_TITLE, "图片标题")
        // An explicit component skips the chooser; unlike the other share methods,
        // ActivityNotFoundException is not caught here, so callers must handle a missing package
        // or activity.
        shareIntent.component = ComponentName(packageName, shareActivityName)

        context.startActivity(shareIntent)
    }
}
