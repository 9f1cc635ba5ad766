/*
 * Gathers app-wide helpers: screen size, network state, RSSI-to-icon mapping, country list
 * parsing, UI language choice, view capture to bitmaps, hex formatting, prefix and suffix tests,
 * and HTML text and image extraction. Most helpers reach Android services through the
 * MyApp.instance singleton rather than a passed context. The only shared state is the cached
 * SharedPreferences, which only getPreferences fills. So getIdentifier and getUuid see no stored
 * identifier until getPreferences has been called at least once. The public startsWith and
 * endsWith variants all route through regionMatches, which relies on its callers having checked
 * the lengths.
 */
package com.ralvero.bluedio.commanai.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.bean.RawCountry

import java.io.IOException
import java.util.Locale

import kotlin.text.RegexOption

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * 通用工具类
 */
object CommUtil {

    /**
     * Filled lazily by getPreferences; while null, getIdentifier returns "" and getUuid gives a
     * bare UUID.
     */
    private var mPreferences: SharedPreferences? = null
    /**
     * Preference key read by getIdentifier.
     */
    val IDENTIFIER = "identifier"

    /**
     * Property forms of getScreenWitdth and getSystemLocale, for callers that read them as values.
     */
    @get:JvmName("screenWitdthValue")
    val screenWitdth: Int
        get() = getScreenWitdth()

    @get:JvmName("systemLocaleValue")
    val systemLocale: String
        get() = getSystemLocale()

    /**
     * Reads the default display of the application-wide WindowManager, so the value does not
     * depend on any particular activity.
     */
    fun getScreenWitdth(): Int {
        val windowManager = MyApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        return metric.widthPixels

    }

    /**
     * 网络是否可用
     */
    fun isConnected(): Boolean {
        val connectivityManager =
            MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // True only when there is an active network and it reports itself available; no active
        // network gives false.
        return !(activeNetInfo == null || !activeNetInfo.isAvailable)

    }

    fun getScreenHeight(): Int {
        val windowManager = MyApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        return metric.heightPixels

    }

    /**
     * Returns "" when preferences are not cached yet or the key is absent.
     */
    fun getIdentifier(): String? {
        var identifier: String? = ""
        if (mPreferences != null) {
            identifier = mPreferences!!.getString(IDENTIFIER, "")
        }
        return identifier
    }

    fun getUuid(): String {
        var uuid = getIdentifier()
        // The identifier becomes a dot-separated prefix: identifier "abc" gives "abc.<random
        // uuid>", while null or "" gives only the random UUID, so each call yields a new value.
        uuid = if (TextUtils.isEmpty(uuid)) "" else "$uuid."
        return uuid + java.util.UUID.randomUUID().toString()
    }

    /**
     * 根据信号强度获取该信号对应的icon
     */
    fun getSignalIconFromRssi(rssi: Int): Drawable? {
        // The bands are 0..-60 for level 4, -61..-70 for 3, -71..-80 for 2, -81..-90 for 1, and
        // below -90 for 0. For example, -75 misses the first two tests and lands on level 2. A
        // positive rssi matches no band and gets the unknown icon.
        val result: Drawable?
        if (rssi <= 0 && rssi >= -60) {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_level_4_24dp
            )
        } else if (rssi < -60 && rssi >= -70) {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_level_3_24dp
            )
        } else if (rssi < -70 && rssi >= -80) {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_level_2_24dp
            )
        } else if (rssi < -80 && rssi >= -90) {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_level_1_24dp
            )
        } else if (rssi < -90) {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_level_0_24dp
            )
        } else {
            result = ContextCompat.getDrawable(
                MyApp.instance.applicationContext,
                R.drawable.ic_signal_unknown_24dp
            )
        }
        return result
    }

    /**
     * Builds one RawCountry per country element in R.raw.countries, reading its attributes when
     * the parser reports the country end tag. Any exception, including a null attribute failing on
     * toUpperCase, is caught and printed. The list built up to that point is returned, so a parse
     * failure yields a partial or empty list rather than an error.
     */
    fun loadCountry(): ArrayList<RawCountry> {
        val codes = ArrayList<RawCountry>()
        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            val inputStream =
                MyApp.instance.getApplicationContext().getResources().openRawResource(R.raw.countries)
            parser.setInput(inputStream, "UTF-8")
            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val tagName = parser.name
                if (eventType == XmlPullParser.END_TAG && "country" == tagName) {
                    val countryCode = RawCountry()
                    countryCode.code =
                        parser.getAttributeValue(null, "name_code").toUpperCase(Locale.ROOT)
                    countryCode.phoneCode = parser.getAttributeValue(null, "phone_code")
                    countryCode.enName = parser.getAttributeValue(null, "english_name")
                    countryCode.cnName = parser.getAttributeValue(null, "name")
                    codes.add(countryCode)
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return codes
    }

    fun isSDCardPresent(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * On API 24 and later the first entry of the user's locale list is used; older versions fall
     * back to Locale.getDefault().
     */
    fun getSystemLocale(): String {
        val locale: Locale
        locale = if (Build.VERSION.SDK_INT >= 24) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        val lang: String

        // Only Chinese and English survive; any other language becomes "en".
        lang = when {
            locale.language == "zh" -> locale.language
            locale.language == "en" -> locale.language
            else -> "en"
        }
        var language = if (lang == "zh") {
            "cn"
        } else
            lang
        // The region check runs last, so zh-TW first maps to "cn" and is then overridden to "en";
        // fr-FR gives "en" and zh-CN gives "cn".
        if (locale.country == "TW") {
            language = "en"
        }
        return language
    }

    /**
     * Returns null when the view cannot produce a drawing cache; otherwise the bitmap is created
     * from the cache while caching is still enabled, and caching is turned off afterwards.
     */
    fun takescreenshot(v: View): Bitmap? {
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache(true)
        if (v.drawingCache == null) return null
        val screenshot = Bitmap.createBitmap(v.drawingCache)
        v.isDrawingCacheEnabled = false

        return screenshot
    }

    fun takescreenshotOfRootView(v: View): Bitmap? {
        // Captures the whole window hierarchy containing the view, not only the view itself.
        return takescreenshot(v.rootView)
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current laid-out size; returns null when
     * the activity has no window. A width or height of 0 makes createBitmap throw.
     */
    fun getBitmapFromView(view: View, activity: Activity): Bitmap? {
        var returnedBitmap: Bitmap? = null
        if (activity.window != null) {
            returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(returnedBitmap)
            view.draw(canvas)
        }
        return returnedBitmap
    }

    /**
     * Each byte becomes "0x" plus two lowercase hex digits and a trailing space, so [1, -1] gives
     * "0x01 0xff "; an empty array gives "" and null gives the literal text "null".
     */
    fun getStringFromBytes(value: ByteArray?): String {
        if (value == null) {
            return "null"
        }
        val hv: StringBuilder
        hv = StringBuilder(2 * value.size)
        for (b in value) {
            val str = String.format("0x%02x ", b)
            hv.append(str)
        }
        return hv.toString()
    }

    /**
     * Builds uppercase digits by repeated division, inserting each remainder at the front. For
     * example, 255 gives remainder 15 ("F"), then 15 gives "F" again, producing "FF". Zero skips
     * the loop and returns "".
     */
    fun decimalToHex(decimal: Int): String {
        val hex = StringBuilder()
        var num = decimal
        while (num != 0) {
            val remainder = num % 16
            hex.insert(0, toHexChar(remainder))
            num /= 16
        }
        return hex.toString()
    }

    /**
     * Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F'.
     */
    private fun toHexChar(hexValue: Int): Char {
        return if (hexValue <= 9 && hexValue >= 0) ('0'.toInt() + hexValue).toChar() else ('A'.toInt() + hexValue - 10).toChar()
    }

    /**
     * Posting to the main looper lets callers on any thread show the toast; it appears
     * asynchronously after this returns.
     */
    fun showAuthToast(context: Context, message: String) {
        val main = Handler(Looper.getMainLooper())
        main.post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }

    /**
     * The first context passed decides which default preferences are cached; contexts passed on
     * later calls are ignored.
     */
    fun getPreferences(context: Context): SharedPreferences {
        if (mPreferences == null) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        return mPreferences!!
    }

    fun isEmpty(cs: CharSequence?): Boolean {
        return cs == null || cs.length == 0
    }

    fun endsWith(str: CharSequence, suffix: CharSequence): Boolean {
        return endsWith(str, suffix, false)
    }

    fun endsWithIgnoreCase(str: CharSequence, suffix: CharSequence): Boolean {
        return endsWith(str, suffix, true)
    }

    /**
     * Two nulls count as a match and a single null as a mismatch. Otherwise the tail of str is
     * compared: "report.PDF" with ".pdf" and ignoreCase gives offset 10-4=6 and a match.
     */
    private fun endsWith(str: CharSequence?, suffix: CharSequence?, ignoreCase: Boolean): Boolean {
        return if (str == null || suffix == null) {
            str == null && suffix == null
        } else if (suffix.length > str.length) {
            false
        } else {
            val strOffset = str.length - suffix.length
            regionMatches(str, ignoreCase, strOffset, suffix, 0, suffix.length)
        }
    }

    /**
     * Compares a region of [cs] starting at [thisStart] with a region of [substring]
     * starting at [start], over [length] characters.
     */
    internal fun regionMatches(
        cs: CharSequence,
        ignoreCase: Boolean,
        thisStart: Int,
        substring: CharSequence,
        start: Int,
        length: Int
    ): Boolean {
        // Two Strings delegate to String.regionMatches; other CharSequences are compared char by
        // char with no bounds checks, so callers must keep both regions in range, as startsWith
        // and endsWith do by comparing lengths first.
        if (cs is String && substring is String) {
            return cs.regionMatches(thisStart, substring, start, length, ignoreCase)
        } else {
            var index1 = thisStart
            var index2 = start
            var tmpLen = length

            // The post-decrement runs the loop exactly length times, so a length of 0 returns
            // true.
            while (tmpLen-- > 0) {
                val c1 = cs[index1++]
                val c2 = substring[index2++]

                if (c1 == c2) {
                    continue
                }

                if (!ignoreCase) {
                    return false
                }

                // The real same check as in String.regionMatches():
                if (Character.toUpperCase(c1) != Character.toUpperCase(c2) &&
                    Character.toLowerCase(c1) != Character.toLowerCase(c2)
                ) {
                    return false
                }
            }

            return true
        }
    }

    fun startsWith(str: CharSequence, prefix: CharSequence): Boolean {
        return startsWith(str, prefix, false)
    }

    fun startsWithIgnoreCase(str: CharSequence, prefix: CharSequence): Boolean {
        return startsWith(str, prefix, true)
    }

    /**
     * Check if a `CharSequence` starts with a specified prefix.
     *
     * `null`s are handled without exceptions. Two `null`
     * references are considered to be equal.
     *
     * @param str    the `CharSequence` to check, may be null
     * @param prefix the prefix to find, may be null
     * @return `true` if the `CharSequence` starts with the prefix, or
     * both `null`
     */
    private fun startsWith(str: CharSequence?, prefix: CharSequence?, ignoreCase: Boolean): Boolean {
        if (str != null && prefix != null) {
            return if (prefix.length > str.length) {
                false
            } else regionMatches(str, ignoreCase, 0, prefix, 0, prefix.length)

        } else {
            return str == null && prefix == null
        }
    }

    /**
     * @param htmlStr
     * 含html标签的字符串
     * @return 不含html标签的字符串
     */
    fun getTextFromHtml(htmlStr: String): String {
        // Steps run in a fixed order: script and style blocks are removed with their contents
        // before the generic tag pattern, which would otherwise leave their code behind as text.
        // Spaces are then collapsed, blank lines dropped, and entities handled. For example, "<p>a
        // <b>b</b></p>" loses its tags to give "a  b", then collapses to "a b".
        var htmlStr = htmlStr
        htmlStr = htmlStr.replace(
            "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>".toRegex(RegexOption.IGNORE_CASE),
            ""
        ) // 过滤page的js内容
        htmlStr =
            htmlStr.replace("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>".toRegex(RegexOption.IGNORE_CASE), "") // 过滤page的css内容

        var patternStr = "<[^>]+>" // 正则表达式，过滤所有标签

        htmlStr = htmlStr.replace(patternStr.toRegex(RegexOption.IGNORE_CASE), "") // 过滤所有标签

        // Only the space character is collapsed; tabs and other whitespace are left untouched.
        patternStr = "[ ]+" // 所有空格
        val replace = " "
        // Spaces are collapsed before "&nbsp;" is replaced, so runs of spaces created by that
        // replacement stay as they are.
        htmlStr = htmlStr.replace(patternStr.toRegex(), replace) // 连续空格替换为一个空格

        // Multiline mode lets ^ and $ match per line, removing each whitespace-only line together
        // with its LF or CRLF ending.
        patternStr = "(?m)^\\s*$(\\n|\\r\\n)" // 空行
        htmlStr = htmlStr.replace(patternStr.toRegex(), "") // 替换空行

        // "&#39;" is deleted rather than turned into an apostrophe.
        htmlStr = htmlStr.replace("&#39;", "")

        htmlStr = htmlStr.replace("&nbsp;", " ")

        return htmlStr
    }


    /**
     * 获取html代码中所有的图片路径
     */
    fun getImgFromHtml(htmlStr: String): List<String> {
        // Takes at most one URL per img tag: the first "http:" or "https:" run inside it, lazily
        // up to a quote, '>' or whitespace. Tags without such a URL are skipped.
        val imgRegex = "<img.*?>"
        val urlRegex = "(http|https):\"?(.*?)(\"|>|\\s+)"
        val images = ArrayList<String>()
        val matchedImage = imgRegex.toRegex(RegexOption.IGNORE_CASE).findAll(htmlStr)
        for (result in matchedImage) {
            val matchedUrl = urlRegex.toRegex(RegexOption.IGNORE_CASE).find(result.value)
            if (matchedUrl != null) {
                images.add(matchedUrl.value.removeSuffix("\""))
            }
        }
        return images
    }

    /**
     * Drops the first two characters and parses the rest as a hex code point, so "0x1F600" gives
     * the single emoji for U+1F600. Non-hex input returns "", but a value beyond the valid code
     * point range makes Character.toChars throw IllegalArgumentException, which is not caught
     * here.
     */
    private fun convertEmoji(emoji: String): String {
        return try {
            val codePoint = Integer.parseInt(emoji.substring(2), 16)
            String(Character.toChars(codePoint))
        } catch (e: NumberFormatException) {
            ""
        }
    }
}
