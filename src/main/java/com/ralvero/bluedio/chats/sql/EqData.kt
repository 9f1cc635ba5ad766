/*
 * Each instance maps one row of sound_eq field by field, and SoundEqDao reads and writes it.
 */
package com.ralvero.bluedio.chats.sql

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved sound (EQ) setting of a user, the row of table sound_eq.
 */
@Entity(tableName = "sound_eq")
class EqData {
    /**
     * Left at 0 on a new object, so SQLite assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var keyid: Long = 0
    var enhanceGain: Int = 0
    var soundSampleBean: String? = null
    var bassStrength: Short = 0
    var reverePreset: Short = 0
    var visualizerStrength: Short = 0
    var userid: String? = null
    var title: String? = null
    var createtime: Long = 0
    var leftVol: Float = 0f
    var rightVol: Float = 0f
}
