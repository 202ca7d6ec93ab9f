/*
 * Shows every charset the JVM reports as available, marks the one passed in as selected, and
 * reports a tapped row at once as the dialog's positive result, together with the state of the
 * forced checkbox. newInstance stores the starting encoding and flag as arguments, and
 * onCreateDialog reads them back. The adapter's selectedIndex is the shared state: the dialog
 * seeds it, row clicks change it, and the result callback reads it through selectedCharset. Cancel
 * is the only button and closes the dialog without a result.
 */
package com.selmenia.android.medoly.dialog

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
import com.selmenia.android.medoly.databinding.DialogEncodingBinding
import com.selmenia.android.medoly.databinding.LayoutCheckSingleItemBinding
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.Const
import java.nio.charset.Charset

/**
 * Choose encoding dialog.
 */
class EncodingDialogFragment : AbstractDialogFragment() {

    /*
     * List adapter.
     */
    internal class EncodingListAdapter(var charsetList: List<Charset>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Defaults to the first row; onCreateDialog overwrites it before the adapter is attached,
         * so the first bind already checks the right radio button.
         */
        var selectedIndex = 0
        var listener: AdapterView.OnItemClickListener? = null
        /**
         * Looks up the charset at selectedIndex, so the index must stay within charsetList.
         */
        val selectedCharset: Charset?
            get() = charsetList[selectedIndex]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // onBindViewHolder later reads this binding back from the root view's tag instead of
            // keeping it in a holder field.
            val binding = MedolyUtils.bind<LayoutCheckSingleItemBinding>(parent.context, null, R.layout.layout_check_single_item, parent)

            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The position is taken once at bind time and captured by the click lambda below,
            // which uses it as the new selection.
            val listPosition = holder.adapterPosition
            val binding = holder.itemView.tag as LayoutCheckSingleItemBinding
            binding.listItemTextView.text = charsetList[listPosition].name()
            binding.listItemRadioButton.isChecked = (listPosition == selectedIndex)
            holder.itemView.setOnClickListener {
                // Both the old and the new row are rebound so only one radio button stays checked;
                // with 3 selected and row 7 tapped, rows 3 and 7 redraw.
                notifyItemChanged(selectedIndex)   // Old select item
                selectedIndex = listPosition
                notifyItemChanged(selectedIndex)   // New select item
                // No AdapterView exists for a RecyclerView, so the parent argument is passed as
                // null.
                listener?.onItemClick(null, holder.itemView, listPosition, getItemId(listPosition))
            }
        }

        override fun getItemCount(): Int {
            return charsetList.size
        }

    }

    /** Binding  */
    private lateinit var binding: DialogEncodingBinding
    /** List adapter  */
    private lateinit var adapter: EncodingListAdapter

    /**
     * Called when create dialog.
     * @param savedInstanceState Saved data.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        binding = MedolyUtils.bind(requireContext(), null, R.layout.dialog_encoding, null, true)

        // Arguments
        val charsetList = ArrayList(Charset.availableCharsets().values)
        val encoding = requireArguments().getString(ARG_ENCODING)
        // Finds the last charset whose canonical name equals the argument exactly; a null or
        // unmatched encoding falls back to row 0.
        val index = charsetList.withIndex().lastOrNull { it.value.name() == encoding }?.index ?: 0
        val forced = requireArguments().getBoolean(ARG_FORCED)

        // Encoding list
        adapter = EncodingListAdapter(charsetList)
        adapter.selectedIndex = index
        adapter.listener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val data = Bundle().also {
                // If no charset name is available, the result falls back to the constant
                // ISO-8859-1 name.
                it.putString(ARG_RESULT_ENCODING, adapter.selectedCharset?.name() ?: Const.ENCODING_ISO_8859_1)
                it.putBoolean(ARG_RESULT_FORCED, binding.encodingDialogForcedCheckBox.isChecked)
            }
            // A row tap counts as confirmation, so there is no OK button; the result bundle is
            // sent as if the positive button were pressed.
            invokeListener(DialogInterface.BUTTON_POSITIVE, data)
        }

        binding.encodingDialogForcedCheckBox.isChecked = forced
        binding.encodingDialogListView.layoutManager = LinearLayoutManager(requireContext())
        binding.encodingDialogListView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        binding.encodingDialogListView.adapter = adapter
        // Scrolls the preselected charset into view, since the sorted list is long.
        binding.encodingDialogListView.scrollToPosition(index)

        // Build dialog
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        builder.setTitle(R.string.title_dialog_encoding)
        // Passing a null listener leaves only the builder's default action, which closes the
        // dialog without a result.
        builder.setNeutralButton(android.R.string.cancel, null)

        return builder.create()
    }

    companion object {
        /** Argument ID used  */
        private const val ARG_ENCODING = "ARG_ENCODING"
        private const val ARG_FORCED = "ARG_FORCED"

        /** Result IDs
         */
        const val ARG_RESULT_ENCODING = "ARG_RESULT_ENCODING"
        const val ARG_RESULT_FORCED = "ARG_RESULT_FORCED"

        /**
         * Create dialog.
         */
        fun newInstance(encoding: String, forced: Boolean): EncodingDialogFragment {
            return EncodingDialogFragment().apply {
                arguments = Bundle().also {
                    it.putString(ARG_ENCODING, encoding)
                    it.putBoolean(ARG_FORCED, forced)
                }
            }
        }

    }


}
