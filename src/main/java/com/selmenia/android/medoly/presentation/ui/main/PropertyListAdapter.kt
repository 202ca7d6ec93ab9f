/*
 * Turns a queue item's media, album art, lyrics and extra data into a sectioned property list with
 * sticky group headers, where each row shows a title, a formatted value and action icons.
 * updatePropertyData first fills the header map keyed by group key, then builds the flat row list
 * source by source, and finally replaces the adapter's contents and redraws. Each row's groupKey
 * is hashed into a header id, and getHeaderView turns that id back into a header item by searching
 * the same map. Header ids are resolved against this map, so it must be rebuilt together with the
 * rows. The row builders walk each property enum in order, skip empty or hidden values, reformat
 * some values and set the flags that decide which icons appear.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.net.Uri
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toFileUri
import com.selmenia.android.medoly.common.value.PropertyItemType
import com.selmenia.android.medoly.databinding.LayoutPropertyHeaderBinding
import com.selmenia.android.medoly.databinding.LayoutPropertyItemBinding
import com.selmenia.android.medoly.domain.AlbumArt
import com.selmenia.android.medoly.domain.Lyrics
import com.selmenia.android.medoly.domain.Media
import com.selmenia.android.medoly.domain.PropertyItem
import com.selmenia.android.medoly.domain.queue.QueueItem
import com.selmenia.android.medoly.library.AlbumArtProperty
import com.selmenia.android.medoly.library.ExtraData
import com.selmenia.android.medoly.library.LyricsProperty
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.presentation.ui.search.SearchType
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter
import java.util.Locale

/**
 * A [ListAdapter] to display a list of media file's property items.
 */
class PropertyListAdapter (context: AppCompatActivity) : ArrayAdapter<PropertyItem>(context, R.layout.layout_property_item), StickyListHeadersAdapter {

    /**
     * Keyed by group key: the PropertyItemType name for the media, album art and lyrics headers,
     * and the raw group name for extra data headers; a row whose groupKey has no entry gets header
     * id -1.
     */
    private val propertyHeaderMap = hashMapOf<String, PropertyItem>()

    /**
     * Rows from the last updatePropertyData call; the adapter keeps its own list of the same
     * items, so editing this list changes nothing on screen until the next update.
     */
    val propertyItemList = arrayListOf<PropertyItem>()

    init {
        // The list is still empty at construction, so this adds nothing; rows appear only after
        // updatePropertyData.
        addAll(propertyItemList)
    }

    /**
     * Rows that share a groupKey share one header, e.g. every media row has groupKey "MEDIA" and
     * id "MEDIA".hashCode(); position must be in range or the non-null assertion throws.
     */
    override fun getHeaderId(position: Int): Long = getItem(position)!!.groupKey.getIdFromPropertyType()

    /**
     * Updates list.
     */
    @Suppress("UNCHECKED_CAST")
    fun updatePropertyData(queueItem: QueueItem?) {
        // create header map
        propertyHeaderMap.clear()
        // A null queue item leaves both the map and the list empty, which clears the screen; the
        // media header is created even when media is null, with its copy and web search flags
        // false.
        queueItem?.let {
            propertyHeaderMap[PropertyItemType.MEDIA.name] = createPropertyHeader(it.media)
            it.albumArt?.let { a -> propertyHeaderMap[PropertyItemType.ALBUM_ART.name] = createPropertyHeader(a) }
            it.lyrics?.let { l -> propertyHeaderMap[PropertyItemType.LYRICS.name] = createPropertyHeader(l) }
            // Put after the built-in headers, so an extra group named "MEDIA", "ALBUM_ART" or
            // "LYRICS" replaces that header entry.
            propertyHeaderMap.putAll(makeExtraPropertyHeaderMap(it.extraData))
        }

        // create list
        propertyItemList.clear()
        queueItem?.let {
            // Rows come in this order (media, album art, lyrics, then extra groups in map
            // iteration order); the sticky header list groups rows by their header ids.
            propertyItemList.addAll(createPropertyList(it.media))
            it.albumArt?.let { a -> propertyItemList.addAll(createPropertyList(a)) }
            it.lyrics?.let { l -> propertyItemList.addAll(createPropertyList(l)) }
            propertyItemList.addAll(crateExtraList(it.extraData))
        }

        // Swaps the adapter's contents for the new rows, then redraws the list and its headers.
        clear()
        addAll(propertyItemList)
        notifyDataSetChanged()
    }

    /**
     * Create media property header
     */
    private fun createPropertyHeader(media: Media?): PropertyItem {
        // Copy and web search are offered only when a media with a non-null MIME type is present;
        // the header itself can never be changed.
        return PropertyItem(PropertyItemType.MEDIA, PropertyItemType.MEDIA.name, PropertyItemType.MEDIA.name, context.getString(R.string.media), isHead = true, canChange = false, canCopy = (media?.mimeType != null), canWebSearch = (media?.mimeType != null))
    }

    /**
     * Create album art property header
     */
    private fun createPropertyHeader(albumArt: AlbumArt?): PropertyItem {
        // Same rule as the media header, based on the album art's MIME type.
        return PropertyItem(PropertyItemType.ALBUM_ART, PropertyItemType.ALBUM_ART.name, PropertyItemType.ALBUM_ART.name, context.getString(R.string.album_art), isHead = true, canChange = false, canCopy = (albumArt?.mimeType != null), canWebSearch = (albumArt?.mimeType != null))
    }

    /**
     * Create lyrics property header
     */
    private fun createPropertyHeader(lyrics: Lyrics?): PropertyItem {
        // The header's value holds the full lyrics text, while the LYRICS property row is hidden
        // in createPropertyList(Lyrics?).
        return PropertyItem(PropertyItemType.LYRICS, PropertyItemType.LYRICS.name, PropertyItemType.LYRICS.name, context.getString(R.string.lyrics), value = lyrics?.lyricsContentText, isHead = true, canChange = false, canCopy = (lyrics?.mimeType != null), canWebSearch = (lyrics?.mimeType != null))
    }

    /**
     * Create extra data property header map
     */
    private fun makeExtraPropertyHeaderMap(extraDataMap: Map<String, ExtraData>): Map<String, PropertyItem> {
        // Each group name becomes both the map key and the header's groupKey, which is how rows
        // built by crateExtraList find their header.
        val map = mutableMapOf<String, PropertyItem>()
        extraDataMap.keys.forEach { groupName ->
            val propertyMap = extraDataMap[groupName]
            // The header title is what getFirst(null) returns for the group; flags other than
            // isHead keep PropertyItem's defaults.
            map[groupName] = PropertyItem(PropertyItemType.EXTRA, groupName, groupName, propertyMap?.getFirst(null), isHead = true)
        }
        return map
    }

    /**
     * Creates media property list
     */
    private fun createPropertyList(media: Media?): ArrayList<PropertyItem> {
        // A null media yields no rows.
        val list = arrayListOf<PropertyItem>()
        if (media == null) {
            return list
        }
        // Rows follow MediaProperty's declaration order; an empty text skips the property, and the
        // first when can skip it again by returning before list.add.
        media.propertyData.also { propertyData ->
            MediaProperty.values().forEach { p ->
                propertyData.getText(p).also { text ->
                    if (text.isEmpty()) return@forEach
                    // Every row starts as id = enum name, groupKey "MEDIA", a localized title and
                    // the raw text; the two when blocks below then adjust it.
                    val item = PropertyItem(PropertyItemType.MEDIA, p.name, PropertyItemType.MEDIA.name, context.getString(p.nameId), text)
                    // First pass: hides, reformats or flags the row; each return@forEach below
                    // leaves this property out of the list.
                    when (p) {
                        // Not displayed
                        MediaProperty.DISC_TOTAL, MediaProperty.TRACK_TOTAL, MediaProperty.LOOP_LENGTH,
                        MediaProperty.ENCODING_TYPE, MediaProperty.FILE_NAME_BASE, MediaProperty.FILE_NAME_EXT,
                        MediaProperty.DATA_URI, MediaProperty.SHARED_URI -> {
                            // These values are still used inside other rows: ENCODING_TYPE in
                            // FORMAT, DISC_TOTAL in DISC, TRACK_TOTAL in TRACK.
                            return@forEach
                        }
                        MediaProperty.BIT_RATE -> {
                            // E.g. "320" becomes "320 kbps".
                            item.value = "${item.value} kbps"
                        }
                        MediaProperty.SAMPLE_RATE -> {
                            item.value = "${item.value} Hz"
                        }
                        MediaProperty.DURATION -> {
                            // Uses media.duration rather than the text, e.g. 180000 gives the
                            // formatted time followed by " (180000 ms)".
                            item.value = MedolyUtils.getTextFromMilliseconds(media.duration) + " (${media.duration} ms)"
                        }
                        MediaProperty.CHARACTER_ENCODING -> {
                            // Character encoding is the only media row marked as changeable.
                            item.canChange = true
                        }
                        // Search item
                        MediaProperty.TITLE -> {
                            // searchType drives the in-app search icon and canWebSearch drives the
                            // web icon; genre, year, storage and MIME type rows get only the
                            // in-app search.
                            item.searchType = SearchType.TITLE_NAME
                            item.canWebSearch = true
                        }
                        MediaProperty.ARTIST, MediaProperty.ORIGINAL_ARTIST, MediaProperty.ALBUM_ARTIST -> {
                            item.searchType = SearchType.ARTIST_NAME
                            item.canWebSearch = true
                        }
                        MediaProperty.ALBUM, MediaProperty.ORIGINAL_ALBUM -> {
                            item.searchType = SearchType.ALBUM_NAME
                            item.canWebSearch = true
                        }
                        MediaProperty.GENRE -> {
                            item.searchType = SearchType.GENRE_NAME
                        }
                        MediaProperty.YEAR, MediaProperty.ORIGINAL_YEAR -> {
                            item.searchType = SearchType.YEAR
                        }
                        MediaProperty.COMPOSER -> {
                            item.searchType = SearchType.COMPOSER
                            item.canWebSearch = true
                        }
                        MediaProperty.FILE_NAME, MediaProperty.FOLDER_PATH -> {
                            item.searchType = SearchType.STORAGE
                        }
                        MediaProperty.FORMAT -> {
                            val format = item.value
                            // Encoding values are joined with ","; e.g. format "MP3" with encoding
                            // "MP3" stays "MP3", while encoding "LAME" gives "MP3 (LAME)".
                            val encoding = propertyData.getText(MediaProperty.ENCODING_TYPE,  ",")
                            item.value = "$format${if (format == encoding) "" else " ($encoding)" }"
                        }
                        MediaProperty.MIME_TYPE -> {
                            item.searchType = SearchType.MIME_TYPE
                        }
                        MediaProperty.DATA_SIZE -> {
                            // Non-numeric sizes keep their raw text; e.g. 1048576 becomes the
                            // system's formatted size followed by " (1048576 Bytes)".
                            item.value?.toLongOrNull()?.also { v ->
                                item.value = Formatter.formatFileSize(context, v) + " ($v Bytes)"
                            }
                        }
                        MediaProperty.LAST_MODIFIED -> {
                            item.value?.toLongOrNull()?.also {
                                // The value is read as epoch milliseconds and shown as date and
                                // time with year, abbreviated; non-numeric text is left unchanged.
                                item.value = DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL)
                            }
                        }
                        // Search item as web search
                        MediaProperty.ARRANGER, MediaProperty.LYRICIST, MediaProperty.ORIGINAL_LYRICIST,
                        MediaProperty.CONDUCTOR, MediaProperty.PRODUCER, MediaProperty.ENGINEER,
                        MediaProperty.ENCODER, MediaProperty.MIXER, MediaProperty.DJMIXER, MediaProperty.REMIXER,
                        MediaProperty.COPYRIGHT, MediaProperty.RECORD_LABEL, MediaProperty.COMMENT,
                        MediaProperty.AMAZON_ID, MediaProperty.ISRC, MediaProperty.CATALOG_NO -> {
                            // These rows get only the web search icon, never an in-app search
                            // type.
                            item.canWebSearch = true
                        }
                        // Extra operation
                        MediaProperty.LOOP_START -> {
                            // The loop row is retitled and shows start and length on two lines in
                            // milliseconds, with the raw start value and the length in samples in
                            // brackets; LOOP_LENGTH has no row of its own.
                            item.title = context.getString(R.string.loop)
                            item.value = "LOOPSTART: ${media.loopStartMillis} ms (${propertyData.getFirst(p)})\nLOOPLENGTH: ${media.loopLengthMillis} ms (${media.loopLengthSample})"
                        }
                        MediaProperty.DISC -> {
                            // Text "null" or "0" keeps the raw text; otherwise e.g. disc "2" with
                            // total "3" gives "Disc 2 / 3", and a total that is empty, "null" or
                            // "0" is left off.
                            if (text != "null" && text != "0") {
                                item.value = "Disc ${propertyData.getFirst(p)}"
                                propertyData.getFirst(MediaProperty.DISC_TOTAL).also { disc ->
                                    if (!disc.isNullOrEmpty() && disc != "null" && disc != "0") {
                                        item.value = "${item.value} / $disc"
                                    }
                                }
                            }
                        }
                        MediaProperty.TRACK -> {
                            if (text != "null" && text != "0") {
                                // Relies on getFirst returning non-null once the text is
                                // non-empty; e.g. track "5" with total "12" gives "Track 5 / 12".
                                item.value = "Track ${propertyData.getFirst(p)!!}"
                                propertyData.getFirst(MediaProperty.TRACK_TOTAL).also { track ->
                                    if (!track.isNullOrEmpty() && track != "null" && track != "0") {
                                        item.value = "${item.value} / $track"
                                    }
                                }
                            }
                        }
                        else -> { }
                    }
                    // Uri operation
                    when (p) {
                        MediaProperty.AMAZON_ID -> {
                            // Only a device locale equal to Locale.JAPAN uses the .co.jp host;
                            // every other locale uses .com, and the ASIN value is appended
                            // unchanged.
                            if (MedolyUtils.getDeviceLocale() == Locale.JAPAN) {
                                item.uri = Uri.parse("http://www.amazon.co.jp/o/ASIN/${item.value}")
                            } else {
                                item.uri = Uri.parse("http://www.amazon.com/o/ASIN/${item.value}")
                            }
                            // pop up view
                            item.canView = true
                        }
                        // MusicBrainz IDs are turned into page URLs by appending the ID to the
                        // matching path.
                        MediaProperty.MUSICBRAINZ_RELEASE_ID -> {
                            item.uri = Uri.parse("https://musicbrainz.org/release/${item.value}")
                            // pop up view
                            item.canView = true
                        }
                        MediaProperty.MUSICBRAINZ_ARTIST_ID, MediaProperty.MUSICBRAINZ_RELEASEARTIST_ID -> {
                            item.uri = Uri.parse("https://musicbrainz.org/artist/${item.value}")
                            // pop up view
                            item.canView = true
                        }
                        MediaProperty.MUSICBRAINZ_RELEASE_GROUP_ID -> {
                            item.uri = Uri.parse("https://musicbrainz.org/release-group/${item.value}")
                            // pop up view
                            item.canView = true
                        }
                        MediaProperty.URL_OFFICIAL_RELEASE_SITE, MediaProperty.URL_OFFICIAL_ARTIST_SITE,
                        MediaProperty.URL_LYRICS_SITE, MediaProperty.URL_WIKIPEDIA_RELEASE_SITE,
                        MediaProperty.URL_WIKIPEDIA_ARTIST_SITE, MediaProperty.URL_DISCOGS_RELEASE_SITE,
                        MediaProperty.URL_DISCOGS_ARTIST_SITE -> {
                            // URL properties are parsed as they are, with no check that a scheme
                            // is present.
                            item.uri = Uri.parse(item.value)
                            // pop up view
                            item.canView = true
                        }
                        MediaProperty.SOURCE_URI -> {
                            item.uri = Uri.parse(item.value)
                            // pop up view
                            item.canView = true
                        }
                        MediaProperty.FOLDER_PATH -> {
                            // The folder path gets both the storage search type from the first
                            // pass and a file URI for viewing.
                            item.uri = item.value.toFileUri()
                            // pop up view
                            item.canView = true
                        }
                        else -> { }
                    }
                    // Only reached by properties that are not empty and not hidden.
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Creates album art property list
     */
    private fun createPropertyList(albumArt: AlbumArt?): ArrayList<PropertyItem> {
        // A null album art yields no rows.
        val list = arrayListOf<PropertyItem>()
        if (albumArt == null) {
            return list
        }
        // Same two-pass pattern as the media rows, over AlbumArtProperty in declaration order with
        // groupKey "ALBUM_ART"; empty texts are skipped.
        albumArt.propertyData.also { propertyData ->
            AlbumArtProperty.values().forEach { p ->
                propertyData.getText(p).also { text ->
                    if (text.isEmpty()) return@forEach
                    val item = PropertyItem(PropertyItemType.ALBUM_ART, p.name, PropertyItemType.ALBUM_ART.name, context.getString(p.nameId), text)
                    when (p) {
                        // Not displayed
                        AlbumArtProperty.FILE_NAME_BASE, AlbumArtProperty.FILE_NAME_EXT,
                        AlbumArtProperty.DATA_URI, AlbumArtProperty.SHARED_URI -> {
                            // Internal file name parts and URIs get no row.
                            return@forEach
                        }
                        AlbumArtProperty.DATA_SIZE -> {
                            // Same size formatting as media: the formatted size plus the exact
                            // byte count, or the raw text if it is not a number.
                            item.value?.toLongOrNull()?.also { v ->
                                item.value = Formatter.formatFileSize(context, v) + " ($v Bytes)"
                            }
                        }
                        AlbumArtProperty.LAST_MODIFIED -> {
                            item.value?.toLongOrNull()?.also {
                                // Read as epoch milliseconds; non-numeric text is left as is.
                                item.value = DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL)
                            }
                        }
                        else -> { }
                    }
                    // Uri operation
                    when (p) {
                        AlbumArtProperty.FOLDER_PATH -> {
                            // The folder path becomes a file URI so the row can be opened.
                            item.uri = item.value.toFileUri()
                            // pop up view
                            item.canView = true
                        }
                        AlbumArtProperty.SOURCE_URI -> {
                            // The source URI is parsed from the value without checking its scheme.
                            item.uri = Uri.parse(item.value)
                            // pop up view
                            item.canView = true
                        }
                        else -> { }
                    }
                    // Only reached by properties that are not empty and not hidden.
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Creates lyrics property list
     */
    private fun createPropertyList(lyrics: Lyrics?): ArrayList<PropertyItem> {
        // A null lyrics yields no rows.
        val list = arrayListOf<PropertyItem>()
        if (lyrics == null) {
            return list
        }
        // Same two-pass pattern over LyricsProperty with groupKey "LYRICS".
        lyrics.propertyData.also { propertyData ->
            LyricsProperty.values().forEach { p ->
                propertyData.getText(p).also { text ->
                    if (text.isEmpty()) return@forEach
                    val item = PropertyItem(PropertyItemType.LYRICS, p.name, PropertyItemType.LYRICS.name, context.getString(p.nameId), text)
                    when (p) {
                        // Not displayed
                        LyricsProperty.LYRICS, LyricsProperty.FILE_NAME_BASE, LyricsProperty.FILE_NAME_EXT,
                        LyricsProperty.DATA_URI, LyricsProperty.SHARED_URI -> {
                            // The LYRICS text is hidden here because the lyrics header already
                            // carries it as its value.
                            return@forEach
                        }
                        LyricsProperty.CHARACTER_ENCODING -> {
                            // Character encoding is the only lyrics row marked as changeable.
                            item.canChange = true
                        }
                        LyricsProperty.OFFSET_TIME -> {
                            // E.g. an offset of "500" becomes "500 ms".
                            item.value = "${item.value} ms"
                        }
                        LyricsProperty.DATA_SIZE -> {
                            // Formatted size plus the exact byte count, or the raw text if it is
                            // not a number.
                            item.value?.toLongOrNull()?.also { v ->
                                item.value = Formatter.formatFileSize(context, v) + " ($v Bytes)"
                            }
                        }
                        LyricsProperty.LAST_MODIFIED -> {
                            item.value?.toLongOrNull()?.also {
                                // Read as epoch milliseconds; non-numeric text is left unchanged.
                                item.value = DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL)
                            }
                        }
                        else -> { }
                    }
                    // Uri operation
                    when (p) {
                        LyricsProperty.FOLDER_PATH -> {
                            // The folder path becomes a file URI for viewing.
                            item.uri = item.value.toFileUri()
                            // pop up view
                            item.canView = true
                        }
                        LyricsProperty.SOURCE_URI -> {
                            // The source URI is parsed from the value without checking its scheme.
                            item.uri = Uri.parse(item.value)
                            // pop up view
                            item.canView = true
                        }
                        else -> { }
                    }
                    // Only reached by properties that are not empty and not hidden.
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Creates extra property list
     */
    private fun crateExtraList(extraDataMap: Map<String, ExtraData>): ArrayList<PropertyItem> {
        // Rows go group by group in map key order, and every row carries its group name as
        // groupKey so it finds the header built by makeExtraPropertyHeaderMap.
        val list = arrayListOf<PropertyItem>()
        // An empty group name produces no rows, although makeExtraPropertyHeaderMap still creates
        // a header entry for it.
        extraDataMap.keys.forEach { groupName ->
            if (groupName.isEmpty()) return@forEach

            // The key comes from the map's own key set, so this lookup finds an entry.
            extraDataMap[groupName]!!.also { propertyData ->
                propertyData.keys.forEach keyLoop@ { key ->
                    if (key.isNullOrEmpty()) return@keyLoop

                    // The key serves as both id and title, and the value is the key's text from
                    // the group data.
                    val item = PropertyItem(PropertyItemType.EXTRA, key, groupName, key, propertyData.getText(key))
                    // Uri operation
                    try {
                        val uri = Uri.parse(item.value)
                        if (!uri.scheme.isNullOrEmpty()) {
                            // pop up view
                            item.canView = true
                            item.uri = uri
                        }
                    } catch (e: Exception) {
                        // A parse failure is only logged, and the row is still added without a
                        // URI.
                        logE(e)
                    }
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Returns view id from property key
     */
    private fun String?.getIdFromPropertyType(): Long {
        // Hashes the stored header's groupKey; a key with no header, or a header with a null
        // groupKey, gives -1.
        return propertyHeaderMap[this]?.let {
            it.groupKey?.hashCode()?.toLong()
        } ?: -1
    }

    /**
     * Returns property key from view id
     */
    private fun Long.getPropertyTypeFromId(): String? {
        // Reverse of the id mapping by linear search: returns the first header whose hashed
        // groupKey equals this id, counting a null groupKey as hash 0, so group keys with equal
        // hashes resolve to the same header.
        return propertyHeaderMap.values.firstOrNull { (it.groupKey?.hashCode() ?: 0).toLong() == this }?.groupKey
    }

    /**
     * Returns [PropertyItem] from view id.
     */
    fun Long.getPropertyItemFromId(): PropertyItem? {
        // Round trip from id to group key to header item; id -1 normally finds nothing and yields
        // null.
        return propertyHeaderMap[this.getPropertyTypeFromId()]
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The header layout is bound through MedolyUtils.bind with the given convertView.
        val binding: LayoutPropertyHeaderBinding =  MedolyUtils.bind(context, convertView, R.layout.layout_property_header)
        // When no header matches the id, the title and icon visibility are left as bound.
        this.getHeaderId(position).getPropertyItemFromId()?.let {
            // Each icon below is shown only when its flag is set (or a searchType exists) and
            // hidden with GONE otherwise, so it takes no space.
            binding.propertyGroup.text = it.title

            binding.propertyCopyImageView.visibility = if (it.canCopy) View.VISIBLE else View.GONE
            binding.propertySearchImageView.visibility = if (it.searchType != null) View.VISIBLE else View.GONE
            binding.propertyWebImageView.visibility = if (it.canWebSearch) View.VISIBLE else View.GONE
            binding.propertyShareImageView.visibility = if (it.canShare) View.VISIBLE else View.GONE
            binding.propertyViewImageView.visibility = if (it.canView) View.VISIBLE else View.GONE
            binding.propertyChangeImageView.visibility = if (it.canChange) View.VISIBLE else View.GONE

        }
        return binding.root
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows use the item layout, bound the same way as headers.
        val binding: LayoutPropertyItemBinding =  MedolyUtils.bind(context, convertView, R.layout.layout_property_item)
        // Key and value are shown as built by updatePropertyData, with the same flag-to-icon rules
        // as the header view.
        this.getItem(position)?.let {
            binding.propertyKey.text = it.title
            binding.propertyValue.text = it.value

            binding.propertyCopyImageView.visibility = if (it.canCopy) View.VISIBLE else View.GONE
            binding.propertySearchImageView.visibility = if (it.searchType != null) View.VISIBLE else View.GONE
            binding.propertyWebImageView.visibility = if (it.canWebSearch) View.VISIBLE else View.GONE
            binding.propertyShareImageView.visibility = if (it.canShare) View.VISIBLE else View.GONE
            binding.propertyViewImageView.visibility = if (it.canView) View.VISIBLE else View.GONE
            binding.propertyChangeImageView.visibility = if (it.canChange) View.VISIBLE else View.GONE
        }
        return binding.root
    }

}
