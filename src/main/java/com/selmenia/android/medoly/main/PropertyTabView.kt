/*
 * Shows the current queue item's properties as a list in a tab and runs actions on them: copy,
 * in-app search, web search, share, view, change, and editing playback parameters. The base tab
 * view supplies the popup window, preferences and player controller used here. onFinishInflate
 * binds the list and the popup views; showPopupWindow and the per-row PopupMenu both lead to the
 * same search, web, share and view methods. updateView reloads the adapter from the controller's
 * queue item. The list's scroll position goes into preferences through saveScrollPosition and is
 * read back once after initialization.
 */
package com.selmenia.android.medoly.main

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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutTabPropertyBinding
import com.selmenia.android.medoly.databinding.PopupTabPropertyBinding
import com.selmenia.android.medoly.db.AppDatabase
import com.selmenia.android.medoly.db.PlaybackParamSet
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.EncodingDialogFragment
import com.selmenia.android.medoly.dialog.PlaybackParamEditDialogFragment
import com.selmenia.android.medoly.dialog.PropertyActionDialogFragment
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.search.SearchActivity
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.Const
import com.selmenia.android.medoly.value.PropertyActionType
import com.selmenia.android.medoly.value.PropertyItemType
import kotlin.math.max

/**
 * Tab view - Attribute
 */
class PropertyTabView
/**
 * Constructor.
 * @param context Context
 * @param attrs Attributes
 */
(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {

    /** Property list adapter  */
    internal val propertyListAdapter by lazy { PropertyListAdapter(activity as AppCompatActivity) }
    /** Main view binding  */
    private lateinit var tabBinding : LayoutTabPropertyBinding
    /** Popup view binding  */
    private lateinit var popupBinding : PopupTabPropertyBinding

    /** Listener of popup menu clicking */
    private val menuClick = OnClickListener { v ->
        val type = when (v.id) {
            // Any clicked view id that is not matched here is treated as COPY.
            R.id.tabPropertySearchTextView -> PropertyActionType.SEARCH
            R.id.tabPropertyWebTextView -> PropertyActionType.WEB
            R.id.tabPropertyShareTextView -> PropertyActionType.SHARE
            R.id.tabPropertyViewTextView -> PropertyActionType.VIEW
            R.id.tabPropertyParamTextView -> PropertyActionType.PARAMETER
            else -> PropertyActionType.COPY
        }

        // PARAMETER opens the parameter editor for the current queue item and does nothing when
        // there is none. Every other type opens a dialog where the user picks which property to
        // act on.
        if (type == PropertyActionType.PARAMETER) {
            playerController.queueItem?.let { queueItem ->
                val paramDialog = PlaybackParamEditDialogFragment.newAddInstance(
                    playerController.paramSetDefault,
                    queueItem.propertyData
                )
                paramDialog.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle?) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                // A missing bundle, or a result that is not a PlaybackParamSet,
                                // makes the cast yield null, so nothing is saved.
                                val paramSet = bundle?.getSerializable("RESULT_PLAYBACK_PARAM") as? PlaybackParamSet
                                paramSet?.let {
                                    // The set returned by the DAO, not the dialog's object, is the
                                    // one handed to the controller.
                                    val newSet = AppDatabase.buildDb(context).playbackParamDao().setPlaybackParamSet(it)
                                    playerController.updateParamSet(newSet)
                                }
                            }
                        }
                    }
                })
                paramDialog.show(activity as FragmentActivity)
            }
        } else {
            // The dialog receives the whole current property list together with the action type
            // from the menu.
            val confirmDialog = PropertyActionDialogFragment.newInstance(propertyListAdapter.getPropertyItemList(), type)
            confirmDialog.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle?) {
                    val resultItem: PropertyItem? = bundle?.getParcelable("ARG_RESULT_PROPERTY_ITEM")
                    // A null bundle leaves both results null, so the action below is skipped.
                    val resultType: PropertyActionType? = bundle?.getSerializable("ARG_RESULT_TYPE") as PropertyActionType?
                    resultType?.let {
                        when (it) {
                            PropertyActionType.SEARCH -> searchByPropertyItem(resultItem)
                            PropertyActionType.WEB -> searchWebByPropertyItem(resultItem)
                            // The Boolean results are ignored here, so a failed share or view
                            // shows no message, unlike the same actions in the row menu.
                            PropertyActionType.SHARE -> openByPropertyItem(resultItem, type)
                            PropertyActionType.VIEW -> openByPropertyItem(resultItem, type)
                            else -> {}
                        }
                    }
                }
            })
            confirmDialog.show(activity as FragmentActivity)
        }
        // The popup closes as soon as a dialog is shown, whatever the user does in that dialog.
        popupWindow?.dismiss()
    }

    /**
     * Init.
     */
    init {
        // Only the tab widget is set up here; the child views are bound later in onFinishInflate.
        tabWidgetTextView.setText(R.string.tab_property_name)
        tabWidgetImageView.setImageResource(R.drawable.ic_info)
    }

    /**
     * Initializer.
     */
    private fun initialize() {
        // bind(this) needs the children inflated from XML, which is why this runs from
        // onFinishInflate.
        tabBinding = LayoutTabPropertyBinding.bind(this).apply {
            propertyListView.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                adapter = propertyListAdapter
                // The header id is resolved back to its property item; an unknown id opens no
                // menu.
                setOnHeaderClickListener { _, header, _, headerId, _ ->
                        propertyListAdapter.getPropertyItemFromId(headerId)?.let {
                            showPropertyActionMenu(header, it)
                        }
                }
                setOnItemClickListener { parent, view, position, _ ->
                    (parent.getItemAtPosition(position) as PropertyItem?)?.let {
                        showPropertyActionMenu(view, it)
                    }
                }
                // Touches on the list are also passed to the tab's shared gesture listener.
                setOnTouchListener(gestureTouchListener)
            }
        }

        // Popup
        popupBinding = PopupTabPropertyBinding.inflate(LayoutInflater.from(context))
        popupBinding.apply {
            // Menu
            tabPropertySearchTextView.setOnClickListener(menuClick)
            tabPropertyWebTextView.setOnClickListener(menuClick)
            tabPropertyShareTextView.setOnClickListener(menuClick)
            tabPropertyViewTextView.setOnClickListener(menuClick)
            tabPropertyParamTextView.setOnClickListener(menuClick)
        }
        // Set popup
        popupWindow?.contentView = popupBinding.root
        // When popupWindow is null, neither its content nor its animation is set, and
        // showPopupWindow shows nothing.
        popupWindow?.animationStyle = R.style.AnimationSlideBottomInOut

        // Scroll position load
        tabBinding.propertyListView.post {
            // Deferring with post lets the list lay out its adapter rows first, so the count
            // checked in loadScrollPosition is the real one.
            loadScrollPosition()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Skip if Edit mode
        if (isInEditMode) {
            return
        }

        initialize()
    }

    /**
     * Show pop-up menu.
     */
    override fun showPopupWindow() {
        // Menu item visibility
        val propertyList = propertyListAdapter.getPropertyItemList()
        // Each menu entry is shown only when at least one property supports that action. The
        // parameter entry only needs the list to be non-empty.
        popupBinding.tabPropertySearchTextView.visibility = if (propertyList.any { it.searchType != null }) { View.VISIBLE } else { View.GONE }
        popupBinding.tabPropertyWebTextView.visibility = if (propertyList.any { it.canWebSearch }) { View.VISIBLE } else { View.GONE }
        popupBinding.tabPropertyShareTextView.visibility = if (propertyList.any { it.canShare }) { View.VISIBLE } else { View.GONE }
        popupBinding.tabPropertyViewTextView.visibility = if (propertyList.any { it.canView }) { View.VISIBLE } else { View.GONE }
        popupBinding.tabPropertyParamTextView.visibility = if (propertyList.isNotEmpty()) { View.VISIBLE } else { View.GONE }

        // Menu item position
        popupBinding.root.run {
            // Measuring with UNSPECIFIED gives the popup's natural size, which the offsets below
            // need before it is shown.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

            // Example: a widget width of 120, a balloon of 20 and a popup width of 200 give
            // widgetMargin 50 and popupMenuMargin 90. balloonRight is then 50, and the x offset is
            // max(50 - 90, 0) = 0.
            val widgetMargin = (widgetLayout.measuredWidth - balloonSize) / 2
            val popupMenuMargin = (measuredWidth - balloonSize) / 2
            // The balloon's right padding is the smaller of the two margins.
            val balloonRight = if (widgetMargin > popupMenuMargin) { popupMenuMargin } else { widgetMargin }
            popupBinding.popupMenuBalloon.setPadding(0, 0, balloonRight, 0)

            // Show
            popupWindow?.showAsDropDown(
                widgetLayout,
                max(widgetMargin - popupMenuMargin, 0),
                -(measuredHeight + widgetLayout.measuredHeight - balloonSize)
            )
        }
    }

    override fun updateWidget() {
        // The progress indicator stays on until the controller reports that the property progress
        // has completed.
        setProgress(!playerController.isPropertyProgressCompleted)
    }

    /**
     * Update properties.
     */
    override fun updateView() {
        updateWidget()

        // Set data
        propertyListAdapter.updatePropertyData(playerController.queueItem)
        // Only the visible rows are redrawn, using the adapter data just replaced.
        tabBinding.propertyListView.invalidateViews()
    }

    /**
     * Show property action menu.
     */
    private fun showPropertyActionMenu(view: View, propertyItem: PropertyItem) {
        // Builds a menu for the tapped row. Each entry is hidden unless that item's flag allows
        // it.
        val popup = PopupMenu(context, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.property_item_popup, popup.menu)
        // Set enable
        popup.menu.findItem(R.id.property_popup_copy).isVisible = propertyItem.canCopy
        popup.menu.findItem(R.id.property_popup_search).isVisible = (propertyItem.searchType != null)
        popup.menu.findItem(R.id.property_popup_web).isVisible = propertyItem.canWebSearch
        popup.menu.findItem(R.id.property_popup_share).isVisible = propertyItem.canShare
        popup.menu.findItem(R.id.property_popup_view).isVisible = propertyItem.canView
        popup.menu.findItem(R.id.property_popup_change).isVisible = propertyItem.canChange

        // The listener always returns true. The inner results only decide whether a toast appears.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.property_popup_copy -> when {
                    // A failed copy, caused by a null item or an empty value, shows no message.
                    copyByPropertyItem(propertyItem) -> context.toast(R.string.message_main_property_copy)
                    else -> false
                }
                R.id.property_popup_search -> searchByPropertyItem(propertyItem)
                R.id.property_popup_web -> searchWebByPropertyItem(propertyItem)
                R.id.property_popup_share -> when {
                    openByPropertyItem(propertyItem, PropertyActionType.SHARE) -> true
                    else -> { context.toast(R.string.error_share); false }
                }
                R.id.property_popup_view -> when {
                    openByPropertyItem(propertyItem, PropertyActionType.VIEW) -> true
                    else -> { context.toast(R.string.error_view); false }
                }
                R.id.property_popup_change -> changeByPropertyItem(propertyItem, view)
            }
            true
        }
        MedolyUtils.showMenuIcon(popup)
        popup.show()
    }

    /**
     * Copy a property to clipboard.
     * @param propertyItem property item
     */
    private fun copyByPropertyItem(propertyItem: PropertyItem?): Boolean {
        propertyItem ?: return false
        // The empty-value check comes before the lyrics special case, so a lyrics header with an
        // empty value is not copied.
        if (propertyItem.value.isNullOrEmpty()) return false

        // The lyrics header row copies the full lyrics text from the queue item instead of the
        // text shown in the row.
        val copyText = when {
            (propertyItem.type == PropertyItemType.LYRICS && propertyItem.isHead) -> {
                playerController.queueItem?.lyrics?.lyricsContentText
            }
            else -> propertyItem.value
        }

        // The clip is labelled "text_data" and declared as plain text.
        val clip = ClipData(
            ClipDescription("text_data", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)),
            ClipData.Item(copyText)
        )
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(clip)
        return true
    }

    /**
     * Search by property item.
     * @param propertyItem Property item
     */
    internal fun searchByPropertyItem(propertyItem: PropertyItem?): Boolean {
        // Both a non-null search type and a non-empty value are required, or no activity is
        // started.
        val searchType = propertyItem?.searchType ?: return false
        if (propertyItem.value.isNullOrEmpty()) return false

        // Start search activity
        val searchIntent = Intent(context, SearchActivity::class.java)
        searchIntent.putExtra("EXISTS_INITIAL_SEARCH", true)
        // The extra's key embeds the search type's string form, and the property value is the
        // query.
        searchIntent.putExtra("INITIAL_SEARCH_$searchType", propertyItem.value)
        context.startActivity(searchIntent)
        return true
    }

    /**
     * Web search by property item.
     * @param propertyItem Property item
     */
    internal fun searchWebByPropertyItem(propertyItem: PropertyItem?): Boolean {
        propertyItem ?: return false
        if (propertyItem.value.isNullOrEmpty()) return false

        // A failure to start a web search activity, such as when no app handles ACTION_WEB_SEARCH,
        // only shows a toast. The method still returns true.
        try {
            context.startActivity(Intent(Intent.ACTION_WEB_SEARCH).apply {
                putExtra(SearchManager.QUERY, propertyItem.value)
            })
        }
        catch (e: Exception) {
            context.toast(R.string.error_search_queue)
        }
        return true
    }

    /**
     * Open the property.
     * @param propertyItem property item
     */
    internal fun openByPropertyItem(propertyItem: PropertyItem?, actionType: PropertyActionType): Boolean {
        propertyItem ?: return false
        // Only SHARE and VIEW are handled; other types return false at once.
        if (actionType != PropertyActionType.SHARE && actionType != PropertyActionType.VIEW) return false

        val queueItem = playerController.queueItem ?: return false
        return try {
            val isView = (actionType == PropertyActionType.VIEW)

            // Header rows share or view the whole media, album art or lyrics object. A missing
            // album art or lyrics object, or any other header type, gives false.
            if (propertyItem.isHead) {
                // Title
                when (propertyItem.type) {
                    PropertyItemType.MEDIA -> queueItem.media.share(isView)
                    PropertyItemType.ALBUM_ART -> queueItem.albumArt?.share(isView) ?: false
                    PropertyItemType.LYRICS -> queueItem.lyrics?.share(isView) ?: false
                    else -> false
                }
            }
            else if (propertyItem.title == context.getString(MediaProperty.FOLDER_PATH.nameId)) {
                // Folder
                val mimeType: String = prefs.getString(R.string.prefkey_folder_mime_type, "resource/folder")!!
                val folderIntent = Intent(Intent.ACTION_VIEW).apply {
                    // Below Android N the item's uri is used; from N on, the row's value string is
                    // parsed into a Uri instead.
                    when {
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) -> {
                            setDataAndType(propertyItem.uri, mimeType)
                        }
                        else -> {
                            setDataAndType(Uri.parse(propertyItem.value), mimeType)
                        }
                    }
                }

                context.startActivity(folderIntent)
                true
            }
            else if (propertyItem.canView && isView) {
                // View
                val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = propertyItem.uri
                }
                context.startActivity(viewIntent)
                true
            }
            else if (propertyItem.canShare && !isView) {
                // Share
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_STREAM, propertyItem.uri)
                    type = propertyItem.uri?.let { context.contentResolver.getType(it) } ?: "*/*"
                }
                context.startActivity(shareIntent)
                true
            }
            else {
                // Reached when the item's canView or canShare flag does not match the requested
                // action.
                false
            }
        }
        catch (e: Exception) {
            // Any exception, such as no activity able to handle the intent, is logged and gives
            // false, which makes the row menu show its error toast.
            logE(e)
            false
        }
    }

    /**
     * Change the property.
     * @param propertyItem property item
     */
    private fun changeByPropertyItem(propertyItem: PropertyItem?, view: View): Boolean {
        propertyItem ?: return false

        // Title
        if (propertyItem.title == context.getString(MediaProperty.CHARACTER_ENCODING.nameId)) {
            // Show character encoding dialog
            val keyEncoding = when (propertyItem.type) {
                // Media and lyrics each keep their own preference keys for the encoding name and
                // the forced flag. Any other type returns false without showing a dialog.
                PropertyItemType.MEDIA -> Pair(
                    "prefkey_media_encoding",
                    "prefkey_media_encoding_forced"
                )
                PropertyItemType.LYRICS -> Pair(
                    "prefkey_lyrics_encoding",
                    "prefkey_lyrics_encoding_forced"
                )
                else -> return false
            }
            // The dialog starts from the saved values, defaulting to ISO-8859-1 and not forced.
            val encodingDialog = EncodingDialogFragment.newInstance(
                prefs.getString(keyEncoding.first, Const.ENCODING_ISO_8859_1)!!,
                prefs.getBoolean(keyEncoding.second, false)
            )
            encodingDialog.setClickListener(object : DialogClickListener {
                override fun onClick(dialog: DialogInterface, which: Int, bundle: Bundle?) {
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // On positive, a null bundle stores a null encoding and false. The
                            // matching property is then reset through the controller.
                            prefs.putString(keyEncoding.first, bundle?.getString("ARG_RESULT_ENCODING"))
                            prefs.putBoolean(keyEncoding.second, bundle?.getBoolean("ARG_RESULT_FORCED", false) ?: false)

                            when (propertyItem.type) {
                                PropertyItemType.MEDIA -> playerController.resetMediaProperty()
                                PropertyItemType.LYRICS -> playerController.resetLyricsProperty()
                                else -> {}
                            }
                        }
                    }
                }
            })
            encodingDialog.show(activity as FragmentActivity)
        }
        else {
            // Change
            when (propertyItem.type) {
                // Rows other than the encoding row can change only album art or lyrics. Any other
                // type does nothing but still returns true.
                PropertyItemType.ALBUM_ART -> changeAlbumArt(view)
                PropertyItemType.LYRICS -> changeLyrics(view)
                else -> {}
            }
        }
        return true
    }

    /**
     * Save scroll position
     */
    fun saveScrollPosition() {
        val listView = tabBinding.propertyListView
        val index: Int
        val top: Int
        // Saves the first visible position and the pixel offset of its top. An empty or not yet
        // laid out list saves 0 and 0.
        if (listView.count > 0 && listView.getChildAt(0) != null) {
            index = listView.firstVisiblePosition
            val view = listView.getChildAt(0)
            // top is negative when the first row is partly scrolled off; for example, -15 restores
            // the same partial offset.
            top = view.top
        }
        else {
            index = 0
            top = 0
        }
        prefs.putInt(PREFKEY_PROPERTY_LIST_SCROLL_POSITION, index)
        prefs.putInt(PREFKEY_PROPERTY_LIST_SCROLL_TOP, top)
    }

    /**
     * Load scroll position
     */
    private fun loadScrollPosition() {
        val listView = tabBinding.propertyListView
        val i = prefs.getInt(PREFKEY_PROPERTY_LIST_SCROLL_POSITION, 0)
        val t = prefs.getInt(PREFKEY_PROPERTY_LIST_SCROLL_TOP, 0)
        // A saved index outside the current item count is ignored, leaving the list at its default
        // position.
        if (i >= 0 && i < listView.count) {
            listView.setSelectionFromTop(i, t)
        }
    }

    // The preference keys hold the index and top offset written by saveScrollPosition and read by
    // loadScrollPosition.
    companion object {

        /** Tag name  */
        const val TAG_NAME = "TAB_PROPERTY"

        /** Preference key - Property list scroll position  */
        private const val PREFKEY_PROPERTY_LIST_SCROLL_POSITION = "property_list_scroll_position"
        /** Preference key - Property list scroll top  */
        private const val PREFKEY_PROPERTY_LIST_SCROLL_TOP = "property_list_scroll_top"

    }

}
