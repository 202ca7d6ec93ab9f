package com.selmenia.android.medoly.library

import android.net.Uri

import java.io.Serializable

/**
 * Property data: each key (the key name of an [IProperty], or any text) holds a list of values.
 * プロパティデータ。キー毎に複数の値を持つ。
 *
 * It is no Map, so that a Bundle or an Intent keeps it as this Serializable class when parcelled.
 */
open class PropertyData : Serializable {

    private val map = LinkedHashMap<String?, MutableList<String?>>()

    /** Keys */
    val keys: Set<String?>
        get() = map.keys

    operator fun get(key: String?): MutableList<String?>? = map[key]

    operator fun get(key: IProperty): MutableList<String?>? = get(key.keyName)

    /** Sets one value; null removes the key. */
    operator fun set(key: String?, value: String?) = set(key, value?.let { listOf(it) })

    /** Sets the values; null removes the key. */
    operator fun set(key: String?, values: List<String?>?) {
        if (values == null) map.remove(key) else map[key] = values.toMutableList()
    }

    operator fun set(key: IProperty, value: String?) = set(key.keyName, value)

    operator fun set(key: IProperty, values: List<String?>?) = set(key.keyName, values)

    /** Adds a value after the others. */
    fun insertLast(key: IProperty, value: String?) {
        map.getOrPut(key.keyName) { mutableListOf() }.add(value)
    }

    fun getFirst(key: String?): String? = map[key]?.firstOrNull()

    fun getFirst(key: IProperty): String? = getFirst(key.keyName)

    /** The values that have text, joined with the separator ("" if none). */
    fun getText(key: String?, separator: String = "\n"): String =
        map[key]?.filterNot { it.isNullOrEmpty() }?.joinToString(separator) ?: ""

    fun getText(key: IProperty, separator: String = "\n"): String = getText(key.keyName, separator)

    fun isEmpty(): Boolean = map.isEmpty()

    /** True if the key has no value with text. */
    fun isEmpty(key: IProperty): Boolean = map[key.keyName]?.all { it.isNullOrEmpty() } ?: true

    fun containsKey(key: IProperty): Boolean = map.containsKey(key.keyName)

    fun remove(key: String?): MutableList<String?>? = map.remove(key)

    fun remove(key: IProperty): MutableList<String?>? = remove(key.keyName)

    /** Copies all keys of the data, replacing the same keys. */
    fun putAll(data: PropertyData) {
        data.map.forEach { (key, values) -> map[key] = values.toMutableList() }
    }

    fun clear() = map.clear()

    /** True if no media property has a value. */
    val isMediaEmpty: Boolean
        get() = MediaProperty.values().all { isEmpty(it) }

    /** True if no album art property has a value. */
    val isAlbumArtEmpty: Boolean
        get() = AlbumArtProperty.values().all { isEmpty(it) }

    /** True if no lyrics property has a value. */
    val isLyricsEmpty: Boolean
        get() = LyricsProperty.values().all { isEmpty(it) }

    /** Uri of the album art data ([AlbumArtProperty.DATA_URI]) */
    val albumArtUri: Uri?
        get() = getFirst(AlbumArtProperty.DATA_URI)?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

    /** Uri of the lyrics data ([LyricsProperty.DATA_URI]) */
    val lyricsUri: Uri?
        get() = getFirst(LyricsProperty.DATA_URI)?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
}
