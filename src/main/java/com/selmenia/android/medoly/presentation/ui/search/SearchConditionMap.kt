/*
 * Holds a chain of search conditions with at most one per SearchType, kept in insertion order, so
 * the last entry is the current level. From that chain it builds the SQL selection by ANDing each
 * condition's selection, collects the selection arguments in the same order, and joins the header
 * text. It also remembers list scroll positions per type, split by whether the map is at an
 * initial list or a sub list. To go back, backCondition removes the last level and then
 * toFolderList rewrites the new last condition.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Pair
import java.io.File
import java.util.EnumMap

/**
 * As a LinkedHashMap, putting a type that is already present replaces its condition in place, so
 * the order reflects each type's first insertion.
 */
class SearchConditionMap : LinkedHashMap<SearchType, SearchCondition> {
    /** Position of top of ListView.  */
    private var lastScrollPosition = 0
    /** Offset of top of ListView.  */
    private var lastScrollOffset = 0
    /** Top list position.  */
    private var topScrollPositionMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Top list offset.  */
    private var topScrollOffsetMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Sub list position.  */
    private var subScrollPositionMap = EnumMap<SearchType, Int>(SearchType::class.java)
    /** Sub list offset.  */
    private var subScrollOffsetMap = EnumMap<SearchType, Int>(SearchType::class.java)

    /**
     * Constructor.
     */
    constructor() : super()

    /**
     * Constructor.
     */
    constructor(map: SearchConditionMap) : super(map)

    /**
     * Get last condition.
     */
    val lastCondition: SearchCondition?
        get() {
            // This is null when the map is empty.
            return values.lastOrNull()
        }

    /**
     * Get first condition.
     */
    val firstCondition: SearchCondition?
        get() {
            return values.firstOrNull()
        }

    /**
     * Get scroll pair.
     */
    fun getScrollPair(): Pair<Int, Int> {
        // Scroll memory is looked up under the last condition's type, and an empty map yields (0,
        // 0).
        return lastCondition?.let { con ->
            getScrollPair(con.searchType)
        } ?: Pair(0, 0)
    }

    /**
     * Get scroll pair.
     */
    private fun getScrollPair(type: SearchType?): Pair<Int, Int> {
        if (type == null) {
            return Pair(0, 0)
        }

        // One type keeps two separate positions, one for the initial list and one for a sub list,
        // and a type with nothing stored reads as 0.
        return if (isInitList()) {
            // Initial list
            val position = topScrollPositionMap[type] ?: 0
            val offset = topScrollOffsetMap[type] ?: 0
            Pair(position, offset)
        } else {
            // Sub list
            val position = subScrollPositionMap[type] ?: 0
            val offset = subScrollOffsetMap[type] ?: 0
            Pair(position, offset)
        }
    }

    /**
     * Set scroll pair.
     */
    fun setScrollPair(position: Int, offset: Int) {
        // With an empty map there is no last condition, so nothing is stored.
        setScrollPair(lastCondition?.searchType, position, offset)
    }

    /**
     * Set scroll pair.
     */
    fun setScrollPair(type: SearchType?, position: Int, offset: Int) {
        if (type == null) {
            return
        }

        if (isInitList()) {
            // Initial list
            topScrollPositionMap[type] = position
            topScrollOffsetMap[type] = offset
        } else {
            // Sub list
            subScrollPositionMap[type] = position
            subScrollOffsetMap[type] = offset
        }
    }

    /**
     * Get last scroll pair.
     */
    fun getLastScrollPair(): Pair<Int, Int> {
        // This pair is separate from the per-type maps, and no other method here reads or writes
        // it.
        return Pair(lastScrollPosition, lastScrollOffset)
    }

    /**
     * Set last scroll pair.
     */
    fun setLastScrollPair(position: Int, offset: Int) {
        lastScrollPosition = position
        lastScrollOffset = offset
    }

    /**
     * Get where SQL.
     */
    val querySelection: String get() {
        // For example, selections "a=?" and "b=?" give " (a=? AND b=?) ", and any condition with
        // an empty selection is skipped without adding AND.
        val sb = StringBuilder()
        if (isNotEmpty()) {
            var isFirst = true
            sb.append(" (")
            values.forEach {
                val querySelection = it.selection
                if (querySelection.isNotEmpty()) {
                    if (!isFirst) {
                        sb.append(" AND ")
                    }
                    sb.append(querySelection)
                    isFirst = false
                }
            }
            sb.append(") ")
        } else {
            // An empty map selects every row.
            sb.append("(1=1)")
        }
        return sb.toString()
    }

    /**
     * Get Value list
     */
    val queryValues: Array<String> get() {
        val valueList = mutableListOf<String>()
        // Arguments are appended in the same order as the selections are joined in querySelection,
        // so each placeholder lines up with its value.
        values.forEach {
            valueList.addAll(it.selectionArgs)
        }
        return valueList.toTypedArray()
    }

    /**
     * Get Value count
     */
    fun getValueCount(): Int {
        var sum = 0
        values.forEach {
            sum += it.values.size
        }
        return sum
    }

    /**
     * Check initial list or not.
     */
    private fun isInitList(): Boolean {
        // The map is an initial list when it is empty, or when it has a single condition whose
        // operator is ALL or NOTNULL. A single condition with a specific value, or two or more
        // conditions, make it a sub list.
        return when {
            isEmpty() -> {
                true
            }
            size == 1 -> {
                lastCondition?.let { c ->
                    c.operator == SearchOperator.ALL || c.operator == SearchOperator.NOTNULL
                } ?: false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Check folder list or not.
     */
    fun isFolderList(): Boolean {
        // Comparing with != false makes an empty map count as a folder list, because null != false
        // is true.
        return lastCondition?.let {
            it.operator == SearchOperator.ALL || it.operator == SearchOperator.NOTNULL
                    || it.searchType == SearchType.STORAGE
        } != false
    }

    /**
     * Get Head Html.
     */
    fun getHeaderHtml(context: Context): Spanned {
        val sb = SpannableStringBuilder()
        if (isNotEmpty()) {
            var isFirst = true
            values.forEach {
                if (!isFirst) {
                    sb.append("\n")
                }
                sb.append(it.getListHeadHtml(context))
                isFirst = false
            }
        } else {
            // An empty map shows the header of a default SEARCH condition with the ALL operator.
            val condition = SearchCondition(SearchType.SEARCH, SearchOperator.ALL, "", "")
            sb.append(condition.getListHeadHtml(context))
        }
        return sb
    }

    /**
     * Add new condition.
     */
    fun addNewCondition(type: SearchType) {
        // If this type is already present, its condition is replaced by an ALL condition in the
        // same position.
        val condition = SearchCondition(type, SearchOperator.ALL, "", "", 0)
        put(type, condition)
    }

    /**
     * Add condition.
     */
    fun addCondition(condition: SearchCondition?): SearchConditionMap {
        if (condition == null) { return this }
        // A condition with a null searchType is ignored, and the map is returned either way so
        // calls can be chained.
        put(condition.searchType ?: return this, condition)
        return this
    }

    /**
     * Back condition.
     */
    fun backCondition() {
        lastCondition?.let {
            // After removing the last level, toFolderList works on the condition that has just
            // become last.
            remove(it.searchType)
            toFolderList()
        }
    }

    /**
     * To folder list.
     */
    fun toFolderList() {
        // ALL and NOTNULL conditions stay as they are. For STORAGE, a value such as
        // "/music/a/b.mp3" becomes values ["/music/a/"] with titles ["a"]. Any other type is reset
        // to an ALL condition in its existing position.
        lastCondition?.let { con ->
            if (con.operator != SearchOperator.ALL && con.operator != SearchOperator.NOTNULL) {
                if (con.searchType == SearchType.STORAGE) {
                    // If building the parent path fails, the exception is swallowed and the
                    // condition stays unchanged.
                    try {
                        val f = File(con.value)
                        val parentDir = f.parentFile
                        if (!con.value.isNullOrEmpty() && parentDir != null) {
                            // This mutates the condition object in place, so any other map holding
                            // the same object sees the change.
                            con.values = listOf(String.format("%s/", parentDir.absolutePath))
                            con.titles = listOf(parentDir.name)
                        }
                    } catch (e: Exception) {
                        // Ignore
                    }
                } else {
                    addNewCondition(con.searchType)
                }
            }
        }
    }

    /**
     * Copy this map, optionally adding a condition.
     */
    fun copyMap(additional: SearchCondition? = null): SearchConditionMap {
        // The copy shares the SearchCondition objects with this map, and its scroll positions
        // start empty because only the map entries are copied.
        val map = SearchConditionMap(this)
        return if (additional != null) map.addCondition(additional) else map
    }

    companion object {
        /** Const  */
        const val SQLITE_MAX_VARIABLE_NUMBER = 980
    }


}
