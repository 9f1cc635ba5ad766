/*
 * Gathers app-wide constants: server URLs, stored-setting keys, request codes, page ids, storage
 * paths, and the feature names and one-byte codes for device settings. The URLs are worked out
 * once, when the object is first used, from the stub.server system property, and fall back to
 * fixed hosts when it is absent. The lower-camel @JvmField aliases and the @JvmName getters give
 * callers second names for the same values.
 */
package com.ralvero.bluedio.commanai.base

import android.os.Environment

object Constances {
    val debug = false
    /**
     * This is a var, so any caller can reassign it. Its value equals the platform's Bluetooth
     * adapter connection-state-changed action string.
     */
    var ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED"
    /**
     * The one setting for runs on this machine: the system property stub.server (for example
     * http://127.0.0.1:8790/) points every server URL the app names at the stand-in server in
     * stubs/stubserver, whose chat websocket listens one port above. Without it the real hosts stand.
     */
    val stubServer: String? = System.getProperty("stub.server")
    val stubChat: String? = stubServer?.let { val u = java.net.URI(it); "ws://${u.host}:${u.port + 1}" }
    val baseUrl = stubServer ?: "https://vendor.example/"
    /**
     * Appends img/ to the property text as it is, so the property needs a trailing slash: a value
     * ending in 8790/ gives 8790/img/, while one ending in 8790 gives 8790img/.
     */
    val qiniuUrl = stubServer?.plus("img/") ?: "http://video.vendor.example/"
    /**
     * Not tied to the property, so it keeps the same value whatever stub.server holds.
     */
    val chatUrl = "http://192.168.1.172:8888/"

    val SP_USR = "sp_usr"
    val SP_WHITE = "sp_white"
    val SP_SITU = "sp_situ"
    val SP_RED = "sp_red"
    val SP_UPDATE = "sp_update"
    val SP_SCORE = "sp_sore"
    val SP_SWITCH = "sp_switch"
    val SP_CHAT = "sp_chat"
    val SP_IMG = "sp_img"
    val IMG_TOKEN = "img_token"
    val HEAD_TOKEN = "head_token"
    val IMG_KEY = "img_key"
    /**
     * SPORT_MAIN through SPORT_HISTRY_DETAIL are the consecutive ids 43 to 49. Only the first is a
     * plain val rather than a compile-time constant.
     */
    val SPORT_MAIN = 43
    const val SPORT_PER_INFO = 44
    const val SPORT_HISTRY = 45
    const val SPORT_PER_SET = 46
    const val SPORT_PER_STATICS = 47
    const val SPORT_COUNTRY_SELECT = 48
    const val SPORT_HISTRY_DETAIL = 49

    const val USR_COUNTRT = "USR_COUNTRT"
    const val USR_COUNTRT_CODE = "USR_COUNTRT_CODE"
    const val USR_BORN = "USR_BORN"
    const val USR_HEIGHT = "USR_HEIGHT"
    const val USR_WEIGHT = "USR_WEIGHT"
    const val USR_STEPSIZE = "USR_STEPSIZE"
    const val USR_SPORT_TITLE = "USR_SPORT_TITLE"
    const val USR_ADD_RANK = "USR_ADD_RANK"

    const val USR_BANDGE = "USR_BANDGE"
    const val USR_SEX = "USR_SEX"
    const val USR_STEP_START_TIME = "USR_STEP_START_TIME"
    const val USR_STEP_PAUSE_TIME = "USR_STEP_PAUSE_TIME"
    const val USR_STEP_PAUSE_TIME_1 = "USR_STEP_PAUSE_TIME_1"
    const val USR_STEP_STOP_TIME = "USR_STEP_STOP_TIME"


    val SP_Pro = "SP_Pro"
    val SP_Pro_Time = "SP_Pro_Time"
    val SP_DeviceLs = "SP_DeviceLs"
    /**
     * All four paths point to the same folder on external storage and are built once at
     * initialisation, so downloads, images and chat images share one directory.
     */
    val downLoadPath = Environment.getExternalStorageDirectory().getPath() + "/Bluedio"
    val downLoadPathImg = Environment.getExternalStorageDirectory().getPath() + "/Bluedio"
    val downLoadPathChatImg = Environment.getExternalStorageDirectory().getPath() + "/Bluedio"
    val filePath = Environment.getExternalStorageDirectory().getPath() + "/Bluedio"


    val LOGIN_NAME = "LOGIN_NAME"
    val USR_ID = "USR_ID"
    val EMAIL = "EMAIL"
    val TOKER = "TOKEN"
    val ISLOGIN = "ISLOGIN"
    val USRHEAD = "USRHEAD"
    val ISSILENT = "ISSILENT"
    const val DAY_NIGHT = "DAY_NIGHT"
    const val IS_SHOW_CAUSION = "IS_SHOW_CAUSION"

    /**
     * Request codes 100 and 200, together with REQ_CARMER 333, are all distinct, so a result can
     * be matched to its request.
     */
    val SELECT_PICTURE = 100
    val TAKE_PICTURE = 200


    /**
     * Page ids run from 0 to 17, plus ONE at 999, and each value is used once.
     */
    val MANUL = 0

    val FILEMAG = 1
    val MUSICPLAY = 2
    val LOGIN = 3
    val REG = 4
    val VIPCHARGE = 5
    val SERVICECHAT = 6
    val SERVICEAGREEMENT = 7

    val COMMENT = 8
    val TOPIC = 9
    val SMARTF = 10
    val BURNIN = 11
    val BALANCE = 12
    val MUSICPLAYOFFLINE = 13
    val SETTING = 14
    val POST = 15
    val SEARCH = 16
    val Main = 17
    val ONE = 999


    val REQ_CARMER = 333
    val IMGOWN = "IMGOWN"

    val Baidu = "baidu"

    val Alexa = "Alexa"
    val CloudType = "CloudType"
    val Clound = "Clound"
    val Light = "light"
    val Sleep = "Sleep"
    val Tap = "Tap"
    val Step = "Step"
    val Voice = "Voice"
    val Gestures = "Gestures"
    val Card = "Card"
    val Language = "Language"
    val Hearing = "Hearing"
    val ANCFF = "ANCFF"

    /**
     * Within each toggle the low digit is 0 for off and 1 for on, e.g. TapClose 0x30 and TapOpen
     * 0x31. The step codes add pause at 0x41 and close at 0x42.
     */
    val LightClose = 0x10//轻触传感器关闭(照亮模式)
    val LightOpen = 0x11//轻触传感器开启(照亮模式)
    val SleepClose = 0x20//入耳传感器关闭(多媒体模式)
    val SleepOpen = 0x21//入耳传感器开启(多媒体模式)
    val TapClose = 0x30//三击传感器关闭
    val TapOpen = 0x31//三击传感器开启
    val StepOpen = 0x40//计步模式开启

    val StepPause = 0x41//计步模式暂停

    val StepClose = 0x42//计步模式关闭
    val CloundOpen = 0x51//clound打开
    val CloundClose = 0x50//clound关闭
    val VoiceClose = 0x60//高灵敏度关闭
    val VoiceOpen = 0x61//高灵敏度开启
    val GestureClose = 0x70//Gesture关闭
    val GestureOpen = 0x71//Gesture开启


    val CardClose = 0x80//身份验证关闭
    val CardOpen = 0x81//打开身份验证
    val ZhOpen = 0x90//中文
    val EnOpen = 0x91//英语
    val SpaniOpen = 0x92//西班牙语
    val FranOpen = 0x93//法语
    val RussOpen = 0x94//俄语
    val VolumeUp = 0x12//音量加
    val VolumeDown = 0x13//音量减
    /**
     * The hearing modes are single bits that reuse values from other groups: hearNormal equals
     * LightClose 0x10, hearProtect equals SleepClose 0x20, hearChild equals StepOpen 0x40 and
     * hearViolent equals CardClose 0x80. A code therefore means something only together with its
     * feature name.
     */
    val hearNormal = 0x10//听力模式:普通
    val hearProtect = 0x20//听力模式:保护
    val hearChild = 0x40//听力模式:儿童
    val hearViolent = 0x80//听力模式:强劲
    val ancFFOpen = 0xA1//ANC FF开启
    val ancFFClose = 0xA0//ANC FF关闭

    /**
     * Lower-camel names used by callers for the values above. They are fields (no getters), so
     * they do not clash with the getters of their twins, e.g. getStep() of Step.
     */
    @JvmField val alexa = Alexa
    @JvmField val baidu = Baidu
    @JvmField val cloudType = CloudType
    @JvmField val clound = Clound
    @JvmField val light = Light
    @JvmField val sleep = Sleep
    @JvmField val tap = Tap
    @JvmField val step = Step
    @JvmField val voice = Voice
    @JvmField val gestures = Gestures
    @JvmField val language = Language
    @JvmField val hearing = Hearing
    /**
     * These take the values above at initialisation. Card, ANCFF, the card and ANC FF codes and
     * the hearing modes have no such alias.
     */
    @JvmField val lightOpen = LightOpen
    @JvmField val lightClose = LightClose
    @JvmField val sleepOpen = SleepOpen
    @JvmField val sleepClose = SleepClose
    @JvmField val tapOpen = TapOpen
    @JvmField val tapClose = TapClose
    @JvmField val stepOpen = StepOpen
    @JvmField val stepPause = StepPause
    @JvmField val stepClose = StepClose
    @JvmField val cloundOpen = CloundOpen
    @JvmField val cloundClose = CloundClose
    @JvmField val voiceOpen = VoiceOpen
    @JvmField val voiceClose = VoiceClose
    @JvmField val gestureOpen = GestureOpen
    @JvmField val gestureClose = GestureClose
    @JvmField val zhOpen = ZhOpen
    @JvmField val enOpen = EnOpen
    @JvmField val spaniOpen = SpaniOpen
    @JvmField val franOpen = FranOpen
    @JvmField val russOpen = RussOpen
    @JvmField val volumeUp = VolumeUp
    @JvmField val volumeDown = VolumeDown
    @JvmField val main = Main

    /**
     * Renamed on the JVM because the property downLoadPath already generates a getDownLoadPath
     * getter. Java callers use downLoadPathOf, and Kotlin callers use getDownLoadPath().
     */
    @JvmName("downLoadPathOf")
    fun getDownLoadPath(): String = downLoadPath

    @JvmName("downLoadPathImgOf")
    fun getDownLoadPathImg(): String = downLoadPathImg

}
