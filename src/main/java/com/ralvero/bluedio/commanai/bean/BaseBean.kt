/*
 * Generic wrapper holding status and message fields, an optional user, and either a single item of
 * type E or a list of them.
 */
package com.ralvero.bluedio.commanai.bean

import java.util.ArrayList

class BaseBean<E> {
    var access_token = "H"
    var expire_in = 1L
    var status = ""
    var message = ""
    var message_en = ""
    var result = false
    var ispay = false
    var hasfavorite = false
    var playcount = "0"
    var total:Int = 0
    var user:UsrBean?=null
    var item:E?=null
    var items:ArrayList<E>?=null
}
