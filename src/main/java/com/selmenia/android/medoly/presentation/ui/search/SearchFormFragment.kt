/*
 * Builds the form tab of the search screen. The user fills one text field per search type, either
 * by typing or by picking from a dialog, and then starts a search. onCreateView wires each field
 * to its picker button through setDialog, which also registers the field in editTextHolder.
 * setConditionMap later walks that map in registration order to turn the filled fields into one
 * SearchCondition with a positional argument list. The start button and the popup menu both build
 * the condition first and only then switch to a result tab, so no tab opens when every field is
 * empty.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.databinding.FragmentSearchFormBinding
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.FolderFileDialogFragment
import com.selmenia.android.medoly.presentation.dialog.ListDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Form-based search options tab fragment.
 */
class SearchFormFragment : AbstractSearchFragment() {

    /** Binding */
    private lateinit var binding: FragmentSearchFormBinding
    /** Holder of EditText for each search type.  */
    private val editTextHolder = mutableMapOf<SearchType, EditText>()
    /** The view model of the activity. */
    private val viewModel: SearchViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Bind layout
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_form, container, false)

        // The order of these calls fixes each field's slot in the argument array built by
        // setConditionMap, because mutableMapOf keeps insertion order: STORAGE gets index 0,
        // TITLE_NAME 1, and so on up to PLAYLIST_NAME at 8. Reordering them changes the argument
        // position each value lands in.
        setDialog(binding.searchByStorageButton, binding.searchByStorageEditText, SearchType.STORAGE)
        setDialog(binding.searchByTitleButton, binding.searchByTitleEditText, SearchType.TITLE_NAME)
        setDialog(binding.searchByArtistButton, binding.searchByArtistEditText, SearchType.ARTIST_NAME)
        setDialog(binding.searchByAlbumButton, binding.searchByAlbumEditText, SearchType.ALBUM_NAME)
        setDialog(binding.searchByGenreButton, binding.searchByGenreEditText, SearchType.GENRE_NAME)
        setDialog(binding.searchByYearButton, binding.searchByYearEditText, SearchType.YEAR)
        setDialog(binding.searchByComposerButton, binding.searchByComposerEditText, SearchType.COMPOSER)
        setDialog(binding.searchByMimeTypeButton, binding.searchByMimeTypeEditText, SearchType.MIME_TYPE)
        setDialog(binding.searchByPlaylistButton, binding.searchByPlaylistEditText, SearchType.PLAYLIST_NAME)

        binding.searchStartButton.setOnClickListener(searchStartButtonClickListener)
        binding.searchStartMoreButton.setOnClickListener(searchStartMoreButtonClickListener)
        binding.searchClearButton.setOnClickListener(searchClearButtonClickListener)

        MedolyUtils.hideSoftKeyboard(searchActivity)

        // The playlist field stays registered in editTextHolder even when hidden, so it keeps
        // index 8 and can still receive a value from the launch intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Hide playlist search on Android 11 and later.
            binding.searchByPlaylistTextView.visibility = View.GONE
            binding.searchByPlaylistEditText.visibility = View.GONE
            binding.searchByPlaylistButton.visibility = View.GONE
        }

        return binding.root
    }

    /**
     * Runs on every start, so the INITIAL_SEARCH_ values are written again each time and replace
     * what the matching fields hold. Only keys registered by setDialog find a field. Other keys,
     * and an extra that is not a map, are ignored, and a null value clears its field.
     */
    override fun onStart() {
        super.onStart()

        // Apply initial search conditions
        searchActivity.intent.getSerializableExtra("INITIAL_SEARCH_").let {  condition ->
            (condition as? Map<*, *>)?.forEach { (k, v) ->
                editTextHolder[k]?.setText(v?.toString())
            }
        }
    }

    /**
     * The keyboard is hidden whenever the tab pauses, as it is when the view is created.
     */
    override fun onPause() {
        MedolyUtils.hideSoftKeyboard(searchActivity)
        super.onPause()
    }

    /**
     * Listener for main search button.
     */
    private val searchStartButtonClickListener = View.OnClickListener {
        // Set search conditions
        if (!setConditionMap()) {
            // setConditionMap has already shown an error toast, so the listener stops without
            // changing tabs.
            return@OnClickListener
        }
        // It shows search result tab
        selectTab(SearchType.TITLE)
    }

    /**
     * Listener for sub search buttons.
     */
    private val searchStartMoreButtonClickListener = View.OnClickListener {  v ->
        // Create popup menu
        val popup = PopupMenu(searchActivity, v).also { popup ->
            popup.menuInflater.inflate(R.menu.search_popup, popup.menu)

            // Hide action menu items
            popup.menu.findItem(R.id.search_popup_action1).isVisible = false
            popup.menu.findItem(R.id.search_popup_action2).isVisible = false
            popup.menu.findItem(R.id.search_popup_action3).isVisible = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Hide playlist search on Android 11 and later.
                popup.menu.findItem(R.id.search_popup_playlist).isVisible = false
            }
        }

        // The item listener is read only when an item is tapped, so attaching it after show still
        // takes effect.
        popup.show()

        // Set menu item listener
        popup.setOnMenuItemClickListener { item ->
            // Set search conditions
            if (!setConditionMap()) {
                // Returning false leaves the item click unconsumed when no field holds text.
                return@setOnMenuItemClickListener false
            }
            // Open the selected tab
            when (item?.itemId) {
                R.id.search_popup_title -> selectTab(SearchType.TITLE)
                R.id.search_popup_artist -> selectTab(SearchType.ARTIST)
                R.id.search_popup_album -> selectTab(SearchType.ALBUM)
                R.id.search_popup_genre -> selectTab(SearchType.GENRE)
                R.id.search_popup_year -> selectTab(SearchType.YEAR)
                R.id.search_popup_composer -> selectTab(SearchType.COMPOSER)
                R.id.search_popup_storage -> selectTab(SearchType.STORAGE)
                R.id.search_popup_mime_type -> selectTab(SearchType.MIME_TYPE)
                R.id.search_popup_playlist -> selectTab(SearchType.PLAYLIST)
                else -> null
            }
            // Every tap that produced a condition is reported as handled, including ids not listed
            // above, which open no tab.
            true
        }
    }

    /**
     * Listener for clear button.
     */
    private val searchClearButtonClickListener = View.OnClickListener {
        // Reset all input forms
        editTextHolder.forEach {
            // Only the texts are cleared; a condition stored by an earlier search is not touched
            // here.
            it.value.setText(null)
        }
        toast(searchActivity, R.string.message_search_input_clear_all)
    }

    /**
     * Set search condition map.
     * @return Result if search condition map is set correctly.
     */
    private fun setConditionMap(): Boolean {
        // There are ten slots while nine fields are registered, so index 9 always stays empty.
        // Unused slots hold empty strings rather than null, which keeps the positions stable.
        val newArgs = Array(10) { "" }
        val displayName = StringBuilder()
        editTextHolder.keys.forEachIndexed { index, key ->
            // For each type
            val text = editTextHolder[key]?.text?.toString()?.trim()
            if (!text.isNullOrEmpty()) {
                // Set title (name + condition)
                val keyLabel = getString(key.nameId)
                // Example: title field "Foo" and artist field "Bar" give <title label>:"Foo" &
                // <artist label>:"Bar" & , with newArgs holding "Foo" at 1 and "Bar" at 2.
                displayName.append(keyLabel).append(":\"").append(text).append("\" & ")
                // Set arg
                newArgs[index] = text
            }
        }
        // An empty label means no field had text. The trailing three-character separator is
        // stripped only when at least one entry was added, so the delete never runs on an empty
        // builder.
        if (displayName.isEmpty()) {
            // No selected item
            toast(searchActivity, R.string.error_search_condition)
            return false
        } else {
            // Remove the trailing separator
            displayName.delete(displayName.length - 3, displayName.length)
        }

        // The checkbox picks EQUAL for exact matching, otherwise LIKE; the same operator applies
        // to every filled field.
        val searchCondition = SearchCondition(
            SearchType.SEARCH,
            if (binding.searchExactMatchCheckBox.isChecked) SearchOperator.EQUAL else SearchOperator.LIKE,
            newArgs.toMutableList(),
            mutableListOf(displayName.toString())
        )

        // The condition goes into the inherited currentConditionMap before any tab is selected,
        // which is why both listeners call this method first.
        currentConditionMap.addCondition(searchCondition)
        return true
    }

    /**
     * Open the search result tab.
     * @param searchType The search type.
     */
    private fun selectTab(searchType: SearchType) {
        searchActivity.selectTabBySearchType(searchType, true)
    }

    /**
     * Set dialog settings.
     * @param button The button that click on it will show a dialog.
     * @param editText The EditText to set selected text.
     * @param searchType The search type of this EditText.
     */
    private fun setDialog(button: ImageButton, editText: EditText, searchType: SearchType) {
        // The storage field gets a folder picker that starts at the path currently in that field.
        if (searchType == SearchType.STORAGE) {
            button.setOnClickListener {
                val folderPath = editTextHolder[SearchType.STORAGE]?.text?.toString()
                FolderFileDialogFragment.newInstance(folderPath).apply {
                    clickListener = DialogClickListener { _, which, _ ->
                        when (which) {
                            // Positive takes the path chosen in the dialog and negative clears the
                            // field; any other button leaves the field as it is.
                            DialogInterface.BUTTON_POSITIVE -> editText.setText(this.returnFilePath)
                            DialogInterface.BUTTON_NEGATIVE -> {
                                editText.setText(null)
                                toast(searchActivity, R.string.message_search_input_clear)
                            }
                        }
                    }
                    show(this@SearchFormFragment.activity)
                }
            }
        } else {
            button.setOnClickListener {
                // The choices are fetched from the shared view model for this search type on each
                // tap.
                val itemList = viewModel.getFormInputList(searchType)
                // The button's tag remembers the last picked index and preselects it; with no tag,
                // the first item is preselected.
                val selection = ((button.tag as Int?) ?: 0)
                ListDialogFragment.newInstance(
                    this.getString(R.string.title_search_form_dialog),
                    itemList.toTypedArray(),
                    selection,
                    neutralButton = getString(android.R.string.cancel),
                    negativeButton = getString(R.string.clear)
                ).apply {
                    clickListener = DialogClickListener { _, which, _ ->
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            button.tag = null
                            editText.setText(null)
                            toast(searchActivity, R.string.message_search_input_clear)
                        } else if (which >= 0) {
                            // Non-negative values are item positions, while the DialogInterface
                            // button constants are negative, so the neutral cancel button falls
                            // through and changes nothing. getOrNull clears the field instead of
                            // throwing if the index lies past the end of the list.
                            button.tag = which
                            editText.setText(itemList.getOrNull(which))
                        }
                    }
                    show(this@SearchFormFragment)
                }
            }
        }
        // Every type is registered here after its listener is set, including the hidden playlist
        // field. This map is what the clear button, onStart and setConditionMap iterate or look
        // up.
        editTextHolder[searchType] = editText
    }
}
