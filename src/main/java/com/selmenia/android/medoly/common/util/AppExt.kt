package com.selmenia.android.medoly.common.util

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.DocumentsContract
import android.view.KeyEvent
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Renew the value of the list.
 */
fun <E, T : MutableCollection<E>> T.renew (v: Collection<E>) : T {
    // If v is this same collection, clearing empties it first, so the result is empty.
    this.clear()
    this.addAll(v)
    return this
}

/**
 * Renew the value of the list.
 */
fun <K, V, T : MutableMap<K, V>> T.renew (m: Map<K, V>) : T {
    // If m is this same map, clearing empties it first, so the result is empty.
    this.clear()
    this.putAll(m)
    return this
}

/**
 * Check if the image is alive.
 */
fun Bitmap?.available() = if (this == null || this.isRecycled) null else this

/**
 * Check if the file exists.
 */
fun File?.available() = if (this == null || !this.exists()) null else this

/**
 * Check whether the URI is valid.
 */
fun Uri?.available() = if (this == null || this == Uri.EMPTY) null else this


/**
 * Get file ID.
 */
fun Uri?.getContentId()  = this?.lastPathSegment?.toLongOrNull()

/**
 * Get object as URI.
 */
fun String?.toUri() : Uri? {
    // Null or empty input returns null without parsing. Uri.EMPTY also maps to null through
    // available().
    if (this.isNullOrEmpty()) return null
    return try {
        Uri.parse(this).available()
    } catch (ignore: Exception) {
        null
    }
}

/**
 * Get object as URI.
 */
fun String?.toFileUri() : Uri? {
    if (this.isNullOrEmpty()) return null
    return try {
        Uri.fromFile(File(this))
    } catch (ignore: Exception) {
        null
    }
}

/**
 * Get canonical path which excludes link directory.
 */
fun File.getRealPath() : String {
    return try {
        // Falls back to the absolute path, which may still contain links, when resolving fails
        // with an I/O error.
        this.canonicalPath
    } catch (e: IOException) {
        this.absolutePath
    }
}

/**
 * Follow the document ID path of the tree URI and return the deepest document file found.
 */
fun Uri.toDocumentTreeChild(context: Context): DocumentFile? {
    val displayPaths = DocumentsContract.getDocumentId(this)?.split("/") ?: return null
    // Each segment is looked up under the current file. A missing segment keeps the current file,
    // so "a/x/c" with no "x" ends at "a/c" if found. Null if the tree root cannot be created.
    return displayPaths
        .fold(DocumentFile.fromTreeUri(context, this)) { f, p  -> f?.findFile(p)?: f }
}

/**
 * Replace NULL and empty string with the alternative string.
 */
infix fun CharSequence?.ifNullOrEmpty(altValue: CharSequence) : CharSequence =
    if (this.isNullOrEmpty()) altValue else this


/**
 * Get whether KeyEvent is DOWN.
 */
fun KeyEvent.isDown() = this.action == KeyEvent.ACTION_DOWN

/**
 * Get whether KeyEvent is UP.
 */
fun KeyEvent.isUp() = this.action == KeyEvent.ACTION_UP


/**
 * Get property as String?.
 */
fun Cursor.getString(name: String) : String? {
    val index = getColumnIndex(name)
    // An SQL NULL yields null instead of the cursor's default value.
    return if (isNull(index)) null else getString(index)
}

/**
 * Get property as Int?.
 */
fun Cursor.getInt(name: String) : Int? {
    val index = getColumnIndex(name)
    return if (isNull(index)) null else getInt(index)
}

/**
 * Get property as Long?.
 */
fun Cursor.getLong(name: String) : Long? {
    val index = getColumnIndex(name)
    return if (isNull(index)) null else getLong(index)
}

/**
 * Get property as Boolean.
 */
fun Cursor.getBoolean(name: String) : Boolean {
    // Null, "", "0" and "false" in any case give false. Any other text, such as "1" or "yes",
    // gives true.
    return this.getString(name).let{ it != null && it.isNotEmpty() && it != "0" && !it.equals("false", true) }
}

/**
 * Get property as Date?.
 */
fun Cursor.getDate(name: String, format: String) : Date? {
    val f = SimpleDateFormat(format, Locale.ENGLISH)
    return try {
        // A null column or an unparseable value both give null.
        this.getString(name)?.let { f.parse(it) }
    } catch (ignore: Exception) {
        null
    }
}

/**
 * Check if the value is valid ID.
 */
fun Long.isValid() = this > 0L
