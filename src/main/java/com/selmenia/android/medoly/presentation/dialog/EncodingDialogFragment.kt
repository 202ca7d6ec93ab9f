/*
 * Lets the user pick one charset from Charset.availableCharsets and set a forced flag.
 * onCreateDialog reads the current encoding and flag from the arguments, finds the matching
 * position, and hands the list to a private RecyclerView adapter that tracks a single selected
 * row. Tapping a row moves the selection and passes a bundle with the charset name and checkbox
 * state to invokeListener as BUTTON_POSITIVE. The dialog only has a cancel button, and
 * requireArguments throws unless the fragment came from newInstance.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.databinding.DialogEncodingBinding
import com.selmenia.android.medoly.databinding.LayoutCheckSingleItemBinding
import java.nio.charset.Charset

/**
 * Encoding dialog.
 */
class EncodingDialogFragment: AbstractDialogFragment() {

    /** Binding */
    private lateinit var binding: DialogEncodingBinding
    /** Adapter */
    private lateinit var adapter: EncodingListAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        binding = MedolyUtils.bind(context, null, layoutId = R.layout.dialog_encoding, parent = null, attachToParent = true)

        // Get arguments
        val charsetList = Charset.availableCharsets().values.toList()
        val encoding = requireArguments().getString(ARG_ENCODING)
        val forced = requireArguments().getBoolean(ARG_FORCED)

        // Falls back to the first charset when no name matches; names are compared exactly, so an
        // alias or a different letter case does not match.
        var index = 0
        for (i in charsetList.indices) {
            if (charsetList[i].name() == encoding) {
                index = i
            }
        }

        // Create adapter
        adapter = EncodingListAdapter(charsetList).apply {
            selectedIndex = index
            // Reads adapter and the checkbox only when a row is tapped, after adapter has been
            // assigned, so the bundle reflects the state at tap time.
            listener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                val bundle = Bundle().apply {
                    putString(ARG_RESULT_ENCODING, adapter.selectedCharset.name() ?: Const.ENCODING_ISO_8859_1)
                    putBoolean(ARG_RESULT_FORCED, binding.encodingDialogForcedCheckBox.isChecked)

                }
                invokeListener(DialogInterface.BUTTON_POSITIVE, bundle)
            }
        }

        // Set view
        binding.run {
            encodingDialogForcedCheckBox.isChecked = forced
            encodingDialogListView.run {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                adapter = this@EncodingDialogFragment.adapter
                // Scrolls so the preselected charset is visible when the dialog opens.
                scrollToPosition(index)
            }
        }

        // Create dialog
        return AlertDialog.Builder(context).run {
            setView(binding.root)
            setTitle(R.string.title_dialog_encoding)
            // There is no positive button: a choice is reported only by tapping a row, and the
            // neutral button just dismisses the dialog.
            setNeutralButton(android.R.string.cancel, null)
            create()
        }
    }

    /** Adapter */
    private class EncodingListAdapter(var charsetList: List<Charset>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Index into charsetList of the checked row; it must stay within the list, because
         * selectedCharset indexes the list directly.
         */
        var selectedIndex: Int = 0
        var listener: AdapterView.OnItemClickListener? = null

        val selectedCharset: Charset
            get() = charsetList[selectedIndex]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = MedolyUtils.bind(parent.context, null, layoutId = R.layout.layout_check_single_item, parent = parent) as LayoutCheckSingleItemBinding
            return object : RecyclerView.ViewHolder(binding.root) {
                val bindingItem: LayoutCheckSingleItemBinding = binding
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val listPosition = holder.adapterPosition
            // Expects the item view's tag to hold its LayoutCheckSingleItemBinding; the cast
            // throws if the tag is missing or of another type.
            val itemBinding = holder.itemView.tag as LayoutCheckSingleItemBinding

            // Set the selected item view.
            itemBinding.listItemTextView.text = charsetList[listPosition].name()
            itemBinding.listItemRadioButton.isChecked = (listPosition == selectedIndex)

            // Click event
            holder.itemView.setOnClickListener {
                // Rebinds both the old and the new row so only one radio button stays checked; for
                // example, moving from 3 to 7 redraws row 3 unchecked and row 7 checked.
                notifyItemChanged(selectedIndex)
                selectedIndex = listPosition
                notifyItemChanged(selectedIndex)
                // A RecyclerView has no AdapterView, so the parent argument is null.
                listener?.onItemClick(null, holder.itemView, listPosition, getItemId(listPosition))
            }

        }

        override fun getItemCount(): Int = charsetList.size

    }

    /**
     * The request keys stay private to newInstance, while the result keys are public so callers
     * can read the returned bundle.
     */
    companion object {
        /** Arg Encoding */
        private const val ARG_ENCODING = "ARG_ENCODING"
        /** Arg Forced */
        private const val ARG_FORCED = "ARG_FORCED"
        /** Arg Result Encoding */
        const val ARG_RESULT_ENCODING = "ARG_RESULT_ENCODING"
        /** Arg Result Forced */
        const val ARG_RESULT_FORCED = "ARG_RESULT_FORCED"

        /**
         * Create new instance.
         * @param encoding
         * @param forced
         * @return an instance
         */
        fun newInstance(encoding: String, forced: Boolean): EncodingDialogFragment {
            return EncodingDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ENCODING, encoding)
                    putBoolean(ARG_FORCED, forced)
                }
            }
        }
    }

}
