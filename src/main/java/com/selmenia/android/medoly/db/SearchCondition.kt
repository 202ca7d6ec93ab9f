/*
 * Represents one search condition over audio media and turns it into a SQL selection with
 * positional arguments, and into HTML text for the list header and list items. The init block
 * appends a trailing separator to storage values that are existing directories, then computes
 * isSingle once. The selection and selectionArgs getters must stay in step: for each operator and
 * type, selectionArgs adds arguments in the same order, and in the same number, as the "?"
 * placeholders that selection writes. Both getters read values each time they are called.
 * Reassigning values after construction does not re-run the init block, so the storage
 * normalisation and isSingle are not updated.
 */
package com.selmenia.android.medoly.db

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import androidx.core.text.HtmlCompat
import androidx.core.text.TextUtilsCompat
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.search.SearchOperator
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.util.StorageItem
import com.selmenia.android.prefs.Prefs
import java.io.File
import java.io.Serializable
import java.util.regex.Pattern

/**
 * 検索条件
 *
 * @param searchType 検索種類
 * @param operator 比較演算子
 * @param values 値
 * @param titles タイトル
 */
data class SearchCondition(
    val searchType: SearchType,
    val operator: SearchOperator,
    var values: List<String>,
    var titles: List<String>,
    var itemCount: Int = 0
) : Serializable {

    /**
     * 検索条件 (値とタイトルが一つの場合)
     *
     * @param searchType 検索種類
     * @param operator 比較演算子
     * @param value 値
     * @param title タイトル
     */
    constructor(
        searchType: SearchType,
        operator: SearchOperator,
        value: String,
        title: String,
        itemCount: Int = 0
    ) : this(
        searchType,
        operator,
        listOf(value),
        listOf(title),
        itemCount
    )

    /**
     * ストレージ文字列を編集する。
     * - storage -> storage/
     * - storage/ -> storage/
     */
    init {
        // ストレージの場合は末尾に / を付ける
        values = values.toMutableList().apply {
            // Only STORAGE conditions are changed, and isDirectory checks the real file system, so
            // a missing path or a plain file keeps its text. Example: an existing folder
            // "/storage/emulated/0/Music" becomes "/storage/emulated/0/Music/". The trailing
            // separator is what later marks a value as a folder rather than a file.
            for (index in indices) {
                if (searchType == SearchType.STORAGE && File(this[index]).isDirectory && !this[index].endsWith(
                        File.separator
                    )
                ) {
                    this[index] = this[index] + File.separator
                }
            }
        }
        // True only for exactly one TITLE value, or exactly one STORAGE value without a trailing
        // separator (a file after normalisation). This decides which layout getListItemHtml uses.
        isSingle = values.size == 1 && (searchType == SearchType.TITLE || (searchType == SearchType.STORAGE && !values[0].endsWith(File.separator)))
    }

    /** 単一のアイテムとして扱うか */
    val isSingle: Boolean

    /** 最初の検索値 */
    val value: String?
        get() = values.firstOrNull()

    /**
     * Get selection
     */
    val selection: String
        get() {
            val size = values.size
            val builder = StringBuilder()

            // Column for this condition's own type. The SEARCH branches below ignore it and use
            // each field's column instead.
            val searchColumn = searchType.searchCol
            when (operator) {
                SearchOperator.EQUAL -> {
                    when (searchType) {
                        // For SEARCH, values must hold at least nine fixed slots: storage, title,
                        // artist, album, genre, year, composer, MIME type, playlist. Fewer slots
                        // throws IndexOutOfBoundsException.
                        SearchType.SEARCH -> {
                            // "(1=1)" lets every filter start with " AND", whichever slots are
                            // filled. Example: only slot 1 set to "Song" gives "( (1=1) AND (
                            // <title column> = ? ) )", and selectionArgs skips the empty slots to
                            // yield ["Song"].
                            builder.append("( (1=1)")
                            if (values[0].isNotEmpty()) {
                                // ストレージ名
                                builder.append(" AND ( ${SearchType.STORAGE.searchCol} = ? )")
                            }
                            if (values[1].isNotEmpty()) {
                                // タイトル
                                builder.append(" AND ( ${SearchType.TITLE_NAME.searchCol} = ? )")
                            }
                            if (values[2].isNotEmpty()) {
                                // アーティスト
                                builder.append(" AND ( ${SearchType.ARTIST_NAME.searchCol} = ? )")
                            }
                            if (values[3].isNotEmpty()) {
                                // アルバム
                                builder.append(" AND ( ${SearchType.ALBUM_NAME.searchCol} = ? )")
                            }
                            if (values[4].isNotEmpty()) {
                                // ジャンル
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    builder.append(" AND ( ${SearchType.GENRE.searchCol} = ? )")
                                } else {
                                    builder.append(" AND ( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${SearchType.GENRE_NAME.searchCol} = ?)) )")
                                }
                            }
                            if (values[5].isNotEmpty()) {
                                // 年
                                builder.append(" AND ( ${SearchType.YEAR.searchCol} = ? )")
                            }
                            if (values[6].isNotEmpty()) {
                                // コンポーザー
                                builder.append(" AND ( ${SearchType.COMPOSER.searchCol} = ? )")
                            }
                            if (values[7].isNotEmpty()) {
                                // ファイル種類
                                builder.append(" AND ( audio.${SearchType.MIME_TYPE.searchCol} = ? )")
                            }
                            // Playlists are always matched through the playlist map subquery, on
                            // every API level.
                            if (values[8].isNotEmpty()) {
                                // プレイリスト
                                builder.append(" AND ( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${SearchType.PLAYLIST_NAME.searchCol} = ?)) )")
                            }
                            builder.append(" )")
                        }
                        else -> {
                            // Writes one placeholder per value. Example: three values give " IN
                            // (?, ?, ?)". The column or subquery prefix is inserted at position 0
                            // afterwards, so the prefix and suffix must be added as a matching
                            // pair.
                            if (size > 0) {
                                builder.append(" IN (")
                                for (i in 0 until size) {
                                    if (i > 0) {
                                        builder.append(", ")
                                    }
                                    builder.append("?")
                                }
                                builder.append(")")
                            }
                            when (searchType) {
                                SearchType.GENRE -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        // Example: GENRE with two ids on API 30+ gives "( genre_id
                                        // IN (?, ?) )".
                                        builder.insert(0, "( genre_id")
                                        builder.append(" )")
                                    } else {
                                        // Before API 30, genre ids are matched through
                                        // audio_genres_map. The appended ") )" closes both the
                                        // subquery and the outer group.
                                        builder.insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id")
                                        builder.append(") )")
                                    }
                                }
                                SearchType.PLAYLIST -> {
                                    builder.insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id")
                                    builder.append(") )")
                                }
                                SearchType.GENRE_NAME -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        builder.insert(0, "( genre")
                                        builder.append(" )")
                                    } else {
                                        // The name is looked up in audio_genres, then mapped to
                                        // audio ids. This takes two nested subqueries, so three
                                        // closing parentheses are appended.
                                        builder.insert(0,
                                            "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${SearchType.GENRE_NAME.searchCol}"
                                        )
                                        builder.append(")) )")

                                    }
                                }
                                SearchType.PLAYLIST_NAME -> {
                                    builder.insert(0,"( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${SearchType.PLAYLIST_NAME.searchCol}")
                                    builder.append(")) )")
                                }
                                else -> {
                                    // Plain column case. Example: one value gives "( <column> IN
                                    // (?) )".
                                    builder.insert(0, "( ${searchColumn}")
                                    builder.append(" )")
                                }
                            }
                        }
                    }
                }
                SearchOperator.LIKE -> {
                    when (searchType) {
                        SearchType.SEARCH -> {
                            builder.append("( (1=1)")

                            // Each filled slot adds one "LIKE ?" per whitespace-separated word,
                            // using the same split that selectionArgs applies. This keeps the
                            // placeholder and argument counts equal.
                            if (values[0].isNotEmpty()) {
                                // ストレージ名
                                builder.append(getSelectionStringSearchLike(values[0], SearchType.STORAGE))
                            }
                            if (values[1].isNotEmpty()) {
                                // タイトル
                                builder.append(getSelectionStringSearchLike(values[1], SearchType.TITLE_NAME))
                            }
                            if (values[2].isNotEmpty()) {
                                // アーティスト
                                builder.append(getSelectionStringSearchLike(values[2], SearchType.ARTIST_NAME))
                            }
                            if (values[3].isNotEmpty()) {
                                // アルバム
                                builder.append(getSelectionStringSearchLike(values[3], SearchType.ALBUM_NAME))
                            }
                            if (values[4].isNotEmpty()) {
                                // ジャンル
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    builder.append(getSelectionStringSearchLike(values[4], SearchType.GENRE_NAME))
                                } else {
                                    // substring(5) removes the leading " AND " written by the
                                    // helper, so the first word's condition directly follows WHERE
                                    // inside the subquery. Example: "rock pop" yields "( <genre
                                    // column> LIKE ? ) AND ( <genre column> LIKE ? )" inside the
                                    // subquery.
                                    builder.append(" AND ( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ${getSelectionStringSearchLike(values[4], SearchType.GENRE_NAME).substring(5)}) ) )")
                                }
                            }
                            if (values[5].isNotEmpty()) {
                                // 年
                                builder.append(getSelectionStringSearchLike(values[5], SearchType.YEAR))
                            }
                            if (values[6].isNotEmpty()) {
                                // コンポーザー
                                builder.append(getSelectionStringSearchLike(values[6], SearchType.COMPOSER))
                            }
                            if (values[7].isNotEmpty()) {
                                // ファイル種類
                                builder.append(getSelectionStringSearchLike(values[7], SearchType.MIME_TYPE))
                            }
                            if (values[8].isNotEmpty()) {
                                // プレイリスト
                                builder.append(" AND ( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ${getSelectionStringSearchLike(values[8], SearchType.PLAYLIST_NAME).substring(5)}) ) )")
                            }
                            builder.append(" )")
                        }
                        else -> {
                            // Values are combined with OR, so any one match is enough. Example:
                            // two values give "(<column> LIKE ?) OR (<column> LIKE ?)", and each
                            // argument is later wrapped as "%value%".
                            for (i in 0 until size) {
                                if (i > 0) {
                                    builder.append(" OR ")
                                }
                                builder.append("($searchColumn LIKE ?)")
                            }
                            when (searchType) {
                                SearchType.GENRE -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        builder.insert(0, "( ")
                                        builder.append(" )")
                                    } else {
                                        // Before API 30 the OR list is placed inside a subquery
                                        // over audio_genres_map, so it is evaluated against that
                                        // table's rows.
                                        builder.insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE ")
                                        builder.append(") )")
                                    }
                                }
                                SearchType.PLAYLIST -> {
                                    builder.insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE ")
                                    builder.append(") )")
                                }
                                SearchType.GENRE_NAME -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        builder.insert(0, "( ")
                                        builder.append(" )")
                                    } else {
                                        builder.insert(0, "( audio._id IN (SELECT audio_genres_map.audio_id FROM audio_genres_map WHERE audio_genres_map.genre_id IN (SELECT audio_genres._id FROM audio_genres WHERE ")
                                        builder.append(")) )")
                                    }
                                }
                                SearchType.PLAYLIST_NAME -> {
                                    builder.insert(0, "( audio._id IN (SELECT audio_playlists_map.audio_id FROM audio_playlists_map WHERE audio_playlists_map.playlist_id IN (SELECT audio_playlists._id FROM audio_playlists WHERE ")
                                    builder.append(")) )")
                                }
                                else -> {
                                    builder.insert(0, "( ")
                                    builder.append(" )")
                                }
                            }
                        }
                    }
                }
                // Only the STORAGE type produces a clause under this operator. Any other type
                // leaves the builder empty and returns "".
                SearchOperator.STORAGE -> {
                    when (searchType) {
                        SearchType.STORAGE -> {
                            // ストレージの場合はフォルダ検索
                            for (i in values.indices) {
                                if (values[i].endsWith(File.separator)) {
                                    if (builder.isNotEmpty()) {
                                        builder.append(" OR ")
                                    }
                                    builder
                                        .append("(")
                                        .append(searchColumn)
                                        .append(" LIKE ?)")
                                }
                            }
                            // ファイルの場合は完全検索
                            for (i in values.indices) {
                                if (!values[i].endsWith(File.separator)) {
                                    // Adds " OR " before a file test unless it is the very first
                                    // test in the clause.
                                    if (i > 0 || builder.isNotEmpty()) {
                                        builder.append(" OR ")
                                    }
                                    builder
                                        .append("(")
                                        .append(searchColumn)
                                        .append(" = ?)")
                                }
                            }
                            if (builder.isNotEmpty()) {
                                // Wraps the whole list in "( ... )". Example: ["/a/", "/b.mp3"]
                                // gives "( (<column> LIKE ?) OR (<column> = ?) )" with args
                                // ["/a/%", "/b.mp3"].
                                builder.insert(0, "(").insert(1, " ")
                                builder.append(" )")
                            }
                        }
                        else -> {}
                    }
                }
                // Needs no arguments. selectionArgs adds nothing for this operator.
                SearchOperator.NOTNULL -> {
                    builder.append("( ")
                    builder.append(searchColumn)
                    builder.append(" IS NOT NULL )")
                }
                SearchOperator.ALL -> {
                    // Matches every row and uses no arguments.
                    builder.append("(1=1)")
                }
                else -> {
                }
            }

            // Any operator not handled above yields an empty selection.
            return builder.toString()
        }

    /**
     * Get selection args
     */
    val selectionArgs: Array<String>
        get() = if(values.isEmpty()) {
            // With no values there are no placeholders to fill, whatever the operator.
            emptyArray()
        } else {
            mutableListOf<String>().apply {
                when (operator) {
                    SearchOperator.EQUAL -> {
                        // 空の値を除く
                        for (value in values) {
                            if (value.isEmpty()) {
                                continue
                            }
                            add(value)
                        }
                    }
                    SearchOperator.LIKE -> {
                        for (value in values) {
                            if (value.isEmpty()) {
                                continue
                            }
                            if (searchType == SearchType.SEARCH) {
                                // 検索
                                val options = value.replace("[\\u0009-\\u000d\\u0020\\u0085\\u00a0\\u1680\\u180E\\u2000-\\u200a\\u2028\\u2029\\u202F\\u205F\\u3000]+".toRegex(), " ").trim().split(" ".toRegex())
                                for (option in options) {
                                    add("%${option}%")
                                }
                            } else {
                                // The value is not escaped, so any % or _ it contains also act as
                                // LIKE wildcards.
                                add("%${value}%")
                            }
                        }
                    }
                    SearchOperator.STORAGE -> {
                        // LIKEクエリ
                        for (value in values) {
                            // Folder values get a trailing %, so LIKE matches every path under
                            // them. Example: "/storage/emulated/0/Music/" becomes
                            // "/storage/emulated/0/Music/%".
                            if (value.isEmpty() || !value.endsWith(File.separator)) {
                                continue
                            }
                            add("$value%")
                        }

                        // 完全一致クエリ
                        for (value in values) {
                            // File values are passed unchanged for the "= ?" tests. They come
                            // after the folder arguments, matching the order of the selection.
                            if (value.isEmpty() || value.endsWith(File.separator)) {
                                continue
                            }
                            add(value)
                        }
                     }
                    else -> {}
                }
            }.toTypedArray()
        }

    /**
     * 検索条件文字列取得
     *
     * @param query 検索値
     * @param searchType 検索種類
     */
    private fun getSelectionStringSearchLike(query: String, searchType: SearchType): StringBuilder = StringBuilder().apply {
        // Callers check for empty input first, so this guard returns an empty builder only when
        // called directly with "".
        if (query.isEmpty()) {
            return this
        }
        // A query made only of whitespace trims to "", and splitting "" gives one empty word. That
        // still writes one placeholder, and selectionArgs adds "%%" for it, so both sides stay
        // equal.
        val options = query.replace("[\\u0009-\\u000d\\u0020\\u0085\\u00a0\\u1680\\u180E\\u2000-\\u200a\\u2028\\u2029\\u202F\\u205F\\u3000]+".toRegex(), " ").trim().split(" ".toRegex())
        for (option in options) {
            // Each word adds its own AND clause, so a row must contain every word in that field.
            append(" AND ( ")
            append(searchType.searchCol)
            append(" LIKE ? )")
        }
    }

    /**
     * 検索条件のヘッダーを取得
     */
    fun getListHeadHtml(context: Context): Spanned {
        // 全件の場合はその旨を表示する。
        val conditionStr = if (operator == SearchOperator.ALL) {
            // For the ALL operator the header shows the localised "all" text instead of listing
            // values.
            context.getString(R.string.all)
        } else {
            StringBuilder().apply {
                if (searchType == SearchType.STORAGE) {
                    // For storage, raw paths are shortened for display. A path under the home
                    // storage preference becomes "~/...", and a path under a root storage starts
                    // with that storage's name instead.
                    val rootStorage = StorageItem.getRootStorageList(context, false)
                    val homeStorage = Prefs(context).getString(R.string.prefkey_search_storage_home, "").let {
                        // A home setting of just the separator is treated as unset; otherwise it
                        // would prefix-match every absolute path.
                        if (it == File.separator) "" else it
                    }
                    // Loops over titles but reads values at the same index, so values must be at
                    // least as long as titles.
                    titles.indices.forEach { index ->
                        if (index != 0) {
                            append(", ")
                        }
                        val replaced = if (homeStorage.isNotEmpty() && values[index].startsWith(homeStorage)) {
                            // The optional "/" after the home prefix is absorbed. Example: home
                            // "/storage/emulated/0/Music" and value
                            // "/storage/emulated/0/Music/Rock/" give "~/Rock/".
                            values[index].replaceFirst("^${Pattern.quote(homeStorage)}/?".toRegex(), "~/")
                        } else {
                            // The first root storage whose path starts the value wins. Because of
                            // the startsWith check, replaceFirst replaces the text at the start of
                            // the value.
                            val item = rootStorage.firstOrNull {
                                values[index].startsWith(it.path)
                            }
                            item?.let {
                                values[index].replaceFirst(Pattern.quote(it.path).toRegex(), it.name)
                            }
                        }
                        val isReplaced = replaced?.let {
                            append(it)
                            true
                        } ?: false
                        // If neither the home prefix nor a root storage matched, the path is shown
                        // unchanged.
                        if (!isReplaced) {
                            append(values[index])
                        }
                    }
                } else {
                    // Other types show their titles, not their values, joined with ", ".
                    titles.indices.forEach {
                        if (it != 0) {
                            append(", ")
                        }
                        append(titles[it])
                    }
                }
            }.toString()
        }

        // The string resource is filled with the localised type name and the condition text, then
        // parsed as compact HTML.
        return HtmlCompat.fromHtml(
            context.getString(R.string.search_header_title_html, context.getString(searchType.nameId), conditionStr),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }

    /**
     * 検索条件リストのアイテムテキストを取得
     */
    fun getListItemHtml(context: Context): Spanned {
        // With no titles there is nothing to show, so an empty span is returned.
        if (titles.isEmpty()) {
            return SpannableString("")
        }

        return if (isSingle) {
            // 2行目がある場合は小さく表示する
            val lines = titles[0].split("\n".toRegex()).let { lines ->
                val lastNotEmptyIndex = lines.indexOfLast { it.isNotEmpty() }
                // Trailing empty lines are dropped. Example: "Song\nArtist\n" gives ["Song",
                // "Artist"], and only the first two lines are ever shown.
                if (lastNotEmptyIndex >= 0) {
                    lines.slice(0..lastNotEmptyIndex)
                } else {
                    emptyList()
                }
            }
            // タグ部分をエスケープ
            val htmlLines = lines.map { TextUtilsCompat.htmlEncode(it) }
            // Each line was HTML-encoded just above, so tags in a title appear as text inside the
            // markup.
            val text = context.getString(R.string.search_item_file_html, htmlLines[0])
            HtmlCompat.fromHtml(
                if (htmlLines.size >= 2) {
                    "${text}<br><small>${htmlLines[1]}</small>"
                } else {
                    text
                },
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            // Multi-value items show the first title and then a count. The count is hidden only
            // when itemCount is negative; the default of 0 is still shown.
            HtmlCompat.fromHtml(
                StringBuilder()
                    .append(context.getString(R.string.search_item_html, TextUtilsCompat.htmlEncode(titles[0])))
                    .append(if (itemCount >= 0) " ${context.getString(R.string.search_item_html_count,  itemCount.toString())}" else "")
                    .toString(),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }

}
