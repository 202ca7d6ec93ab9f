/*
 * Browses a document tree chosen in the search tab and lets the user send files to the search
 * activity. Tapping a file inserts it at once, while tapping a folder asks the view model to load
 * that folder. The view model's status and list updates drive the loading state, the adapter
 * contents, the footer counts and the header label. Each footer button and filter button opens a
 * popup of up to three insert actions. These apply to the single item's Uri or to every checked
 * Uri. onViewCreated wires the buttons and observers before the root tree is loaded, so the first
 * list result finds them in place.
 */
package com.selmenia.android.medoly.presentation.ui.search.directory

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.documentfile.provider.DocumentFile
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.databinding.FragmentSearchListBinding
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.presentation.ui.search.AbstractSearchFragment
import com.selmenia.android.medoly.presentation.ui.search.LoadingStatus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * DirectoryBrowser Search Fragment.
 */
class SearchDirectoryFragment : AbstractSearchFragment() {

    /** View Binding */
    private lateinit var binding: FragmentSearchListBinding

    /** View Model */
    private val viewModel: SearchDirectoryViewModel by viewModel()

    /** Loader */
    private val thumbnailReader: ThumbnailReader by inject()

    /** Adapter */
    private val listAdapter: SearchDirectoryListAdapter by lazy {
        // The adapter is lazy because it needs requireActivity(), which only works once the
        // fragment is attached. Its last lambda ignores both arguments and refreshes the footer,
        // so the check and total counts follow each change.
        SearchDirectoryListAdapter(
            requireActivity(), thumbnailReader,
            itemClickListener,
            filterButtonClickListener,
            filterButtonLongClickListener,
        ) { _, _ ->
            updateFooter()
        }
    }

    /**
     * Item Click Listener
     */
    private val itemClickListener: (DocumentFile) -> Unit = { item ->
        if (item.isFile) {
            // A file is inserted as a one-item list using the tap action type. Any other entry is
            // treated as a folder and reloaded into the list.
            searchActivity.insertSearchResult(listOf(item.uri), InsertActionType.SearchMediaTap)
        } else {
            viewModel.loadList(item)
        }
    }

    /**
     * Filter button Click Listener
     */
    private var filterButtonClickListener = View.OnClickListener { view ->
        val menu = PopupMenu(context, view)
        // The three search actions are shown only if inflation produced items. With an empty menu
        // the popup still shows, but no click listener is set.
        menu.menuInflater.inflate(R.menu.search_popup, menu.menu)
        if (menu.menu.size() != 0) {
            // The media group of the shared popup menu is hidden here, leaving only the three
            // action items.
            menu.menu.setGroupVisible(R.id.menu_search_media, false)
            menu.menu.createSearchMenuItem(R.id.search_popup_action1, InsertActionType.Search1)
            menu.menu.createSearchMenuItem(R.id.search_popup_action2, InsertActionType.Search2)
            menu.menu.createSearchMenuItem(R.id.search_popup_action3, InsertActionType.Search3)
            menu.setOnMenuItemClickListener { item2 ->
                val targetList = when (view.id) {
                    // A row's filter button carries its Uri in the view tag. A missing or non-Uri
                    // tag gives null, so the click is not handled.
                    R.id.searchFilterButton -> (view.tag as? Uri)?.let { listOf(it) }
                    // The footer button acts on every checked Uri in the adapter.
                    R.id.searchCheckedItemImageButton -> listAdapter.checkedUri
                    else -> null
                }
                if (targetList != null) {
                    when (item2.itemId) {
                        R.id.search_popup_action1 ->
                            searchActivity.insertSearchResult(targetList, InsertActionType.Search1)
                        R.id.search_popup_action2 ->
                            searchActivity.insertSearchResult(targetList, InsertActionType.Search2)
                        R.id.search_popup_action3 ->
                            searchActivity.insertSearchResult(targetList, InsertActionType.Search3)
                    }
                    // Any non-null target consumes the click, even when the item id matches none
                    // of the three actions.
                    true
                } else {
                    false
                }
            }
        }
        menu.show()
    }

    /**
     * Filter button Long Click Listener (no response)
     */
    private var filterButtonLongClickListener = View.OnLongClickListener { view ->
        when (view.id) {
            // Long clicks on the two filter buttons are consumed so nothing else reacts. Long
            // clicks on other views fall through.
            R.id.searchFilterButton,
            R.id.searchCheckedItemImageButton -> {
                true
            }
            else -> { false }
        }
    }

    /**
     * Create search menu item.
     */
    private fun Menu.createSearchMenuItem(menuId: Int, type: InsertActionType) {
        // An id not present in the menu is skipped silently.
        findItem(menuId)?.apply {
            val action = InsertAction.loadInsertAction(requireContext(), type)
            // An action whose caption is empty stays hidden, so unconfigured actions never appear.
            isVisible = action.caption.isNotEmpty()
            title = SpannableString(action.caption).apply {
                // Both spans cover the whole caption, from 0 to its length, giving a fixed color
                // and bold text.
                setSpan(ForegroundColorSpan(Color.rgb(0xFF, 0x99, 0x99)), 0, length, 0)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_list, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading status is reset before any observer or load can change it.
        LoadingStatus.NONE.update(binding)
        binding.searchListView.adapter = listAdapter

        // Button click
        binding.searchFooterView.searchAllItemCheckImageButton.setOnClickListener {
            listAdapter.checkAll()
            updateFooter()
        }
        binding.searchFooterView.searchAllItemUncheckImageButton.setOnClickListener {
            listAdapter.uncheckAll()
            updateFooter()
        }
        binding.searchFooterView.searchUpDirectoryImageButton.setOnClickListener {
            viewModel.upDirectory()
        }
        binding.searchFooterView.searchHomeImageButton.setOnClickListener {
            viewModel.homeDirectory()
        }
        binding.searchFooterView.searchCheckedItemImageButton.apply {
            setOnClickListener(filterButtonClickListener)
            setOnLongClickListener(filterButtonLongClickListener)
        }

        // Events
        viewModel.status.observe(viewLifecycleOwner) {
            it.update(binding)
        }
        // Each new list replaces the adapter contents. The footer is refreshed first, then the
        // header label from the view model.
        viewModel.list.observe(viewLifecycleOwner) {
            listAdapter.renew(it)
            updateFooter()
            updateHeader()
        }

        // Load root
        fragmentSearchTab.directory?.uri?.let { rootUriStr ->
            try {
                // fromTreeUri may return null, and then the view model is never initialized. Parse
                // or access failures are logged and the status is forced to COMPLETED.
                DocumentFile.fromTreeUri(requireContext(), Uri.parse(rootUriStr))?.let {
                    viewModel.initialize(it)
                }
            } catch (e: Exception) {
                logE(e)
                LoadingStatus.COMPLETED.update(binding)
            }
        }
    }

    /**
     * Update header.
     */
    private fun updateHeader() {
        binding.searchHeaderView.searchHeaderConditionTextView.text = viewModel.label
    }

    /**
     * Update footer.
     */
    private fun updateFooter() {
        // The adapter callback can run when the fragment has no view, so the method returns early
        // instead of touching the binding.
        if (view == null) return

        try {
            // A disabled text view shows an empty string instead of a number.
            if (binding.searchFooterView.searchCheckedItemTextView.isEnabled) {
                binding.searchFooterView.searchCheckedItemTextView.text = listAdapter.checkCount.toString()
            } else {
                binding.searchFooterView.searchCheckedItemTextView.text = ""
            }
            if (binding.searchFooterView.searchCountTotalItemTextView.isEnabled) {
                binding.searchFooterView.searchCountTotalItemTextView.text = listAdapter.count.toString()
            } else {
                binding.searchFooterView.searchCountTotalItemTextView.text = ""
            }
            // The checked-items button is enabled only while at least one item is checked. For
            // example, uncheckAll gives a count of 0 and disables it.
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchCheckedItemImageButton, listAdapter.checkCount != 0)
        } catch (e: Exception) {
            logE(e)
        }

        // These run outside the try, so the up and home buttons are updated even if the count
        // update throws. Both are disabled at the root directory.
        MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !viewModel.isRoot)
        MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchHomeImageButton, !viewModel.isRoot)
    }
}
