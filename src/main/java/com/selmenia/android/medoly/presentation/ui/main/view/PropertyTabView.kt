/*
 * Shows the properties of the current queue item as a list in a tab, and turns taps into actions:
 * copy to the clipboard, in-app search, web search, share or view intents, encoding changes and
 * playback parameter edits. onFinishInflate calls initialize, which binds the list and the popup
 * menu; calls that touch tabBinding or popupBinding, such as updateView, showPopupWindow and
 * saveScrollPosition, need that binding done first. Data flows from viewModel.queueItem through
 * propertyListAdapter, whose item list decides which menu entries are visible. Each action method
 * returns a Boolean, and false leads the caller to show a failure toast.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.app.SearchManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.PopupMenu

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.PropertyActionType
import com.selmenia.android.medoly.common.value.PropertyItemType
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.PlaybackParamSet
import com.selmenia.android.medoly.databinding.LayoutTabPropertyBinding
import com.selmenia.android.medoly.databinding.PopupTabPropertyBinding
import com.selmenia.android.medoly.domain.PropertyItem
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.EncodingDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PlaybackParamEditDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PropertyActionDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.PropertyListAdapter
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * A tab view built on AbstractTabView, which provides viewModel, prefs, activity, popupWindow,
 * widgetLayout and balloonSize; this class fills them with property-specific content and
 * behaviour.
 */
class PropertyTabView(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {

    /** Property list adapter */
    private val propertyListAdapter by lazy { PropertyListAdapter(activity) }

    /**
     * Shared handler for every popup menu entry: it maps the clicked view id to an action type and
     * falls back to COPY for any id not listed. Then it opens either the playback parameter dialog
     * or a selection dialog of matching properties.
     */
    private val menuClick = OnClickListener {
        val type = when(it.id) {
            R.id.tabPropertySearchTextView -> PropertyActionType.SEARCH
            R.id.tabPropertyWebTextView -> PropertyActionType.WEB
            R.id.tabPropertyShareTextView -> PropertyActionType.SHARE
            R.id.tabPropertyViewTextView -> PropertyActionType.VIEW
            R.id.tabPropertyParamTextView -> PropertyActionType.PARAMETER
            else -> PropertyActionType.COPY
        }
        // The parameter path ignores the property list and needs a non-null queueItem; with none,
        // nothing opens but the popup is still dismissed.
        if (type == PropertyActionType.PARAMETER) {
            // パラメータ変更
            viewModel.queueItem?.let { queueItem ->
                val paramDialog = PlaybackParamEditDialogFragment.newAddInstance(viewModel.paramSetDefault, queueItem.propertyData)
                paramDialog.setClickListener(object: DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            (bundle?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet)?.also { entity ->
                                val setId = runBlocking { withContext(Dispatchers.IO) {
                                    AppDatabase.buildDb(context).playbackParamDao().setPlaybackParamSet(entity)
                                } }
                                viewModel.updateParamSet(setId)
                            }
                        }
                    }
                })
                paramDialog.show(activity)
            }
        }
        else {
            // Only items whose matchesAction accepts the chosen type are offered; the dialog opens
            // even if that filtered list is empty.
            propertyListAdapter.propertyItemList.filter { it.matchesAction(type) }.also { items ->
                val propertyDialog = PropertyActionDialogFragment.newInstance(items, type)
                propertyDialog.setClickListener(object: DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        bundle?.getParcelableArrayList<PropertyItem>("ARG_RESULT_PROPERTY_ITEM")?.also { selected ->
                            val result = when(type) {
                                PropertyActionType.SEARCH -> searchByPropertyItem(selected)
                                PropertyActionType.WEB -> searchWebByPropertyItem(selected)
                                // Share and view act on the first selected item only; an empty
                                // selection yields false and the failure toast.
                                PropertyActionType.SHARE, PropertyActionType.VIEW -> selected.firstOrNull()?.let { selectedItem -> openByPropertyItem(selectedItem, type) } ?: false
                                else -> false
                            }
                            if (!result) {
                                toast(context, R.string.error_property_failed)
                            }
                        }
                    }
                })
                propertyDialog.show(activity)
            }


        }
        // Runs on both branches, so the popup closes as soon as a dialog is shown.
        popupWindow?.dismiss()
    }

    /** ViewBinding */
    private lateinit var popupBinding: PopupTabPropertyBinding

    /** ViewBinding */
    private lateinit var tabBinding: LayoutTabPropertyBinding

    companion object {
        /**
         * Name this tab is identified by.
         */
        const val TAG_NAME = "TAB_PROPERTY"
    }

    /**
     * Sets the tab widget's label and icon, which come from the parent view.
     */
    init {
        tabWidgetTextView.setText(R.string.tab_property_name)
        tabWidgetImageView.setImageResource(R.drawable.ic_info)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In layout preview nothing is bound, so tabBinding and popupBinding stay uninitialized
        // there.
        if (isInEditMode) return

        initialize()
    }

    /**
     * Initialize
     */
    private fun initialize() {

        // Inflate
        tabBinding = LayoutTabPropertyBinding.bind(this)

        // List
        tabBinding.propertyListView.also {
            it.isFocusable = false
            it.isFocusableInTouchMode = false
            it.setAdapter(propertyListAdapter)
            // Header ids are turned back into property items by the adapter's extension; an
            // unknown id gives null and no menu.
            it.setOnHeaderClickListener { _, view, _, headerId, _ ->
                propertyListAdapter.run { headerId.getPropertyItemFromId() }?.also { propertyItem ->
                    showPropertyActionMenu(view, propertyItem)
                }
            }
            it.setOnItemClickListener { adapterView, view, position, _ ->
                (adapterView.getItemAtPosition(position) as PropertyItem?)?.also { propertyItem ->
                    showPropertyActionMenu(view, propertyItem)
                }
            }
            // Reuses the parent's gesture listener so the tab's swipe handling also works over the
            // list.
            it.setOnTouchListener(gestureTouchListener)
        }

        // Popup Menu
        popupBinding = PopupTabPropertyBinding.inflate(LayoutInflater.from(context))
        popupBinding.tabPropertySearchTextView.setOnClickListener(menuClick)
        popupBinding.tabPropertyWebTextView.setOnClickListener(menuClick)
        popupBinding.tabPropertyShareTextView.setOnClickListener(menuClick)
        popupBinding.tabPropertyViewTextView.setOnClickListener(menuClick)
        popupBinding.tabPropertyParamTextView.setOnClickListener(menuClick)
        // popupWindow is nullable; when it is null the menu content is never attached and
        // showPopupWindow shows nothing.
        popupWindow?.contentView = popupBinding.root
        popupWindow?.animationStyle = R.style.AnimationSlideBottomInOut

        // Load scroll position
        tabBinding.propertyListView.post {
            loadScrollPosition()
        }
    }

    /**
     * Each entry is visible only if at least one property supports it; the parameter entry needs
     * just a non-empty list.
     */
    override fun showPopupWindow() {
        val propertyList = propertyListAdapter.propertyItemList
        popupBinding.tabPropertySearchTextView.visibility = if (propertyList.any { it.searchType != null }) VISIBLE else GONE
        popupBinding.tabPropertyWebTextView.visibility = if (propertyList.any { it.canWebSearch }) VISIBLE else GONE
        popupBinding.tabPropertyShareTextView.visibility = if (propertyList.any { it.canShare }) VISIBLE else GONE
        popupBinding.tabPropertyViewTextView.visibility = if (propertyList.any { it.canView }) VISIBLE else GONE
        popupBinding.tabPropertyParamTextView.visibility = if (propertyList.isNotEmpty()) VISIBLE else GONE

        // UNSPECIFIED lets the menu report its natural size, which the offsets below need.
        popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val widgetCenter = (widgetLayout.measuredWidth - balloonSize) / 2
        val popupCenter = (popupBinding.root.measuredWidth - balloonSize) / 2
        // The balloon pointer is pushed left by the smaller centre. Example: widget width 200,
        // balloonSize 20, popup width 300 give widgetCenter 90 and popupCenter 140, so right
        // padding is 90.
        popupBinding.popupMenuBalloon.setPadding(0, 0, if (widgetCenter > popupCenter) popupCenter else widgetCenter, 0)
        // With the numbers above xOffset is -50, which is clamped to 0 so the popup never shifts
        // left of the widget.
        val xOffset = widgetCenter - popupCenter
        // Moves the drop-down up by popup height plus widget height minus balloonSize, so the
        // popup's bottom edge sits balloonSize below the widget's top. Example: 400 + 100 - 20
        // gives -480.
        val yOffset = -(popupBinding.root.measuredHeight + widgetLayout.measuredHeight - balloonSize)

        popupWindow?.showAsDropDown(widgetLayout, if (xOffset >= 0) xOffset else 0, yOffset)
    }

    override fun updateWidget() {
        // Progress shows while the view model reports the property load as not completed.
        setProgress(!viewModel.isPropertyProgressCompleted)
    }

    override fun updateView() {
        updateWidget()
        // Rebuilds the adapter data from the current queue item; invalidateViews then redraws rows
        // already on screen.
        propertyListAdapter.updatePropertyData(viewModel.queueItem)
        tabBinding.propertyListView.invalidateViews()
    }

    /**
     * プロパティ アクションメニュー
     */
    private fun showPropertyActionMenu(view: View, propertyItem: PropertyItem) {
        // Per-item menu: each entry is hidden unless this property supports that action.
        val popup = PopupMenu(context, view)
        popup.menuInflater.inflate(R.menu.property_item_popup, popup.menu)
        popup.menu.findItem(R.id.property_popup_copy).isVisible = propertyItem.canCopy
        popup.menu.findItem(R.id.property_popup_search).isVisible = propertyItem.searchType != null
        popup.menu.findItem(R.id.property_popup_web).isVisible = propertyItem.canWebSearch
        popup.menu.findItem(R.id.property_popup_share).isVisible = propertyItem.canShare
        popup.menu.findItem(R.id.property_popup_view).isVisible = propertyItem.canView
        popup.menu.findItem(R.id.property_popup_change).isVisible = propertyItem.canChange
        popup.setOnMenuItemClickListener { menu ->
            val result = when (menu.itemId) {
                // Only a successful copy shows the confirmation; failure falls through to the
                // error toast below.
                R.id.property_popup_copy -> copyByPropertyItem(propertyItem).also {
                    if (it) toast(context, R.string.message_main_property_copy)
                }
                R.id.property_popup_share -> openByPropertyItem(propertyItem, PropertyActionType.SHARE)
                R.id.property_popup_view -> openByPropertyItem(propertyItem, PropertyActionType.VIEW)
                R.id.property_popup_search -> searchByPropertyItem(listOf(propertyItem))
                R.id.property_popup_web -> searchWebByPropertyItem(listOf(propertyItem))
                R.id.property_popup_change -> changeByPropertyItem(propertyItem, view)
                else -> false
            }
            if (!result) {
                toast(context, R.string.error_property_failed)
            }
            // Returning true marks the click as handled, whatever the result.
            true
        }
        MedolyUtils.showMenuIcon(popup)
        popup.show()
    }

    /**
     * Copy a property item.
     */
    private fun copyByPropertyItem(propertyItem: PropertyItem?): Boolean {
        // Null or empty values cannot be copied; the next line only smart-casts propertyItem for
        // the code after it.
        if (propertyItem?.value.isNullOrEmpty()) return false
        propertyItem ?: return false
        // The lyrics header row copies the full lyrics text from the queue item instead of the
        // row's own value.
        val textToCopy = if (propertyItem.type == PropertyItemType.LYRICS && propertyItem.isHead) {
            // Copy the lyrics content text
            viewModel.queueItem?.lyrics?.lyricsContentText
        } else {
            propertyItem.value
        }
        // Plain-text clip with the label "text_data".
        val clipData = ClipData(ClipDescription("text_data", arrayOf("text/plain")), ClipData.Item(textToCopy))
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clipData)
        return true
    }

    /**
     * Searches by a property item.
     */
    private fun searchByPropertyItem(items: Collection<PropertyItem>): Boolean {
        // Returns true whenever items is non-empty, even if no item has a searchType and the
        // passed map is empty.
        if (items.isEmpty()) return false

        val intent = Intent(context, SearchActivity::class.java)
        // Items without a searchType are dropped. If two items share a searchType, hashMapOf keeps
        // the later one: values "A" then "B" leave only "B".
        val params = items.mapNotNull {
            val type = it.searchType
            if (type != null) type to it.value else null
        }
        intent.putExtra("INITIAL_SEARCH_", hashMapOf(*params.toTypedArray()))
        context.startActivity(intent)

        return true
    }

    /**
     * Searches by web.
     */
    private fun searchWebByPropertyItem(items: Collection<PropertyItem>): Boolean {
        // Null and empty values are skipped and the rest are joined by spaces. Example: "Foo",
        // null, "", "Bar" become "Foo Bar".
        val search = items.mapNotNull { it.value }.filter { it.isNotEmpty() }.joinToString(" ").trim()
        if (search.isBlank()) return false
        val intent = Intent(Intent.ACTION_WEB_SEARCH)
        intent.putExtra(SearchManager.QUERY, search)
        context.startActivity(intent)
        return true
    }

    /**
     * Open by a property item.
     */
    private fun openByPropertyItem(propertyItem: PropertyItem?, actionType: PropertyActionType): Boolean {
        propertyItem ?: return false
        // Only SHARE and VIEW are handled here; any other type returns false.
        if (actionType != PropertyActionType.SHARE && actionType != PropertyActionType.VIEW) return false

        val queueItem = viewModel.queueItem ?: return false

        // Any exception from the checks or from startActivity is logged and reported as false.
        return try {
            val isView = actionType == PropertyActionType.VIEW
            // Branch order matters: header rows go to the share call of the file itself, then the
            // folder row, then generic view, then generic share.
            when {
                propertyItem.isHead -> {
                    // Share media
                    when (propertyItem.type) {
                        // The result of the file's share call becomes this method's result; a
                        // missing album art or lyrics gives false.
                        PropertyItemType.MEDIA -> queueItem.media.share(isView)
                        PropertyItemType.ALBUM_ART -> queueItem.albumArt?.share(isView) ?: false
                        PropertyItemType.LYRICS -> queueItem.lyrics?.share(isView) ?: false
                        else -> false
                    }
                }
                // The folder row is recognised by matching its title against the localised
                // FOLDER_PATH name, so both must come from the same resource.
                propertyItem.title == context.getString(MediaProperty.FOLDER_PATH.nameId) -> {
                    // Open folder
                    val type = prefs.folderMimeType
                    val intent = Intent(Intent.ACTION_VIEW).also {
                        // Below Android N the item's uri is used; from N on the value text is
                        // parsed as the uri. Both use the folder MIME type from prefs.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            it.setDataAndType(propertyItem.uri, type)
                        } else {
                            it.setDataAndType(Uri.parse(propertyItem.value), type)
                        }
                    }
                    context.startActivity(intent)
                    true
                }
                propertyItem.canView && isView -> {
                    // View
                    val intent = Intent(Intent.ACTION_VIEW).also {
                        it.data = propertyItem.uri
                    }
                    context.startActivity(intent)
                    true
                }
                propertyItem.canShare && actionType == PropertyActionType.SHARE -> {
                    // Share
                    val intent = Intent(Intent.ACTION_SEND).also {
                        it.putExtra(Intent.EXTRA_STREAM, propertyItem.uri)
                        it.type = propertyItem.uri?.let { u -> context.contentResolver.getType(u) } ?: "*/*"
                    }
                    context.startActivity(intent)
                    true
                }
                else -> false
            }
        } catch (e: Exception) {
            logE(e)
            false
        }
    }

    /**
     * Change [propertyItem]
     */
    private fun changeByPropertyItem(propertyItem: PropertyItem?, view: View): Boolean {
        propertyItem ?: return false
        // The encoding check comes first, so a lyrics encoding row opens the encoding dialog and
        // not changeLyrics.
        if (propertyItem.title == context.getString(MediaProperty.CHARACTER_ENCODING.nameId)) {
            val (encoding, forced) = when (propertyItem.type) {
                // Dialog starts from the stored default for media or lyrics; other types return
                // false right away.
                PropertyItemType.MEDIA -> Pair(prefs.defaultMediaEncoding, prefs.defaultMediaEncodingForced)
                PropertyItemType.LYRICS -> Pair(prefs.defaultLyricsEncoding, prefs.defaultLyricsEncodingForced)
                else -> return false
            }
            val encodingDialog = EncodingDialogFragment.newInstance(encoding, forced)
            encodingDialog.setClickListener(object: DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        bundle?.also { resultBundle ->
                            when (propertyItem.type) {
                                PropertyItemType.MEDIA -> {
                                    // A missing result key falls back to ISO-8859-1 and not
                                    // forced.
                                    prefs.defaultMediaEncoding = resultBundle.getString("ARG_RESULT_ENCODING", Const.ENCODING_ISO_8859_1)
                                    prefs.defaultMediaEncodingForced = resultBundle.getBoolean("ARG_RESULT_FORCED", false)
                                }
                                PropertyItemType.LYRICS -> {
                                    prefs.defaultLyricsEncoding = resultBundle.getString("ARG_RESULT_ENCODING", Const.ENCODING_ISO_8859_1)
                                    prefs.defaultLyricsEncodingForced = resultBundle.getBoolean("ARG_RESULT_FORCED", false)
                                }
                                else -> {}
                            }
                        }
                        // The reset runs on the positive button even when the result bundle is
                        // null, so the property is rebuilt with the current setting.
                        if (propertyItem.type == PropertyItemType.MEDIA) viewModel.resetMediaProperty()
                        else if (propertyItem.type == PropertyItemType.LYRICS) viewModel.resetLyricsProperty()
                    }
                }
            })
            encodingDialog.show(activity)
        } else if (propertyItem.type == PropertyItemType.ALBUM_ART) {
            changeAlbumArt(view)
        } else if (propertyItem.type == PropertyItemType.LYRICS) {
            changeLyrics(view)
        }
        // Any non-null item that reaches here returns true, including types that matched no branch
        // and did nothing.
        return true
    }

    /**
     * Save scroll position.
     */
    fun saveScrollPosition() {
        val view = tabBinding.propertyListView
        // The first visible position and its top offset in pixels are saved; an empty list or a
        // missing child saves 0 and 0.
        val index = if (view.count > 0 && view.getChildAt(0) != null) view.firstVisiblePosition else 0
        val top = if (view.count > 0 && view.getChildAt(0) != null)  view.getChildAt(0).top else 0
        prefs.propertyListScrollPosition = index
        prefs.propertyListScrollTop = top
    }

    /**
     * Loads scroll position.
     */
    private fun loadScrollPosition() {
        val view = tabBinding.propertyListView
        val index = prefs.propertyListScrollPosition
        val top = prefs.propertyListScrollTop
        // A saved index that is out of range for the current list, for example after it shrank, is
        // ignored.
        if (index >= 0 && index < view.count) {
            view.setSelectionFromTop(index, top)
        }
    }


}
