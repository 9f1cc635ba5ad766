/*
 * Holds one VIP payment option with months, price, costprice and title; only state is numeric.
 */
package com.ralvero.bluedio.commanai.bean

class VipPayLsBean {
    var id: String = ""
    var location: String = "en"
    var months: String = ""
    var description: String = ""
    var price: String = ""
    var state: Int = 1
    var costprice: String = ""
    var title: String = ""
}
