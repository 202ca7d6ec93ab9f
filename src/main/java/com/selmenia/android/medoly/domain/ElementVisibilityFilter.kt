/*
 * Builds regular expressions that decide whether an element such as album art or lyrics is shown
 * for a media item, based on that item's properties. createPattern replaces each %MEDIA_...% token
 * in the stored expression with the literal first value of that property, anchors the result and
 * applies the case flag. The companion builds preset lists once from paired string-array resources
 * and caches them under a lock. The create factories copy chosen presets by position through
 * clone, so callers get their own objects while the cached templates stay shared.
 */
package com.selmenia.android.medoly.domain

import android.content.Context
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.library.PropertyData
import java.io.Serializable
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Filter to determine if the element can be displayed from its property.
 */
data class ElementVisibilityFilter(
    /** Name.  */
    var name: String? = null,
    /** Filter string (regular expression).  */
    var regexp: String? = null,
    /** Whether to ignore case.  */
    var ignoreCase: Boolean = false
) : Serializable, Cloneable {

    /**
     * Return a new Pattern instance
     *
     * @param propertyData Element property
     * @return Pattern instance, or an empty pattern if the filter is empty
     */
    fun createPattern(propertyData: PropertyData): Pattern {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val filterReg = regexp // Filter string (regular expression)
        if (filterReg.isNullOrEmpty()) {
            // An empty expression yields an unanchored empty pattern rather than the anchored form
            // built below.
            return Pattern.compile("")
        }

        val newFilterSb = StringBuffer()

        // The reluctant .+? keeps "%MEDIA_TITLE%-%MEDIA_ARTIST%" as two tokens instead of one
        // match spanning both.
        val matcher = PROPERTY_PATTERN.matcher(filterReg)
        while (matcher.find()) {
            val str = matcher.group()
            // Strips the surrounding percent signs, so "%MEDIA_TITLE%" looks up "MEDIA_TITLE".
            val propertyName = str.substring(1, str.length - 1)
            val propertyValue = propertyData.getFirst(propertyName)
            if (!propertyValue.isNullOrEmpty()) {
                // Pattern.quote makes the value match literally, and quoteReplacement stops $ or \
                // in the quoted text from being read as group references. For example, title "A.b"
                // in "%MEDIA_TITLE%\.jpg" becomes "\QA.b\E\.jpg". A token whose value is null or
                // empty is not replaced here, so appendReplacement or appendTail copies it through
                // as literal text.
                matcher.appendReplacement(newFilterSb, Matcher.quoteReplacement(Pattern.quote(propertyValue)))
            }
        }
        matcher.appendTail(newFilterSb)

        // The anchors make the expression describe the whole input rather than any part of it.
        val newFilterReg = "^$newFilterSb$"
        return Pattern.compile(newFilterReg, if (ignoreCase) Pattern.CASE_INSENSITIVE else 0)
    }

    /**
     * Validate the regular expression in the filter.
     * @return true if the filter is valid
     */
    fun validateRegexp(): Boolean {
        val filterReg = regexp
        if (filterReg.isNullOrEmpty()) {
            return false
        }
        try {
            // Compiled only as a check on the raw text, where the %MEDIA_...% tokens count as
            // literal characters. A syntax error throws PatternSyntaxException, which is a
            // RuntimeException.
            Pattern.compile(filterReg)
        } catch (e: RuntimeException) {
            return false
        }

        return true
    }

    public override fun clone(): ElementVisibilityFilter {
        return super.clone() as ElementVisibilityFilter
    }

    companion object {
        /** Element filter settings list.  */
        private var albumArtPresetList: ArrayList<ElementVisibilityFilter>? = null
        private var lyricsPresetList: ArrayList<ElementVisibilityFilter>? = null
        /** Media property pattern.  */
        private val PROPERTY_PATTERN = Pattern.compile("%MEDIA_.+?%")

        /**
         * Locking on the companion means concurrent first calls build the list only once.
         */
        @Synchronized
        fun getAlbumArtPresetList(context: Context): ArrayList<ElementVisibilityFilter> {
            var filterList = albumArtPresetList
            if (filterList != null) {
                return filterList
            }
            // Names and expressions are paired by index, so the values array must be at least as
            // long as the entries array.
            val items = context.resources.getStringArray(R.array.pref_element_visibility_filter_preset_entries)
            val filters = context.resources.getStringArray(R.array.pref_album_art_visibility_filter_preset_values)
            filterList = ArrayList(items.size)
            for (i in items.indices) {
                val filterSetting = ElementVisibilityFilter()
                filterSetting.name = items[i]
                filterSetting.regexp = filters[i]
                filterSetting.ignoreCase = true
                filterList.add(filterSetting)
            }
            // The cached list itself is returned, so every caller shares the same list and
            // template objects.
            albumArtPresetList = filterList
            return filterList
        }

        @Synchronized
        fun getLyricsPresetList(context: Context): ArrayList<ElementVisibilityFilter> {
            var filterList = lyricsPresetList
            if (filterList != null) {
                return filterList
            }
            val items = context.resources.getStringArray(R.array.pref_element_visibility_filter_preset_entries)
            val filters = context.resources.getStringArray(R.array.pref_lyrics_visibility_filter_preset_values)
            filterList = ArrayList(items.size)
            for (i in items.indices) {
                val filterSetting = ElementVisibilityFilter()
                filterSetting.name = items[i]
                filterSetting.regexp = filters[i]
                filterSetting.ignoreCase = true
                filterList.add(filterSetting)
            }
            lyricsPresetList = filterList
            return filterList
        }

        /**
         * Create album art filter setting for media folder.
         */
        fun createAlbumArtMediaFolder(context: Context): ArrayList<ElementVisibilityFilter> {
            val templateList = getAlbumArtPresetList(context)
            return object : ArrayList<ElementVisibilityFilter>() {
                init {
                    // Requires at least three presets. Clone gives a separate object whose fields
                    // are immutable strings and a boolean, so editing the copy leaves the cached
                    // template unchanged.
                    add(templateList[2].clone())
                    add(templateList[0].clone())
                }
            }
        }

        /**
         * Create album art filter setting for additional folder.
         */
        fun createAlbumArtAdditionalFolder(context: Context): ArrayList<ElementVisibilityFilter> {
            val templateList = getAlbumArtPresetList(context)
            return object : ArrayList<ElementVisibilityFilter>() {
                init {
                    add(templateList[2].clone())
                    // Index 5 requires at least six presets in the album art values.
                    add(templateList[5].clone())
                }
            }
        }

        /**
         * Create Lyrics filter setting for media folder.
         */
        fun createLyricsMediaFolder(context: Context): ArrayList<ElementVisibilityFilter> {
            // Uses the lyrics values array, paired with the same entry names as the album art
            // presets.
            val templateList = getLyricsPresetList(context)
            return object : ArrayList<ElementVisibilityFilter>() {
                init {
                    add(templateList[2].clone())
                }
            }
        }

        /**
         * Create Lyrics filter setting for additional folder.
         */
        fun createLyricsAdditionalFolder(context: Context): ArrayList<ElementVisibilityFilter> {
            val templateList = getLyricsPresetList(context)
            return object : ArrayList<ElementVisibilityFilter>() {
                init {
                    add(templateList[2].clone())
                    add(templateList[5].clone())
                }
            }
        }
    }
}
