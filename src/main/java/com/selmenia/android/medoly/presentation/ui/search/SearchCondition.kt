/*
 * Describes one search as a type, an operator, parallel lists of values and display titles, and an
 * item count, and turns it into list display text and an SQL filter over the audio tables.
 * Building an instance, including through copy(), appends a trailing separator to STORAGE values
 * that name existing directories, then fixes isSingle from the result. The HTML getters use titles
 * and, for storage headers, values, and never change state. selection builds a WHERE clause with ?
 * placeholders and selectionArgs builds the matching arguments from the same values, so the two
 * must be passed together to the same query.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.core.text.TextUtilsCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.StorageItem
import java.io.File
import java.io.Serializable
import java.util.regex.Pattern

/**
 * Search Condition
 *
 * @property searchType Search type
 * @property operator Operator
 * @property values Value (Column value / Storage path / Keyword)
 * @property titles Title (Storage name / Filter name / Keyword)
 * @property itemCount Item counts
 */
data class SearchCondition(
    val searchType: SearchType,
    val operator: SearchOperator,
    var values: List<String>,
    var titles: List<String>,
    var itemCount: Int = 0
) : Serializable {

    /**
     * Constructor
     */
    constructor(
        type: SearchType,
        operator: SearchOperator,
        value: String,
        title: String,
        itemCount: Int = 0
    ) : this(
        searchType = type,
        operator = operator,
        values = listOf(value),
        titles = listOf(title),
        itemCount = itemCount
    )

    /**
     * First value, or null when values is empty.
     */
    val value get() = values.firstOrNull()

    /** is query for single item */
    val isSingle = run {
        // Runs once, while the instance is built, and checks the file system: an existing
        // directory without a trailing separator gets one, e.g. "/music/pop" becomes
        // "/music/pop/". Later edits to values are not normalised this way.
        values = values.toMutableList().also {
            for (i in it.indices) {
                if (searchType == SearchType.STORAGE && File(values[i]).isDirectory && !values[i].endsWith(File.separator)) {
                    it[i] += File.separator
                }
            }
        }
        // Single means exactly one value that is a TITLE, or a STORAGE path not ending in a
        // separator (a file rather than a directory); every other type or count is false.
        return@run if (values.size == 1) {
            when (searchType) {
                SearchType.TITLE -> true
                SearchType.STORAGE -> !values[0].endsWith(File.separator)
                else -> false
            }
        } else false
    }

    /**
     * Get list item header for HTML.
     */
    fun getListHeadHtml(context : Context): Spanned {

        // ALL shows the localised "all" text; STORAGE lists every path; any other type shows only
        // the first line of the first title.
        val headString = if (operator == SearchOperator.ALL) {
            context.getString(R.string.all)
        } else {
            if (searchType == SearchType.STORAGE) {
                val storageItems = StorageItem.getRootStorageList(context, false)
                buildString {
                    // A home directory of just the separator counts as no home, so every path goes
                    // through the storage-root lookup instead.
                    val prefix = AppPreferences(context).dirPathSearchStorageHome.orEmpty().let {
                        if (it == File.separator) "" else it
                    }

                    // Loops over the indices of titles but reads values, so values needs at least
                    // as many entries as titles.
                    for (i in titles.indices) {
                        if (i != 0) append(", ")
                        // Replace the storage root or home directory with its display name; keep the raw path otherwise
                        val replaced = if (prefix.isEmpty() || !(values[i] + File.separator).startsWith(prefix.removeSuffix(File.separator) + File.separator)) {
                            // Takes the first root storage whose path starts the value and swaps
                            // that leading part for the storage's display name; null when no root
                            // matches.
                            storageItems.find { values[i].startsWith(it.path) }?.let { si ->
                                values[i].replaceFirst(Pattern.quote(si.path).toRegex(), si.name)
                            }
                        } else {
                            // The quoted home prefix plus one optional slash becomes "~/", e.g.
                            // home "/sdcard/Music" turns "/sdcard/Music/Pop/" into "~/Pop/".
                            values[i].replaceFirst("""^${Pattern.quote(prefix)}/?""".toRegex(), "~/")
                        }
                        // Falls back to the unchanged path when no storage root matched.
                        append(replaced ?: values[i])
                    }
                }
            } else titles.firstOrNull()?.split("\n")?.firstOrNull().orEmpty()
        }

        // The head text is HTML-encoded before it goes into the HTML format string, so characters
        // such as < or & in paths or titles show as text instead of markup.
        return HtmlCompat.fromHtml(
            context.getString(
                R.string.search_header_title_html,
                context.getString(searchType.nameId),
                TextUtilsCompat.htmlEncode(headString)
            ),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }

    /**
     * Get list item for HTML.
     */
    fun getListItemHtml(context : Context): Spanned {
        // With no titles there is nothing to show, so an empty span is returned.
        if (titles.isEmpty()) return SpannableString("")

        return if (isSingle) {
            // Drops trailing empty lines only, e.g. "Song\nArtist\n\n" gives ["Song", "Artist"]; a
            // title made only of empty lines gives an empty list and an empty bold title.
            val lines = titles[0].split('\n').let { l ->
                l.indexOfLast { it.isNotEmpty() }.let {
                    if (it >= 0) l.subList(0, it + 1)
                    else emptyList()
                }
            }
            val title = context.getString(R.string.search_item_file_html, TextUtilsCompat.htmlEncode(lines.firstOrNull().orEmpty()))
            // Only the second line becomes a small subtitle; the third and later lines are
            // ignored.
            val sub = if (lines.size >= 2) {
                "<br><small>${TextUtilsCompat.htmlEncode(lines[1])}</small>"
            } else ""
            HtmlCompat.fromHtml(title + sub, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            // A negative itemCount hides the count; the default of 0 still shows a count of 0.
            val sub = if (itemCount >= 0) {
                " ${context.getString(R.string.search_item_html_count, itemCount.toString())}"
            } else ""
            HtmlCompat.fromHtml(
                context.getString(R.string.search_item_html, TextUtilsCompat.htmlEncode(titles[0])) + sub,
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }

    /**
     * Get selection string.
     */
    val selection: String get() {
        // The column name the search type filters on, used as the left-hand side of most clauses.
        val operatorStr = searchType.searchCol
        val size = values.size
        // Each ? emitted here is filled by selectionArgs, which walks the values in the same
        // order, so any change to the clause order or placeholder count must be mirrored there.
        return buildString {
            when (operator) {
                SearchOperator.ALL -> {
                    // Matches every row and needs no arguments.
                    append("(1=1)")
                }
                SearchOperator.EQUAL -> {
                    // SEARCH reads fixed slots 0 to 8 (storage, title, artist, album, genre, year,
                    // composer, MIME type, playlist), so values must hold at least nine entries.
                    // Each non-empty slot adds one AND clause, and the leading (1=1) lets every
                    // clause start with AND.
                    if (searchType == SearchType.SEARCH) {
                        append("( (1=1)")
                        if (values[0].isNotEmpty()) {
                            append(" AND ( ${SearchType.STORAGE.searchCol} = ? )")
                        }
                        if (values[1].isNotEmpty()) {
                            append(" AND ( ${SearchType.TITLE_NAME.searchCol} = ? )")
                        }
                        if (values[2].isNotEmpty()) {
                            append(" AND ( ${SearchType.ARTIST_NAME.searchCol} = ? )")
                        }
                        if (values[3].isNotEmpty()) {
                            append(" AND ( ${SearchType.ALBUM_NAME.searchCol} = ? )")
                        }
                        if (values[4].isNotEmpty()) {
                            // From Android R the genre text is matched on the audio row's own
                            // genre column; earlier versions go through the genre map and genre
                            // tables.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                append(" AND ( genre = ? )")
                            } else {
                                append(" AND ( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${SearchType.GENRE_NAME.searchCol} = ?)) )")
                            }
                        }
                        if (values[5].isNotEmpty()) {
                            append(" AND ( ${SearchType.YEAR.searchCol} = ? )")
                        }
                        if (values[6].isNotEmpty()) {
                            append(" AND ( ${SearchType.COMPOSER.searchCol} = ? )")
                        }
                        if (values[7].isNotEmpty()) {
                            append(" AND ( audio.${SearchType.MIME_TYPE.searchCol} = ? )")
                        }
                        if (values[8].isNotEmpty()) {
                            append(" AND ( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${SearchType.PLAYLIST_NAME.searchCol} = ?)) )")
                        }
                        append(" )")
                    } else {
                        // Builds " IN (?, ?, ...)" with one placeholder per value, then prepends
                        // the column or subquery below. For example, PLAYLIST with two ids becomes
                        // "( audio._id IN (SELECT ... WHERE audio_playlists_map.playlist_id IN (?,
                        // ?)) )".
                        if (size > 0) {
                            append(" IN (")
                            for (i in 0 until size) {
                                if (i > 0) append(", ")
                                append("?")
                            }
                            append(")")
                        }
                        if (searchType == SearchType.GENRE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                insert(0, "( genre_id")
                                append(" )")
                            } else {
                                insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id")
                                append(") )")
                            }
                        } else if (searchType == SearchType.PLAYLIST) {
                            insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id")
                            append(") )")
                        } else if (searchType == SearchType.GENRE_NAME) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                insert(0, "( genre")
                                append(" )")
                            } else {
                                insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${SearchType.GENRE_NAME.searchCol}")
                                append(")) )")
                            }
                        } else if (searchType == SearchType.PLAYLIST_NAME) {
                            insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${SearchType.PLAYLIST_NAME.searchCol}")
                            append(")) )")
                        } else {
                            insert(0, "( $operatorStr")
                            append(" )")
                        }
                    }
                }
                SearchOperator.LIKE -> {
                    if (searchType == SearchType.SEARCH) {
                        append("( (1=1)")
                        if (values[0].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[0], SearchType.STORAGE))
                        }
                        if (values[1].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[1], SearchType.TITLE_NAME))
                        }
                        if (values[2].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[2], SearchType.ARTIST_NAME))
                        }
                        if (values[3].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[3], SearchType.ALBUM_NAME))
                        }
                        if (values[4].isNotEmpty()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                append(getSelectionStringSearchLike(values[4], SearchType.GENRE_NAME, "genre"))
                            } else {
                                // substring(5) strips the leading " AND " (five characters) of the
                                // first word's clause, so the inner WHERE starts with "( name LIKE
                                // ? )" and any further words stay joined by AND.
                                append(" AND ( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${getSelectionStringSearchLike(values[4], SearchType.GENRE_NAME).substring(5)}) ) )")
                            }
                        }
                        if (values[5].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[5], SearchType.YEAR))
                        }
                        if (values[6].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[6], SearchType.COMPOSER))
                        }
                        if (values[7].isNotEmpty()) {
                            append(getSelectionStringSearchLike(values[7], SearchType.MIME_TYPE))
                        }
                        if (values[8].isNotEmpty()) {
                            append(" AND ( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${getSelectionStringSearchLike(values[8], SearchType.PLAYLIST_NAME).substring(5)}) ) )")
                        }
                        append(" )")
                    } else {
                        // Each value adds its own LIKE clause joined by OR, so a row matches if
                        // any value occurs in the column; GENRE_NAME on Android R and later uses
                        // the genre column instead.
                        val likeCol = if (searchType == SearchType.GENRE_NAME && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "genre" else operatorStr
                        for (i in 0 until size) {
                            if (i > 0) append(" OR ")
                            append("($likeCol LIKE ?)")
                        }
                        if (searchType == SearchType.GENRE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                insert(0, "( ")
                                append(" )")
                            } else {
                                insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE ")
                                append(") )")
                            }
                        } else if (searchType == SearchType.PLAYLIST) {
                            insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE ")
                            append(") )")
                        } else if (searchType == SearchType.GENRE_NAME) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                insert(0, "( ")
                                append(" )")
                            } else {
                                insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ")
                                append(")) )")
                            }
                        } else if (searchType == SearchType.PLAYLIST_NAME) {
                            insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ")
                            append(")) )")
                        } else {
                            insert(0, "( ")
                            append(" )")
                        }
                    }
                }
                SearchOperator.STORAGE -> {
                    // Only the STORAGE type produces a clause here; any other type gets an empty
                    // selection. Directory values (ending in the separator) become prefix LIKE
                    // clauses, and file values become exact matches.
                    if (searchType == SearchType.STORAGE) {
                        for (i in values.indices) {
                            if (values[i].endsWith(File.separator)) {
                                if (isNotEmpty()) append(" OR ")
                                append("($operatorStr LIKE ?)")
                            }
                        }
                        // Files come after all directories, the same order selectionArgs uses, so
                        // each placeholder lines up with its argument.
                        for (i in values.indices) {
                            if (!values[i].endsWith(File.separator)) {
                                if (i > 0 || isNotEmpty()) append(" OR ")
                                append("($operatorStr = ?)")
                            }
                        }
                        // The outer parentheses are added only when at least one clause was
                        // written, so no storage values means an empty selection.
                        if (isNotEmpty()) {
                            insert(0, "( ")
                            append(" )")
                        }
                    }
                }
                SearchOperator.NOTNULL -> {
                    // Needs no arguments; it only keeps rows where the type's column has a value.
                    append("( ")
                    append(operatorStr)
                    append(" IS NOT NULL )")
                }
            }
        }
    }

    /**
     * Get argument string.
     */
    val selectionArgs: Array<String> get() {
        // No values means no arguments for every operator.
        if (values.isEmpty()) {
            return arrayOf()
        }

        // Works on a snapshot of values, so a reassignment of the var during the loops does not
        // affect this result.
        val list = values.toList()

        return mutableListOf<String>().apply {
            when (operator) {
                SearchOperator.ALL -> { }
                SearchOperator.EQUAL -> {
                    for (s in list) {
                        // Empty slots are skipped here just as selection skips them for SEARCH,
                        // which keeps the argument list in step with the placeholders.
                        if (s.isEmpty()) continue
                        add(s)
                    }
                }
                SearchOperator.LIKE -> {
                    for (s in list) {
                        if (s.isEmpty()) continue
                        if (searchType == SearchType.SEARCH) {
                            // Runs of Unicode whitespace collapse to one space before the split,
                            // so each word gets its own %word% argument, matching the one clause
                            // per word from getSelectionStringSearchLike. For example, "love
                            // song" gives "%love%" and "%song%".
                            s.replace(Regex("[\\u0009-\\u000d\\u0020\\u0085\\u00a0\\u1680\\u180E\\u2000-\\u200a\\u2028\\u2029\\u202F\\u205F\\u3000]+"), " ").trim().split(" ").forEach { a ->
                                add("%$a%")
                            }
                        } else {
                            add("%$s%")
                        }
                    }
                }
                SearchOperator.STORAGE -> {
                    for (s in list) {
                        // A directory "/m/a/" becomes "/m/a/%", which matches every path below it;
                        // files are added afterwards, in the same order as in selection.
                        if (s.isNotEmpty() && s.endsWith(File.separator)) {
                            add("$s%")
                        }
                    }
                    for (s in list) {
                        if (s.isNotEmpty() && !s.endsWith(File.separator)) {
                            add(s)
                        }
                    }
                }
                SearchOperator.NOTNULL -> { }
            }
        }.toTypedArray()
    }

    /**
     * Returns " AND ( column LIKE ? )" once per whitespace-separated word, so all words must
     * match. The column defaults to the type's own column, and callers pass "genre" to override it
     * on Android R and later.
     */
    private fun getSelectionStringSearchLike(value: String, searchType: SearchType, column: String = searchType.searchCol): StringBuilder {
        val sb = StringBuilder()
        if (value.isEmpty()) return sb
        // A value made only of whitespace trims to "" and splits into one empty word, giving one
        // clause whose argument becomes "%%".
        value.replace(Regex("[\\u0009-\\u000d\\u0020\\u0085\\u00a0\\u1680\\u180E\\u2000-\\u200a\\u2028\\u2029\\u202F\\u205F\\u3000]+"), " ").trim().split(" ").forEach { a ->
            sb.append(" AND ( ")
            sb.append(column)
            sb.append(" LIKE ? )")
        }
        return sb
    }
}
