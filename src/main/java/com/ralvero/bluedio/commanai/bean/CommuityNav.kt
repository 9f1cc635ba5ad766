/*
 * Plain holder for a navigation entry: ids, location, image and redirect URL, ordering fields,
 * active flag and creation time. product is typed Void, so it can only hold null.
 */
package com.ralvero.bluedio.commanai.bean

class CommuityNav {
    var id:Long = 0
    var productid:Long=0
    var location = ""
    var description = ""
    var image = "https://shop.example/img/2018/05/16/2ee614a6cbfe43e3afcb99a451e72749.jpg"
    var type = "community_link"
    var redirecturl = "https://shop.example"
    var position = 0
    var ordernum = 0
    var active = 1
    var product: Void? = null
    var createat:Long=0
}
