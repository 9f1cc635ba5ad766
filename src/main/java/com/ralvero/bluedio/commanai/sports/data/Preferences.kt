/*
 * Keeps the sports screens' settings in one private SharedPreferences file. Plain values are read
 * and written under keys whose stored type must match on both sides: getPreferences picks the
 * typed getter from the class of its default, and setPreferences picks the typed putter from the
 * class of the value. Complex values go through storeComplexDataInPreference and
 * getComplexDataInPreference, which must be used as a pair because the stored text is Base64 of a
 * Java-serialized object. Writes use apply(), so they land in memory at once and reach disk in the
 * background.
 */
package com.ralvero.bluedio.commanai.sports.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The sports screens' settings, in one SharedPreferences file. Plain values are kept in the type
 * of the value (read back in the type of the default); complex values (the cached playlists) are
 * Java-serialized and kept as Base64 text.
 */
object Preferences {
    /**
     * File name of the store; changing it leaves every value saved under the old name unread.
     */
    private const val PREFERENCES_NAME = "sports_preferences"

    const val KEY_INIT_PERSONAL_INFO = "init_personal_info"
    const val KEY_USER_ID = "user_id"
    const val KEY_USER_SEX = "user_sex"
    const val KEY_USER_HEIGHT = "user_height"
    const val KEY_USER_WEIGHT = "user_weight"
    const val KEY_USER_STEP_WIDTH = "user_step_width"

    const val KEY_DAE_MODE = "dae_mode"
    const val KEY_DAE_OPTION = "dae_option"
    const val KEY_LINEIN_EQUALIZER_TYPE = "linein_equalizer_type"

    /** Address of the device whose playlists are cached below. */
    const val KEY_DEVICE_ADDRESS = "device_address"
    const val KEY_MUSIC_PLIST = "music_plist"
    const val KEY_MUSIC_PLIST_LENGTH = "music_plist_length"
    const val KEY_UHOST_PLIST = "uhost_plist"
    const val KEY_UHOST_PLIST_LENGTH = "uhost_plist_length"
    const val KEY_CRECORD_PLIST = "crecord_plist"
    const val KEY_CRECORD_PLIST_LENGTH = "crecord_plist_length"
    const val KEY_URECORD_PLIST = "urecord_plist"
    const val KEY_URECORD_PLIST_LENGTH = "urecord_plist_length"

    /**
     * Each call asks the Context for the store by name, so every method works on the same shared
     * file.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Returns the stored value in the type of defaultValue (Boolean, Int, Long, Float or String),
     * or defaultValue when nothing is stored or there is no context.
     */
    fun getPreferences(context: Context?, key: String, defaultValue: Any): Any {
        // A null context is treated as "nothing stored", so callers get their default back instead
        // of an exception.
        if (context == null) return defaultValue
        val sp = preferences(context)
        // The default's class decides the getter: for example 0 reads an Int, 0L a Long and 0f a
        // Float, so a value written as Int must be read back with an Int default.
        return when (defaultValue) {
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is String -> sp.getString(key, defaultValue) ?: defaultValue
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
    }

    /**
     * Writes one plain value; the class of value picks the putter, and a null context writes
     * nothing.
     */
    fun setPreferences(context: Context?, key: String, value: Any) {
        if (context == null) return
        val editor = preferences(context).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        // apply() commits asynchronously, so a read right after this call already sees the new
        // value in memory.
        editor.apply()
    }

    /**
     * Stores a Serializable value (for example an ArrayList of playlist rows).
     */
    fun storeComplexDataInPreference(context: Context?, key: String, value: Any) {
        // The value must be Java-serializable; otherwise writeObject throws before anything is put
        // in the store.
        if (context == null) return
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        // NO_WRAP keeps the Base64 text on one line and must match the flag used when decoding.
        preferences(context).edit()
            .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            .apply()
    }

    /**
     * Returns the value stored by storeComplexDataInPreference, or null when there is none or it
     * cannot be read back.
     */
    fun getComplexDataInPreference(context: Context?, key: String): Any? {
        if (context == null) return null
        // A key that was never written gives null here, so the method returns null without
        // decoding.
        val text = preferences(context).getString(key, null) ?: return null
        return try {
            // Decodes the Base64 text and reads one object back, the reverse of
            // storeComplexDataInPreference.
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: IOException) {
            // Corrupt or truncated serialized bytes end up here and count as "nothing stored".
            null
        } catch (e: ClassNotFoundException) {
            // A stored class that is no longer present also reads as null.
            null
        } catch (e: IllegalArgumentException) {
            // Base64.decode throws IllegalArgumentException on malformed text, which likewise
            // reads as null.
            null
        }
    }
}
