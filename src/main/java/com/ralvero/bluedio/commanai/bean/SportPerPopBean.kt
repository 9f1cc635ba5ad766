/*
 * Carries a result flag and a message only.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * Notice of the personal sport page (api/sport/person/home/pop).
 */
class SportPerPopBean {
    var result = false
    var message: String? = ""
}
