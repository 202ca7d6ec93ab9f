/*
 * Shows a list of DocumentFile rows with selection by URI, where checkedUri is the state shared by
 * every row. getView binds each row, and once any URI is checked, tapping a row toggles its check
 * instead of calling itemClickListener. clear and renew also drop the selection, and checkAll and
 * uncheckAll rebuild the set and refresh the views.
 */
package com.selmenia.android.medoly.presentation.ui.search.directory

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import androidx.core.text.HtmlCompat
import androidx.core.text.TextUtilsCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.presentation.ui.search.SearchType

/**
 * ディレクトリ一覧Adapter
 */
class SearchDirectoryListAdapter(
    context: FragmentActivity,
    private val thumbnailReader: ThumbnailReader,
    private val itemClickListener: (DocumentFile) -> Unit,
    private val filterClickListener: View.OnClickListener,
    private val filterLongClickListener: View.OnLongClickListener,
    private val checkChangeListener: CompoundButton.OnCheckedChangeListener
) : ArrayAdapter<DocumentFile>(context, R.layout.layout_search_item, ArrayList<DocumentFile>()) {

    /** チェックされたURI */
    val checkedUri: MutableSet<Uri> = mutableSetOf()

    /** チェックしてあるアイテム数 */
    val checkCount: Int
        get() = checkedUri.size

    /**
     * 一覧パーツ
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new binding is made on every call and convertView is not reused, so the listeners
        // below are attached to a new view each time.
        val binding: LayoutSearchItemBinding = MedolyUtils.bind(context, null, R.layout.layout_search_item, parent)

        // The position must be below count, or the non-null assertion throws.
        val item = getItem(position)!!

        // The shared filter listeners can use this tag to tell which item's button was pressed.
        binding.searchFilterButton.tag = item.uri
        // The name is HTML-encoded before it goes into the format string, a null name becomes
        // empty text, and files and folders use different string resources.
        binding.searchItemTitle.text = HtmlCompat.fromHtml(if (item.isFile) {
            context.getString(R.string.search_item_file_html, TextUtilsCompat.htmlEncode(item.name ?: ""))
        } else {
            context.getString(R.string.search_item_html, TextUtilsCompat.htmlEncode(item.name ?: ""))
        }, HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.root.setOnClickListener {
             // For example, with one item checked, tapping an unchecked row adds its URI instead
             // of opening the item.
             if (checkedUri.isNotEmpty()) {
                setCheckState(binding.searchItemCheckBox, item.uri, !checkedUri.contains(item.uri))
            } else {
                itemClickListener.invoke(item)
            }
        }
        binding.searchFilterButton.setOnClickListener(filterClickListener)
        binding.searchFilterButton.setOnLongClickListener(filterLongClickListener)
        // The checkbox listener updates the set first and then forwards the change.
        binding.searchItemCheckBox.setOnCheckedChangeListener { button, isChecked ->
            setCheckState(button, item.uri, isChecked)
            checkChangeListener.onCheckedChanged(button, isChecked)
        }

        // The listener is already attached, so restoring a checked state here also calls
        // checkChangeListener.
        binding.searchItemCheckBox.isChecked = checkedUri.contains(item.uri)
        // Non-focusable children leave the click and focus handling to the row itself.
        binding.searchItemCheckBox.isFocusable = false
        binding.searchItemTitle.isFocusable = false
        binding.searchFilterButton.isFocusable = false

        // サムネイル画像
        if (item.isFile) {
            thumbnailReader.loadImage(binding.searchItemImageView, SearchType.DIRECTORY, item.uri.toString())
        } else {
            binding.searchItemImageView.setImageResource(R.drawable.ic_folder)
        }

        return binding.root
    }

    /**
     * リストをクリア
     */
    override fun clear() {
        // Removing the items without the checks would leave URIs in the selection that are no
        // longer shown.
        super.clear()
        checkedUri.clear()
    }

    /**
     * リストをクリアして再設定
     */
    fun renew(list: Collection<DocumentFile>) {
        // This goes through the overridden clear, so a new list always starts with nothing
        // checked.
        clear()
        addAll(list)
    }

    /**
     * 全選択
     */
    fun checkAll() {
        // The set is cleared and then filled from the current items only, and duplicate URIs
        // collapse into one entry.
        uncheckAll()
        (0 until count).forEach { i -> getItem(i)?.let { checkedUri.add(it.uri) } }
        notifyDataSetChanged()
    }

    /**
     * 全選択解除
     */
    fun uncheckAll() {
        checkedUri.clear()
        notifyDataSetChanged()
    }

    /**
     * チェック状態を設定
     */
    private fun setCheckState(button: CompoundButton, uri: Uri, isChecked: Boolean) {
        if (isChecked) {
            checkedUri.add(uri)
        }
        else {
            checkedUri.remove(uri)
        }
        // Called from a row tap, this triggers the checkbox listener, which runs the same update
        // again with no change and notifies checkChangeListener.
        button.isChecked = isChecked
    }

}
