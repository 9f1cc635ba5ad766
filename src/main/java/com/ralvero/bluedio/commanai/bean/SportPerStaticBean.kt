/*
 * Carries a body-data answer: a result flag, a message and the user's measurements.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * The user's body data (api/user/sport/body/info), stored per user by the sport pages.
 */
class SportPerStaticBean {
    var result = false
    var message: String? = ""
    var item: BodyInfo? = null

    /**
     * gender 0 man, 1 woman; weight in kg, height and length (step) in cm; rank true when the
     * user takes part in the ranking; age is the birth date in milliseconds.
     */
    class BodyInfo {
        var gender: Int = 0
        /**
         * These defaults (60 kg, 170 cm, 60 cm step) stay in place until values are set.
         */
        var weight: Int = 60
        var height: Int = 170
        var length: Int = 60
        var region: String? = null
        var rank: Boolean = false
        var age: Long? = 0L
    }
}
