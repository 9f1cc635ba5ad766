/*
 * Pairs an amount string with a diamond string for one price entry.
 */
package com.ralvero.bluedio.commanai.bean

class ChargePriceLs {
    var amount = ""
    var diamond=""
}
