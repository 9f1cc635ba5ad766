/*
 * Holds a success flag, an amount as text and a message.
 */
package com.ralvero.bluedio.commanai.bean

class BalanceBean {
    var result = false
    var amount = ""
    var message = ""
}
