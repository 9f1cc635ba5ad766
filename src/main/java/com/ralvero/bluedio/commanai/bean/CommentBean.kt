/*
 * Holds one page of a track's comments as read from the server, with each top-level comment
 * carrying its own list of replies.
 */
package com.ralvero.bluedio.commanai.bean

/**
 * One page of a track's comments: total counts all top-level comments of the track.
 */
class CommentBean {
    var total: Int = 0
    /**
     * Stays null until it is set.
     */
    var comments: MutableList<CommentItm>? = null

    /**
     * A top-level comment; context is HTML. comments holds its replies.
     */
    class CommentItm : BaseOj() {
        var musicid: String? = ""
        var context: String? = ""
        var author: String? = ""
        var avatar: String? = ""
        var comments: MutableList<CommentReply>? = null
    }

    /**
     * A reply under a comment; context is HTML.
     */
    class CommentReply : BaseOj() {
        var context: String? = ""
        var author: String? = ""
    }
}
