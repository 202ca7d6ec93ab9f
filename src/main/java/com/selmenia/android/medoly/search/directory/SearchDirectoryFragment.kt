/*
 * Shows a browsable list of the documents in a directory tree and lets the user send files to the
 * queue. A tapped file is inserted at once, and a tapped directory is loaded through the view
 * model. The view model's list LiveData then refills the adapter, sets the loading status and
 * refreshes the header and footer. A popup menu offers up to three configured insert actions,
 * applied either to one row's Uri or to every checked Uri. The starting directory comes from the
 * search tab's stored tree Uri.
 */
package com.selmenia.android.medoly.search.directory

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
import androidx.lifecycle.Observer

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.FragmentSearchListBinding
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.search.AbstractSearchFragment
import com.selmenia.android.medoly.search.LoadingStatus
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.InsertActionType

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Search by directory
 */
class SearchDirectoryFragment : AbstractSearchFragment() {

    /**
     * Set in onCreateView; every later access assumes the view has been created.
     */
    private lateinit var binding : FragmentSearchListBinding
    private val viewModel : SearchDirectoryViewModel by viewModel()

    private lateinit var listAdapter : SearchDirectoryListAdapter

    /**
     * A file is inserted as a one-element list with SearchMediaTap. A directory is only requested
     * from the view model, and its contents arrive later through the list observer.
     */
    private val itemClickListener = { document : DocumentFile ->
        if (document.isFile) {
            // play
            listOf(document.uri).let {
                this.getSearchActivity().insertSearchResult(it, InsertActionType.SearchMediaTap)
            }
        } else {
            viewModel.loadList(document)
        }
    }

    /**
     * Shared by each row's filter button, via the adapter, and by the footer's checked-item
     * button. The clicked view's id decides which Uris the chosen action receives.
     */
    private val filterButtonClickListener = View.OnClickListener { v ->
        PopupMenu(context, v).also {
            it.menuInflater.inflate(R.menu.search_popup, it.menu)
            // An inflated menu with no items skips all item setup.
            if (it.menu.size() == 0)
                return@also
            // Only the three search actions stay visible; whether each one shows depends on its
            // configured caption.
            it.menu.setGroupVisible(R.id.menu_search_media, false)

            it.menu.createSearchMenuItem(R.id.search_popup_action1, InsertActionType.Search1)
            it.menu.createSearchMenuItem(R.id.search_popup_action2, InsertActionType.Search2)
            it.menu.createSearchMenuItem(R.id.search_popup_action3, InsertActionType.Search3)

            it.setOnMenuItemClickListener { menuItem ->
                val uriList = when (v.id) {
                    R.id.searchFilterButton -> {
                        (v.tag as? Uri)?.let { listOf(it) }
                    }
                    R.id.searchCheckedItemImageButton -> {
                        listAdapter.checkedUri
                    }
                    else -> null
                } ?: return@setOnMenuItemClickListener false

                when (menuItem.itemId) {
                    R.id.search_popup_action1 -> {
                        this.getSearchActivity().insertSearchResult(uriList, InsertActionType.Search1)
                    }
                    R.id.search_popup_action2 -> {
                        this.getSearchActivity().insertSearchResult(uriList, InsertActionType.Search2)
                    }
                    R.id.search_popup_action3 -> {
                        this.getSearchActivity().insertSearchResult(uriList, InsertActionType.Search3)
                    }
                }
                // Reports the click as handled for any item id, including ids outside the three
                // actions.
                true
            }
        }.show()
    }

    /**
     * Long clicks on the two filter buttons are consumed with no further action. Any other view
     * returns false.
     */
    private val filterButtonLongClickListener = View.OnLongClickListener { v ->
        return@OnLongClickListener when (v.id) {
            R.id.searchFilterButton  -> {
                true
            }
            R.id.searchCheckedItemImageButton -> {
                true
            }
            else -> false
        }
    }

    /**
     * Set up a search popup menu item from the insert action settings.
     */
    fun Menu.createSearchMenuItem(menuId: Int, type: InsertActionType) {
        // An id absent from the menu is ignored. An empty caption hides the item. Otherwise the
        // whole caption is colored and bolded from 0 to its length.
        findItem(menuId)?.let { item ->
            val action = InsertAction.loadInsertAction(requireContext(), type)
            item.isVisible = action.caption.isNotEmpty()
            item.title = SpannableString(action.caption).apply {
                setSpan(ForegroundColorSpan(Color.rgb(255, 153, 153)), 0, length, 0)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }
        }
    }

    /**
     * On create view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MedolyUtils.bind(inflater, R.layout.fragment_search_list, container)
        return binding.root
    }

    /**
     * On view created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the loading display before any list has arrived.
        LoadingStatus.NONE.update(binding)

        // Initialize list
        listAdapter = SearchDirectoryListAdapter(requireActivity(), itemClickListener, filterButtonClickListener, filterButtonLongClickListener) { _, _ ->
            updateFooter()
        }
        // The trailing lambda given to the adapter ignores both of its arguments and only
        // refreshes the footer counts.
        binding.searchListView.adapter = listAdapter

        binding.searchFooterView.searchAllItemCheckImageButton.setOnClickListener {
            // Checking or unchecking in bulk bypasses the adapter callback, so the footer is
            // refreshed by hand.
            listAdapter.checkAll()
            updateFooter()
        }

        binding.searchFooterView.searchAllItemUncheckImageButton.setOnClickListener {
            listAdapter.uncheckAll()
            updateFooter()
        }

        binding.searchFooterView.searchUpDirectoryImageButton.setOnClickListener {
            // Up and home only ask the view model; the list observer redraws the list, and the
            // footer's root state follows from that.
            viewModel.upDirectory()
        }

        binding.searchFooterView.searchHomeImageButton.setOnClickListener {
            viewModel.homeDirectory()
        }

        // With this button's id, the popup takes the adapter's checked Uris instead of a single
        // tagged Uri.
        binding.searchFooterView.searchCheckedItemImageButton.setOnClickListener(filterButtonClickListener)
        binding.searchFooterView.searchCheckedItemImageButton.setOnLongClickListener(filterButtonLongClickListener)

        // List update
        viewModel.list.observe(viewLifecycleOwner, Observer { list ->
            if (list.isEmpty()) {
                // An empty list clears the adapter and shows NO_ITEM; a non-empty one renews the
                // adapter and shows COMPLETED. Both paths then refresh the footer counts and the
                // header label.
                listAdapter.clear()
                LoadingStatus.NO_ITEM.update(binding)
            } else {
                listAdapter.renew(list)
                LoadingStatus.COMPLETED.update(binding)
            }
            updateFooter()
            updateHeader()
        })

        // Initialize if a directory is specified
        getFragmentSearchTab().directory?.uri?.let {
            // The stored string is parsed as a tree Uri. A null DocumentFile leaves the view model
            // uninitialized. A thrown exception is logged and the status set to COMPLETED.
            try {
                DocumentFile.fromTreeUri(requireContext(), Uri.parse(it))?.let { doc ->
                    viewModel.initialize(doc)
                }
            } catch (e: Exception) {
                logE(e)
                LoadingStatus.COMPLETED.update(binding)
            }
        }
    }

    /**
     * No scroll position is saved or restored for this list.
     */
    override fun loadListViewStatus() {}

    override fun saveListViewStatus() {}

    /**
     * Update list header
     */
    private fun updateHeader() {
        binding.searchHeaderView.searchHeaderConditionTextView.text = viewModel.label
    }

    /**
     * Update list footer
     */
    private fun updateFooter() {
        // Skipped when there is no view, since the adapter callback may run when no view exists.
        if (view == null) return

        try {
            binding.searchFooterView.searchCheckedItemTextView.run {
                // Each count is written only while its text view is enabled; otherwise the text is
                // cleared.
                if (isEnabled) {
                    binding.searchFooterView.searchCheckedItemTextView.text = listAdapter.checkCount.toString()
                } else {
                    binding.searchFooterView.searchCheckedItemTextView.text = ""
                }
            }
            binding.searchFooterView.searchCountTotalItemTextView.run {
                if (isEnabled) {
                    binding.searchFooterView.searchCountTotalItemTextView.text = listAdapter.count.toString()
                } else {
                    binding.searchFooterView.searchCountTotalItemTextView.text = ""
                }
            }

            // The checked-items button is enabled only while at least one row is checked.
            MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchCheckedItemImageButton, listAdapter.checkCount != 0)
        } catch (e: Exception) {
            logE(e)
        }

        // Placed outside the try block so the up and home buttons still update if the count step
        // throws. Both are disabled while the view model is at the root.
        MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchUpDirectoryImageButton, !viewModel.isRoot)
        MedolyUtils.setViewAndChildrenEnabled(binding.searchFooterView.searchHomeImageButton, !viewModel.isRoot)
    }

}
