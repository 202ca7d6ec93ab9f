/*
 * Shows a dialog for choosing how a queue, media list or search result is sorted, starting from
 * the sort order saved in preferences. A radio group switches the loaded order's sort method, and
 * a drag-sortable list lets the user reorder sort items and tick each one's flag. Each row edits a
 * map entry held in the adapter's list, and dropping a dragged row moves that entry within the
 * list. Reading sortOrder rebuilds the order from that list, so it is only valid after
 * onCreateDialog has set the lateinit fields.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog

import com.mobeta.android.dslv.DragSortController
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.SortItem
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.databinding.DialogSortBinding
import com.selmenia.android.medoly.databinding.LayoutSortItemBinding
import com.selmenia.android.medoly.domain.queue.QueueSortOrder

/**
 * Sort setting Dialog.
 */
class SortItemDialogFragment : AbstractDialogFragment() {

    /**
     * Each factory stores a title resource and a search flag in the arguments, which
     * onCreateDialog reads back.
     */
    companion object {
        private const val ARG_TITLE_ID = "ARG_TITLE_ID"
        private const val ARG_IS_SEARCH = "ARG_IS_SEARCH"

        fun newQueueSortInstance(): SortItemDialogFragment {
            return SortItemDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE_ID, R.string.title_dialog_sort_queue)
                    putBoolean(ARG_IS_SEARCH, false)
                }
            }
        }

        fun newMediaSortInstance(): SortItemDialogFragment {
            return SortItemDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE_ID, R.string.title_dialog_sort_media)
                    putBoolean(ARG_IS_SEARCH, false)
                }
            }
        }

        /**
         * Only this factory sets the search flag to true, which makes onCreateDialog load the
         * search sort order.
         */
        fun newSearchSortInstance(): SortItemDialogFragment {
            return SortItemDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE_ID, R.string.title_dialog_sort_search)
                    putBoolean(ARG_IS_SEARCH, true)
                }
            }
        }
    }

    /**
     * ArrayAdapter for selecting sort item.
     */
    internal class SortItemAdapter(
        context: Context,
        val sortOrderList: MutableList<MutableMap.MutableEntry<SortItem, Boolean>>
    ) : ArrayAdapter<MutableMap.MutableEntry<SortItem, Boolean>>(
        context,
        R.layout.layout_sort_item,
        sortOrderList
    ) {
        /**
         * Shows the entry's label and checked flag, and a click on the checked view flips it and
         * writes it back into the entry, so sortOrder sees the change.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val binding: LayoutSortItemBinding =
                MedolyUtils.bind(context, convertView, R.layout.layout_sort_item)
            val sortItem = sortOrderList[position]
            binding.sortDialogItemTextView.text = context.getString(sortItem.key.labelId)
            binding.sortDialogItemCheckedTextView.isChecked = sortItem.value
            binding.sortDialogItemCheckedTextView.setOnClickListener {
                val checked = !binding.sortDialogItemCheckedTextView.isChecked
                binding.sortDialogItemCheckedTextView.isChecked = checked
                (parent as? ListView)?.setItemChecked(position, checked)
                sortItem.setValue(checked)
            }
            return binding.root
        }

        /**
         * Returning false for every row keeps the list from handling row clicks, so only the
         * checked view's own click listener changes a flag.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }

        /**
         * Removes the entry and inserts it at the target index; for example, with [A, B, C],
         * drop(0, 2) removes A to give [B, C] and then inserts it at 2, giving [B, C, A].
         */
        fun drop(from: Int, to: Int) {
            if (from == to) return
            val sortItem = sortOrderList.removeAt(from)
            sortOrderList.add(to, sortItem)
        }
    }

    private lateinit var binding: DialogSortBinding
    private lateinit var adapter: SortItemAdapter
    private lateinit var order: QueueSortOrder

    /**
     * Returns a setting order.
     */
    val sortOrder: QueueSortOrder get() {
        // Clears the loaded order and refills it from the adapter's entries in their current row
        // order, so it shows the dragged order and ticked flags; accessing this before
        // onCreateDialog throws because the lateinit fields are not set.
        order.clear()
        return order.apply {
            putAll(adapter.sortOrderList.map { it.key to it.value }.toMap())
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_sort, null, true)
        val arg = requireArguments()

        // sort order
        val isSearch = requireArguments().getBoolean(ARG_IS_SEARCH)
        // The search flag decides which saved order is loaded.
        order = QueueSortOrder.loadPreferenceSortOrder(requireContext(), isSearch)

        // radio setting
        if (order.sortMethod == SortMethod.NATURAL_SORT) {
            binding.sortDialogNaturalSortRadioButton.isChecked = true
        } else {
            binding.sortDialogNormalSortRadioButton.isChecked = true
        }
        // Changing the radio selection writes straight into order's sortMethod, which sortOrder
        // keeps because it only clears and refills entries.
        binding.sortDialogSortRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            order.sortMethod =
                if (checkedId == R.id.sortDialogNaturalSortRadioButton) SortMethod.NATURAL_SORT else SortMethod.NORMAL_SORT
        }

        // Order setting
        adapter = SortItemAdapter(requireContext(), order.entries.toMutableList())
        // A drag starts only from the row's drag handle, and removing rows is turned off.
        val dslController = DragSortController(binding.sortDialogListView).apply {
            setSortEnabled(true)
            setRemoveEnabled(false)
            setDragHandleId(R.id.sortDialogItemDragImageView)
            setDragInitMode(DragSortController.ON_DRAG)
        }
        binding.sortDialogListView.let {
            it.adapter = adapter
            it.setDragEnabled(true)
            it.setFloatViewManager(dslController)
            it.setOnTouchListener(dslController)
            // The adapter's list is reordered first and then all rows are redrawn, so each row is
            // rebound to the entry now at its position.
            it.setDropListener { from, to ->
                adapter.drop(from, to)
                binding.sortDialogListView.invalidateViews()
            }
        }

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(arg.getInt(ARG_TITLE_ID))
            setView(binding.root)
            // Neither button has a listener here, so both only dismiss the dialog.
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
        }.create()
    }

}
