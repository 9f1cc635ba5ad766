/*
 * Extends BaseOj with a location, a forum name and an ordering number.
 */
package com.ralvero.bluedio.commanai.bean

class ForumHeadBean : BaseOj() {
    var location = "en"
    var forumname = "FAQ"
    var ordernum = 2
}
