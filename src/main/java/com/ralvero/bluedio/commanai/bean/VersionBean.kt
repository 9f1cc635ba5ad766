/*
 * Holds an app version record with target device names, version code, descriptions, app name and
 * download url.
 */
package com.ralvero.bluedio.commanai.bean

class VersionBean {
    var devices: List<String>? = null
    var result = false
    var replace = false
    var versionCode: String = "1"
    var desc: String = "abc"
    var descEn: String = "abc"
    var appname: String = "abc"
    var url: String = ""
}
