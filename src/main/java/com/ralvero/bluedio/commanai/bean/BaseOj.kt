/*
 * Open base holding an id, creation time, creator and active flag; ForumHeadBean extends it.
 */
package com.ralvero.bluedio.commanai.bean

open class BaseOj {
    var id=1L
    var createat=1L
    var createby:String?=""
    var active=1
}
