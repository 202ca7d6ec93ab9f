package com.selmenia.android.medoly.search

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Pair

import com.selmenia.android.prefs.Prefs

import java.io.File
import java.util.EnumMap
import java.util.LinkedHashMap

/**
 * Search parameters.
 */
class SearchConditionMap : LinkedHashMap<SearchType, SearchCondition> {

    /** Scroll position top of file list. */
    private var topScrollPositionMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Scroll offset top of file list. */
    private var topScrollOffsetMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Scroll position sub of file list. */
    private var subScrollPositionMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Scroll offset sub of file list. */
    private var subScrollOffsetMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Scroll position the last sub folder */
    private var lastScrollPosition: Int = 0
    /** Scroll offset the last sub folder */
    private var lastScrollOffset: Int = 0

    /** Constructor */
    constructor() : super()

    /** Constructor copy */
    constructor(map: SearchConditionMap) : super(map)

    /**
     * LinkedHashMap keeps insertion order, and re-putting an existing type keeps its old position,
     * so first and last refer to when each type was first added.
     */
    fun getFirstCondition(): SearchCondition? = values.firstOrNull()

    fun getLastCondition(): SearchCondition? = values.lastOrNull()

    /**
     * Get query selection.
     */
    fun getQuerySelection(): String {
        // Non-empty selections are joined with AND, e.g. "a=?" and "b=?" give " (a=? AND b=?) ".
        // An empty map gives "(1=1)", which matches every row.
        return StringBuilder().let {
            if (this.isNotEmpty()) {
                it.append(" (")
                var isFirst = true
                this.values.forEach { c ->
                    val sel = c.selection
                    if (sel.isNotEmpty()) {
                        if (!isFirst) {
                            it.append( " AND ")
                        }
                        it.append(sel)
                        isFirst = false
                    }
                }
                it.append(") ")
            } else {
                it.append("(1=1)")
            }
        }.toString()
    }

    /**
     * Get query values.
     */
    fun getQueryValues(): Array<String?> {
        // Args are flattened in map order, the same order in which getQuerySelection joins the
        // selections.
        return this.values.flatMap { c -> c.selectionArgs.asList() }.toTypedArray()
    }

    /**
     * Get condition value count.
     */
    fun getValueCount(): Int {
        return this.values.map { it.values.size }.sum()
    }

    /**
     * Whether this fragment is top folder.
     */
    private val isInitList: Boolean
        get() {
            // True for the top-level list: no condition, or a single ALL or NOTNULL one. This
            // picks the top or sub scroll maps.
            return this.isEmpty() || (this.size == 1 && (this.getLastCondition()?.operator == SearchOperator.ALL || this.getLastCondition()?.operator == SearchOperator.NOTNULL))
        }

    /**
     * Whether this fragment is folder.
     */
    val isFolderList: Boolean
        get() {
            val last = this.getLastCondition()
            // A list of folders is shown when nothing is selected at the last level, or when
            // browsing storage.
            return last == null || last.operator == SearchOperator.ALL || last.operator == SearchOperator.NOTNULL || last.searchType == SearchType.STORAGE
        }

    /**
     * Get the header HTML of the condition
     * @param context the context
     * @return the list head SpannableString
     */
    fun getHeaderHtml(context: Context): Spanned {
        return SpannableStringBuilder().also { builder ->
            if (this.isNotEmpty()) {
                var isFirst = true
                this.values.forEach { s ->
                    if (!isFirst) {
                        builder.append("\n")
                    }
                    builder.append(s.getListHeadHtml(context))
                    isFirst = false
                }
            } else {
                // With no conditions, the header of a SEARCH/ALL condition is shown.
                builder.append(
                    SearchCondition(
                        SearchType.SEARCH,
                        SearchOperator.ALL,
                        "",
                        "",
                        0
                    ).getListHeadHtml(context)
                )
            }
        }
    }

    /**
     * Add a a new condition for the sub folder list.
     * @param type the search type
     */
    fun addNewCondition(type: SearchType) {
        val newCondition = SearchCondition(type, SearchOperator.ALL, "", "", 0)
        // If the type is already present, this replaces its condition in place rather than
        // appending.
        put(type, newCondition)
    }

    /**
     * Add a search condition.
     * @param condition the current condition
     * @return this map
     */
    fun addCondition(condition: SearchCondition?): SearchConditionMap {
        condition ?: return this
        this[condition.searchType] = condition
        return this
    }

    /**
     * Move the current list folder.
     */
    fun toFolderList() {
        val last = getLastCondition()
        // Only acts when the last condition selects a value; ALL or NOTNULL already lists folders.
        if (last != null && last.operator != SearchOperator.ALL && last.operator != SearchOperator.NOTNULL) {
            // It is in some reference format
            if (last.searchType == SearchType.STORAGE) {
                // if folder, Move the current list folder.
                try {
                    val value = last.value
                    // For "/a/b/c/" the parent is "/a/b", so values become "/a/b/" and titles "b".
                    // The root has no parent and stays unchanged, and any exception leaves the
                    // condition untouched.
                    val pFolder = File(value).parentFile
                    if (!value.isNullOrEmpty() && pFolder != null) {
                        // Move if the path has a parent folder
                        last.values = listOf(pFolder.absolutePath + "/")
                        last.titles = listOf(pFolder.name)
                    }
                } catch (e: Exception) {
                }
            } else {
                // None folder items, due to display the list for the child folder.
                addNewCondition(last.searchType)
            }
        }
    }

    /**
     * Move the current search list back (parent list).
     */
    fun backCondition() {
        // The last condition is removed, then the new last is turned into its folder list. So
        // going back from a selected item shows the list of that item's type.
        val last = getLastCondition()
        last?.let {
            remove(it.searchType)
            toFolderList()
        }
    }

    private fun getScrollPair(type: SearchType?): Pair<Int, Int> {
        type ?: return Pair(0, 0)
        // Positions are kept per type and separately for top and sub lists, decided by isInitList
        // at call time. Missing entries read as 0.
        return if (isInitList) {
            Pair(topScrollPositionMap[type] ?: 0, topScrollOffsetMap[type] ?: 0)
        } else {
            Pair(subScrollPositionMap[type] ?: 0, subScrollOffsetMap[type] ?: 0)
        }
    }

    fun setScrollPair(position: Int, offset: Int) {
        getLastCondition()?.also {
            setScrollPair(it.searchType, position, offset)
        }
    }

    fun setScrollPair(type: SearchType?, position: Int, offset: Int) {
        type ?: return
        if (isInitList) {
            topScrollPositionMap[type] = position
            topScrollOffsetMap[type] = offset
        } else {
            subScrollPositionMap[type] = position
            subScrollOffsetMap[type] = offset
        }
    }

    /** Get the last scroll pair. */
    fun getLastScrollPair(): Pair<Int, Int> {
        return Pair(lastScrollPosition, lastScrollOffset)
    }

    /** Set the last scroll pair. */
    fun setLastScrollPair(position: Int, offset: Int) {
        lastScrollPosition = position
        lastScrollOffset = offset
    }

    /**
     * Get the current scroll position.
     */
    fun getScrollPair(): Pair<Int, Int> {
        return getLastCondition()?.let {
            getScrollPair(it.searchType)
        } ?: Pair(0, 0)
    }

    /**
     * Copy map.
     */
    fun copyMap(additional: SearchCondition? = null): SearchConditionMap {
        // The copy shares the SearchCondition objects and starts with empty scroll maps and a zero
        // last scroll pair.
        return SearchConditionMap(this).let {
            if (additional != null) { it.addCondition(additional) } else { it }
        }
    }

    companion object {

        /** SharedPreferences key for SearchConditionMap. */
        private const val PREFKEY_SEARCH_CONDITION_MAP = "SEARCH_CONDITION_MAP"

        /** SQLITE_MAX_VARIABLE_NUMBER */
        const val SQLITE_MAX_VARIABLE_NUMBER = 980

        /** Save current condition map. */
        fun saveConditionMap(context: Context, conditionMap: SearchConditionMap) {
            Prefs(context).putSerializable(PREFKEY_SEARCH_CONDITION_MAP, conditionMap)
        }

        /** Load current condition map. */
        fun loadConditionMap(context: Context): SearchConditionMap {
            // Any failure to read or deserialize the stored map falls back to an empty map.
            return try {
                Prefs(context).getSerializable(
                    PREFKEY_SEARCH_CONDITION_MAP,
                    SearchConditionMap::class.java,
                    SearchConditionMap()
                )
            } catch (e: Exception) {
                SearchConditionMap()
            }
        }

        /** Delete current condition map */
        fun deleteConditionMap(context: Context) {
            Prefs(context).remove(PREFKEY_SEARCH_CONDITION_MAP)
        }

    }


}
