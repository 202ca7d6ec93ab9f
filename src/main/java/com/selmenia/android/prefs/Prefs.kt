package com.selmenia.android.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.annotation.StringRes
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.reflect.Type

/**
 * SharedPreferences wrapper.
 *
 * Keys are given as strings or as string resource ids. It uses the default SharedPreferences
 * file, the one the settings screen writes. Objects are stored as Gson JSON, Serializable values
 * as Base64 text.
 */
class Prefs(val context: Context) {

    /** The default SharedPreferences */
    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** Gson */
    private val gson = Gson()

    /** Key of a string resource id */
    fun key(@StringRes keyId: Int): String = context.getString(keyId)

    fun contains(key: String): Boolean = sharedPreferences.contains(key)

    /** Removes the key; returns this, so that removals can be chained. */
    fun remove(key: String): Prefs {
        sharedPreferences.edit().remove(key).apply()
        return this
    }

    // ----------------------------------------------------------------------
    // Typed values of any type

    /** Stored value, or null when unset or of another type. */
    inline fun <reified T> get(@StringRes keyId: Int): T? = sharedPreferences.all[key(keyId)] as? T

    /** Stored value, or [defValue] when unset or of another type. */
    inline fun <reified T> get(@StringRes keyId: Int, defValue: T): T = get<T>(keyId) ?: defValue

    inline fun <reified T> getOrNull(@StringRes keyId: Int): T? = get<T>(keyId)

    /** Stores a Boolean, Int, Long, Float, String or string set; null removes the key. */
    fun put(@StringRes keyId: Int, value: Any?) = putValue(key(keyId), value)

    fun setValue(@StringRes keyId: Int, value: Any?) = putValue(key(keyId), value)

    operator fun set(@StringRes keyId: Int, value: Any?) = putValue(key(keyId), value)

    private fun putValue(key: String, value: Any?) {
        sharedPreferences.edit().also { e ->
            @Suppress("UNCHECKED_CAST")
            when (value) {
                null -> e.remove(key)
                is Boolean -> e.putBoolean(key, value)
                is Int -> e.putInt(key, value)
                is Long -> e.putLong(key, value)
                is Float -> e.putFloat(key, value)
                is String -> e.putString(key, value)
                is Set<*> -> e.putStringSet(key, value as Set<String>)
                else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
            }
        }.apply()
    }

    // ----------------------------------------------------------------------
    // String

    fun getString(key: String, defValue: String? = null): String? = sharedPreferences.getString(key, defValue)

    /**
     * Stored string, or the text of [defRes] when unset. [defRes] is a string or an integer
     * resource.
     */
    fun getString(@StringRes keyId: Int, defRes: Int): String =
        getStringOrNull(keyId) ?: when (context.resources.getResourceTypeName(defRes)) {
            "integer" -> context.resources.getInteger(defRes).toString()
            else -> context.getString(defRes)
        }

    fun getStringOrNull(key: String): String? = sharedPreferences.getString(key, null)

    fun getStringOrNull(@StringRes keyId: Int): String? = getStringOrNull(key(keyId))

    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    // ----------------------------------------------------------------------
    // Primitive types

    fun getBooleanOrNull(key: String): Boolean? = if (contains(key)) sharedPreferences.getBoolean(key, false) else null

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getIntOrNull(key: String): Int? = if (contains(key)) sharedPreferences.getInt(key, 0) else null

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getLongOrNull(key: String): Long? = if (contains(key)) sharedPreferences.getLong(key, 0L) else null

    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).apply()

    fun putFloat(key: String, value: Float) = sharedPreferences.edit().putFloat(key, value).apply()

    // ----------------------------------------------------------------------
    // String set

    fun getStringSet(key: String, defValue: Set<String>): Set<String> = sharedPreferences.getStringSet(key, null) ?: defValue

    fun getStringSetOrNull(@StringRes keyId: Int): Set<String>? = sharedPreferences.getStringSet(key(keyId), null)

    fun putStringSet(key: String, value: Set<String>) = sharedPreferences.edit().putStringSet(key, value).apply()

    // ----------------------------------------------------------------------
    // Objects (Gson JSON)

    fun <T> getObjectOrNull(key: String, classOfT: Class<T>): T? = getStringOrNull(key)?.let { gson.fromJson(it, classOfT) }

    fun <T> getObjectOrNull(@StringRes keyId: Int, classOfT: Class<T>): T? = getObjectOrNull(key(keyId), classOfT)

    fun <T> getObjectOrNull(key: String, typeOfT: Type): T? = getStringOrNull(key)?.let { gson.fromJson<T>(it, typeOfT) }

    /** Stores the object as JSON; null removes the key. */
    fun putObject(key: String, value: Any?) = putString(key, value?.let { gson.toJson(it) })

    fun putObject(@StringRes keyId: Int, value: Any?) = putObject(key(keyId), value)

    // ----------------------------------------------------------------------
    // Serializable (Base64 of the serialized bytes)

    fun <T : Serializable> getSerializable(key: String, classOfT: Class<T>, defValue: T): T {
        val text = getStringOrNull(key) ?: return defValue
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use {
            classOfT.cast(it.readObject())
        } ?: defValue
    }

    fun putSerializable(key: String, value: Serializable?) {
        val text = value?.let { v ->
            ByteArrayOutputStream().use { bytes ->
                ObjectOutputStream(bytes).use { it.writeObject(v) }
                Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
            }
        }
        putString(key, text)
    }

    // ----------------------------------------------------------------------
    // Several values in one edit

    /** Starts an edit that is stored at [Editor.end]. */
    fun begin(): Editor = Editor(sharedPreferences.edit())

    inner class Editor(private val editor: SharedPreferences.Editor) {
        fun putString(key: String, value: String?): Editor = apply { editor.putString(key, value) }

        fun putInt(@StringRes keyId: Int, value: Int): Editor = apply { editor.putInt(key(keyId), value) }

        fun end() = editor.apply()
    }

}
