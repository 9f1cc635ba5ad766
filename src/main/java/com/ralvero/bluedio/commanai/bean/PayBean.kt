/*
 * Holds an order number together with a result flag and a message.
 */
package com.ralvero.bluedio.commanai.bean

class PayBean {
    var result = false
    var orderno = ""
    var message = ""
}
