/*
 * Builds a search form in which each of nine text fields is paired with a picker button, and
 * bindDialog registers each field in editTextHolder. The clear, start and popup handlers all read
 * that map. The storage picker opens a folder/file dialog, and every other picker queries the
 * content resolver for the distinct values of its type's display column and shows them in a list
 * dialog. Starting a search packs the non-empty trimmed values into one SearchCondition, adds it
 * to currentConditionMap, and then switches tab through searchActivity. onStart prefills fields
 * from intent extras, so it relies on onCreateView having filled editTextHolder first.
 */
package com.selmenia.android.medoly.search

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.core.view.isVisible
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.FragmentSearchFormBinding
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.FolderFileDialogFragment
import com.selmenia.android.medoly.dialog.ListDialogFragment
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.getString
import com.selmenia.android.medoly.util.toast

/**
 * Search Form Fragment
 */
class SearchFormFragment : AbstractSearchFragment() {

    /**
     * Assigned in onCreateView; the listeners, including setConditionMap's read of the exact-match
     * checkbox, use it later.
     */
    private lateinit var binding: FragmentSearchFormBinding

    // EditText Holder
    private val editTextHolder: MutableMap<SearchType, EditText> = mutableMapOf()

    //----------------------------------------------------------
    // View
    //----------------------------------------------------------

    /**
     * onCreateView
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_form, container, false)

        // Set file dialog
        binding.searchByStorageButton to binding.searchByStorageEditText bindDialog SearchType.STORAGE

        // Set list dialog
        binding.searchByTitleButton to binding.searchByTitleEditText bindDialog SearchType.TITLE_NAME
        // The order of these calls sets the insertion order of editTextHolder, a LinkedHashMap,
        // and so the slot each value takes in setConditionMap's array: storage 0, title 1, artist
        // 2, album 3, genre 4, year 5, composer 6, mime type 7, playlist 8.
        binding.searchByArtistButton to binding.searchByArtistEditText bindDialog SearchType.ARTIST_NAME
        binding.searchByAlbumButton to binding.searchByAlbumEditText bindDialog SearchType.ALBUM_NAME
        binding.searchByGenreButton to binding.searchByGenreEditText bindDialog SearchType.GENRE_NAME
        binding.searchByYearButton to binding.searchByYearEditText bindDialog SearchType.YEAR
        binding.searchByComposerButton to binding.searchByComposerEditText bindDialog SearchType.COMPOSER
        binding.searchByMimeTypeButton to binding.searchByMimeTypeEditText bindDialog SearchType.MIME_TYPE
        binding.searchByPlaylistButton to binding.searchByPlaylistEditText bindDialog SearchType.PLAYLIST_NAME

        // Set button listeners
        binding.searchStartButton.setOnClickListener(searchStartButtonClickListener)
        binding.searchStartMoreButton.setOnClickListener(searchStartMoreButtonClickListener)
        binding.searchClearButton.setOnClickListener(searchClearButtonClickListener)

        // Hide keyboard
        MedolyUtils.hideSoftKeyboard(searchActivity)

        // On API level R and later the playlist row is hidden, matching the playlist item hidden
        // in the popup; its EditText stays registered in editTextHolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.searchByPlaylistTextView.isVisible = false
            binding.searchByPlaylistEditText.isVisible = false
            binding.searchByPlaylistButton.isVisible = false
        }

        return binding.root
    }

    /**
     * onStart
     */
    override fun onStart() {
        super.onStart()
        // Each extra named INITIAL_SEARCH_ plus the enum name fills the matching field. Types with
        // no bound EditText, such as TITLE, find nothing in the map and are skipped, and empty
        // extras are ignored. This runs on every onStart, so the extras are applied again each
        // time the fragment restarts.
        SearchType.values().forEach { searchType ->
            searchActivity.intent.getStringExtra("INITIAL_SEARCH_${searchType.name}")?.takeIf { it.isNotEmpty() }?.let {
                editTextHolder[searchType]?.setText(it)
            }
        }
    }

    /**
     * onPause
     */
    override fun onPause() {
        // Hides the keyboard before the fragment leaves the foreground.
        MedolyUtils.hideSoftKeyboard(searchActivity)
        super.onPause()
    }

    //----------------------------------------------------------
    // Search Condition
    //----------------------------------------------------------


    /**
     * Clear button click listener
     */
    private val searchClearButtonClickListener = View.OnClickListener {
        // Clears the text of every registered field; button tags are left as they are, so list
        // dialogs still preselect their last position.
        editTextHolder.forEach { (_, v) -> v?.setText(null) }
        searchActivity.toast(R.string.message_search_input_clear_all)
    }

    /**
     * Start button click listener
     */
    private val searchStartButtonClickListener = View.OnClickListener {
        // setConditionMap shows a toast and returns false when every field is empty, in which case
        // no tab is selected; otherwise this button always opens the TITLE tab.
        if (!setConditionMap()) return@OnClickListener
        selectTab(SearchType.TITLE)
    }

    /**
     * Start More button click listener
     */
    private val searchStartMoreButtonClickListener = View.OnClickListener { view ->
        val popup = PopupMenu(searchActivity, view)
        popup.menuInflater.inflate(R.menu.search_popup, popup.menu)
        // The three action items are hidden so that only the result-tab entries remain in the
        // menu.
        popup.menu.findItem(R.id.search_popup_action1).isVisible = false
        popup.menu.findItem(R.id.search_popup_action2).isVisible = false
        popup.menu.findItem(R.id.search_popup_action3).isVisible = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            popup.menu.findItem(R.id.search_popup_playlist).isVisible = false
        }
        popup.show()
        popup.setOnMenuItemClickListener { item ->
            if (!setConditionMap()) return@setOnMenuItemClickListener false

            // Menu ids map to the result-tab types such as ARTIST, not to the *_NAME field types.
            // An unknown id gives null and selects no tab, but the condition has already been
            // added and true is still returned.
            val searchType: SearchType? = when (item.itemId) {
                R.id.search_popup_title -> SearchType.TITLE
                R.id.search_popup_artist -> SearchType.ARTIST
                R.id.search_popup_album -> SearchType.ALBUM
                R.id.search_popup_genre -> SearchType.GENRE
                R.id.search_popup_year -> SearchType.YEAR
                R.id.search_popup_composer -> SearchType.COMPOSER
                R.id.search_popup_storage -> SearchType.STORAGE
                R.id.search_popup_mime_type -> SearchType.MIME_TYPE
                R.id.search_popup_playlist -> SearchType.PLAYLIST
                else -> null
            }
            searchType?.let { selectTab(it) }
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * Set dialog.
     */
    private infix fun Pair<ImageButton, EditText>.bindDialog(searchType: SearchType) = let { (button, editText) ->
        if (searchType == SearchType.STORAGE) {
            // The dialog starts at the path currently typed in the storage field; positive writes
            // returnFilePath back and negative clears the field.
            button.setOnClickListener {
                val path = editTextHolder[SearchType.STORAGE]?.text?.toString()
                FolderFileDialogFragment.newInstance(path).apply {
                    setClickListener { _, which, _ ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            editText.setText(returnFilePath)
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            editText.setText(null)
                            searchActivity.toast(R.string.message_search_input_clear)
                        }
                    }
                    show(this@SearchFormFragment.activity)
                }
            }
        } else {
            // The selection string closes the parenthesis SQLite wraps around the WHERE clause and
            // appends a group by. For a column c the query becomes WHERE (c is not null) group by
            // (c) ORDER BY c COLLATE NOCASE, which yields one case-insensitively sorted row per
            // distinct value.
            button.setOnClickListener {
                // Get item list
                val itemList = searchActivity.contentResolver.query(
                    searchType.uri,
                    arrayOf(searchType.displayCol),
                    "${searchType.displayCol} is not null) group by (${searchType.displayCol}",
                    null,
                    "${searchType.displayCol} COLLATE NOCASE"
                )?.use { cursor ->
                    mutableListOf<String>().also {
                        // A null cursor gives an empty list; a row whose value is null or whose
                        // read throws is silently left out.
                        if (cursor.moveToFirst()) {
                            do {
                                try {
                                    cursor.getString(searchType.displayCol)?.let { name ->
                                        it.add(name)
                                    }
                                } catch (e: Exception) {
                                }
                            } while (cursor.moveToNext())
                        }
                    }.toList()
                } ?: listOf()

                // Get current select
                val current = if (button.tag == null) 0 else button.tag as Int

                // Show dialog
                ListDialogFragment.newInstance(
                    title = getString(R.string.title_search_form_dialog),
                    items = itemList.toTypedArray(),
                    selectPosition = current,
                    okTitle = null,
                    cancelTitle = getString(android.R.string.cancel),
                    neutralTitle = getString(R.string.clear)
                ).apply {
                    // A which of 0 or more is a list position: it is stored in button.tag and
                    // reused as the preselection on the next open, with 0 used when no tag is set.
                    // Neutral clears both the tag and the text, and any other button changes
                    // nothing.
                    setClickListener { _, which, _ ->
                        when {
                            which == DialogInterface.BUTTON_NEUTRAL -> {
                                button.tag = null
                                editText.setText(null)
                                searchActivity.toast(R.string.message_search_input_clear)
                            }
                            which >= 0 -> {
                                button.tag = which
                                editText.setText(itemList[which])
                            }
                        }
                    }
                    show(this@SearchFormFragment)
                }
            }
        }

        // Each type is registered once, at bind time; binding the same type again would replace
        // the earlier EditText.
        editTextHolder[searchType] = editText
    }

    /**
     * Set search conditions.
     */
    private fun setConditionMap(): Boolean = Array(10) { "" }.let { valueList ->
        val contentBuilder = StringBuilder()
        // Values are stored by input position; empty inputs stay ""
        editTextHolder.entries.forEachIndexed { i, (k, editText) ->
            val value = editText?.text?.toString()?.trim()
            // Example: with artist "Foo" and year "1999" filled in, the builder holds <artist
            // label>:"Foo" & <year label>:"1999" & and valueList becomes "" except index 2 = Foo
            // and index 5 = 1999. Index 9 is always "".
            if (!value.isNullOrEmpty()) {
                contentBuilder.append("${getString(k.nameId)}:\"$value\" & ")
                valueList[i] = value
            }
        }

        // When every field is empty, only a toast is shown and nothing is added; otherwise the
        // trailing " & " (three characters) is cut off.
        if (contentBuilder.isEmpty()) {
            searchActivity.toast(R.string.error_search_condition)
            return@let false
        } else {
            contentBuilder.delete(contentBuilder.length - 3, contentBuilder.length)
        }


        // Carries the positional values, EQUAL when exact match is checked and LIKE otherwise,
        // plus the joined label text for display.
        val searchCondition = SearchCondition(
            SearchType.SEARCH,
            if (binding.searchExactMatchCheckBox.isChecked) SearchOperator.EQUAL else SearchOperator.LIKE,
            valueList.toMutableList(),
            mutableListOf(contentBuilder.toString())
        )
        // Adds to the map from the base class; each successful press adds another condition.
        currentConditionMap.addCondition(searchCondition)
        return@let true
    }


    /**
     * Select tab.
     */
    private fun selectTab(searchType: SearchType) = searchActivity.selectTabBySearchType(searchType, true)

}
