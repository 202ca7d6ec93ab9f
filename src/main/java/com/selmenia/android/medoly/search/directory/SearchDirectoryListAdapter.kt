/*
 * Shows the entries of a directory as list rows. Each row has an HTML-formatted name, a thumbnail
 * or folder icon, a filter button and a checkbox. Checked entries are kept by URI in an
 * insertion-ordered set owned by the adapter, and getView redraws each checkbox from that set.
 * While any URI is checked, tapping a row toggles its check instead of opening the item. clear and
 * renew empty the set, and checkAll and uncheckAll rebuild or empty it and then call
 * notifyDataSetChanged so the visible rows redraw.
 */
package com.selmenia.android.medoly.search.directory

import android.annotation.SuppressLint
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
import com.selmenia.android.medoly.databinding.LayoutSearchItemBinding
import com.selmenia.android.medoly.search.SearchType
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.ThumbnailLoaderManager

/**
 * アイテムリストアダプター。
 */
class SearchDirectoryListAdapter(
    context: FragmentActivity,
    private val itemClickListener: (DocumentFile) -> Unit,
    private val filterClickListener: View.OnClickListener,
    private val filterLongClickListener: View.OnLongClickListener,
    private val checkChangeListener: CompoundButton.OnCheckedChangeListener,
) : ArrayAdapter<DocumentFile>(context, R.layout.layout_search_item, ArrayList()) {

    /** サムネイル読み込みマネージャー */
    private val thumbnailLoaderManager = ThumbnailLoaderManager(context)
    /** チェック済みURIリスト */
    private val checkedUri: MutableSet<Uri> = LinkedHashSet()
    /** チェック済みURIリスト */
    fun getCheckedUri(): Set<Uri> = checkedUri
    /** チェック済みURI数 */
    fun getCheckCount() = checkedUri.size

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // データ取得
        val binding = MedolyUtils.bind(context, null, R.layout.layout_search_item, parent) as LayoutSearchItemBinding
        // The position comes from the list view, so it falls within count and the item is expected
        // to be non-null.
        val item = getItem(position)!!

        // ボタン設定
        binding.searchFilterButton.tag = item.uri
        // テキスト設定
        binding.searchItemTitle.text = HtmlCompat.fromHtml(
            if (item.isFile) {
                // A null name becomes an empty string. The name is HTML-escaped before it goes
                // into the template, so a name containing < or & shows literally instead of being
                // parsed as markup.
                context.getString(R.string.search_item_file_html, TextUtilsCompat.htmlEncode(item.name ?: ""))
            } else {
                context.getString(R.string.search_item_html, TextUtilsCompat.htmlEncode(item.name ?: ""))
            },
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // タップ
        binding.root.setOnClickListener {
            // A non-empty set means selection mode. With {a} checked, tapping b adds b and tapping
            // a removes a. Only an empty set lets the tap reach itemClickListener.
            if (getCheckedUri().isNotEmpty()) {
                // setCheckState changes the checkbox, which fires its listener below. That
                // listener repeats the set update, which has no effect on a set, and then notifies
                // checkChangeListener.
                setCheckState(binding.searchItemCheckBox, item.uri, !getCheckedUri().contains(item.uri))
            } else {
                itemClickListener(item)
            }
        }
        // フィルタリング
        binding.searchFilterButton.setOnClickListener(filterClickListener)
        // The filter button's tag carries this row's URI, so the shared listeners can tell which
        // entry was pressed.
        binding.searchFilterButton.setOnLongClickListener(filterLongClickListener)
        // チェック
        binding.searchItemCheckBox.setOnCheckedChangeListener { v, isChecked ->
            setCheckState(v, item.uri, isChecked)
            // The outer listener runs after the set is updated, so getCheckCount already includes
            // this change.
            checkChangeListener.onCheckedChanged(v, isChecked)
        }
        // チェック状態設定
        binding.searchItemCheckBox.isChecked = checkedUri.contains(item.uri)

        // フォーカス設定
        binding.searchItemCheckBox.isFocusable = false
        // The child views are made non-focusable so that focus and clicks stay with the row.
        binding.searchItemTitle.isFocusable = false
        binding.searchFilterButton.isFocusable = false

        // 画像設定
        if (item.isFile) {
            binding.searchItemImageView.let {
                // Thumbnails are loaded only for files and are keyed by the URI string.
                thumbnailLoaderManager.loadImage(it, SearchType.DIRECTORY, item.uri.toString())
            }
        } else {
            binding.searchItemImageView.setImageResource(R.drawable.ic_folder)
        }

        return binding.root
    }

    /**
     * チェック状態を切り替えます。
     * @param checkBox チェックボックス
     * @param uri 対象URI
     * @param isChecked trueの場合チェックを付ける
     */
    private fun setCheckState(checkBox: CompoundButton, uri: Uri, isChecked: Boolean) {
        if (isChecked) {
            checkedUri.add(uri)
        } else {
            checkedUri.remove(uri)
        }
        // The checkbox is set here as well because a row tap changes the state without touching
        // the box.
        checkBox.isChecked = isChecked
    }

    /**
     * アイテムをすべて削除します。
     */
    override fun clear() {
        super.clear()
        // Checks are dropped together with the items so that no stale URIs are left for
        // getCheckedUri.
        checkedUri.clear()
    }

    /**
     * アイテムを再作成します。
     */
    fun renew(list: Collection<DocumentFile>) {
        clear()
        addAll(list)
    }

    /**
     * すべてのアイテムにチェックを付けます。
     */
    fun checkAll() {
        // The set is rebuilt from only the current items, and duplicate URIs collapse into one
        // entry.
        uncheckAll()
        for (i in 0 until count) {
            getItem(i)?.let {
                checkedUri.add(it.uri)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * すべてのアイテムからチェックを外します。
     */
    fun uncheckAll() {
        checkedUri.clear()
        notifyDataSetChanged()
    }


}
