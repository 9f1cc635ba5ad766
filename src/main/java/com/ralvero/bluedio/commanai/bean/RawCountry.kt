/*
 * Holds one country record from the bundled raw list. All fields stay empty until they are filled.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * One entry of res/raw/countries: ISO code (upper case), phone code, English and Chinese name.
 */
class RawCountry {
    var code: String = ""
    var phoneCode: String = ""
    var enName: String = ""
    var cnName: String = ""
}
