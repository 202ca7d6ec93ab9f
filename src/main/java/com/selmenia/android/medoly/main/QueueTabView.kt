/*
 * Shows the player's queue as a drag-sortable list inside a tab and routes the user's actions to
 * playerController. Taps, long presses and the tab's popup menu call player methods directly or
 * open dialogs, whose DialogClickListener callbacks call the player and sometimes reload the list
 * through updateView. The touch listener and the scroll observer share the isTouching and
 * isTouchScrolling flags. scrollCurrentPosition and canScrolling read those flags so the list does
 * not auto-scroll while the user is handling it. initialize runs from onFinishInflate and must
 * finish before any member that uses tabBinding or popupBinding is called.
 */
package com.selmenia.android.medoly.main

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity

import com.mobeta.android.dslv.DragSortController
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutTabQueueBinding
import com.selmenia.android.medoly.databinding.PopupTabQueueBinding
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.PlaylistControlDialogFragment
import com.selmenia.android.medoly.dialog.PlaylistOptionDialogFragment
import com.selmenia.android.medoly.dialog.RecentlyPlayedDialogFragment
import com.selmenia.android.medoly.dialog.RemoveQueueDialogFragment
import com.selmenia.android.medoly.dialog.SortItemDialogFragment
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.queue.QueueItem
import com.selmenia.android.medoly.queue.QueueSortOrder
import com.selmenia.android.medoly.util.toFileUri
import com.selmenia.android.medoly.util.toUri
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.InsertActionType

class QueueTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
        AbstractTabView(context, attrs) {

    /** Current touching. */
    private var isTouching = false
    /** Current touch scrolling. */
    private var isTouchScrolling = false
    /** True if selected list media by touching. */
    internal var isTouchSelectedMedia = false

    /** Binding data */
    private lateinit var tabBinding: LayoutTabQueueBinding

    /** Popup menu item. */
    private lateinit var popupBinding: PopupTabQueueBinding

    /** Queue list adapter */
    internal val cursorAdapter = QueueCursorAdapter(this.activity as FragmentActivity, this.playerController)

    /**
     * Property initializers run in declaration order before this block, so cursorAdapter already
     * exists here. The tab label and icon are set even in edit mode, unlike the rest of the setup.
     */
    init {
        tabWidgetTextView.setText(R.string.tab_queuelist_name)
        tabWidgetImageView.setImageResource(R.drawable.ic_queue)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // In the layout preview the bindings, adapter and player are never touched, so the view
        // renders without them.
        if (isInEditMode) return
        // Setup waits for inflation to finish because binding needs the view's children to exist.
        initialize()
    }

    /**
     * initialize
     */
    @Suppress("InflateParams")
    private fun initialize() {
        // This is the first assignment of the lateinit tabBinding, so calling updateView or
        // scrollCurrentPosition before this point throws.
        tabBinding = LayoutTabQueueBinding.bind(this)

        // List controller
        val controller = DragSortController(tabBinding.queueListView).apply {
            // Both sorting and fling removal start only from the row's queueItemImage, so a drag
            // on the rest of the row stays an ordinary tap or scroll.
            isSortEnabled = true
            isRemoveEnabled = true
            setDragInitMode(DragSortController.ON_DRAG)
            setRemoveMode(DragSortController.FLING_REMOVE)
            setDragHandleId(R.id.queueItemImage)
            setFlingHandleId(R.id.queueItemImage)
        }

        // List view
        tabBinding.queueLayout.run {
            tabBinding.queueListView.run {
                isFocusable = false
                isFocusableInTouchMode = false
                // Dragging starts off. The edit-mode menu entry toggles it, and the click listener
                // checks it to decide whether a tap on the image changes play state.
                isDragEnabled = false
                setMaxScrollSpeed(2.0f)
                // The same controller also receives touches that gestureTouchListener does not
                // consume, through the touch listener below.
                setFloatViewManager(controller)
                setOnItemClickListener(queueItemClickListener)
                setOnItemLongClickListener(queueItemLongClickListener)
            }
        }

        // Popup menu
        val binding = PopupTabQueueBinding.inflate(LayoutInflater.from(context))
        // All seven entries share menuClick, which dispatches on the clicked view's id.
        binding.tabQueueRecentlyPlayedTextView.setOnClickListener(menuClick)
        binding.tabQueueControlPlaylistTextView.setOnClickListener(menuClick)
        binding.tabQueueSavePlaylistTextView.setOnClickListener(menuClick)
        binding.tabQueueSortTextView.setOnClickListener(menuClick)
        binding.tabQueueEditModeTextView.setOnClickListener(menuClick)
        binding.tabQueueChangeStateTextView.setOnClickListener(menuClick)
        binding.tabQueueRemoveTextView.setOnClickListener(menuClick)
        popupBinding = binding

        tabBinding.queueListView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // isTouching is set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isTouching = true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isTouching = false
                }
                return try {
                    // gestureTouchListener sees each event first, and the drag-sort controller
                    // sees it only when that listener returns false. An exception from either one
                    // is caught, and the event is then reported as not handled.
                    if (gestureTouchListener.onTouch(v, event)) true else controller.onTouch(v, event)
                } catch (e: Exception) {
                    false
                }
            }
        })
        // Removing before adding keeps at most one registration of this listener on the observer
        // if setup runs again.
        tabBinding.queueListView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        tabBinding.queueListView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        tabBinding.queueListView.adapter = cursorAdapter

        // Popup menu
        popupWindow?.apply {
            // When popupWindow is null, the menu content is never attached and showPopupWindow
            // shows nothing.
            contentView = popupBinding.root
            setAnimationStyle(R.style.AnimationSlideBottomInOut)
        }

        // Loads the adapter so the list is filled as soon as the view is ready.
        updateView()
    }

    override fun showPopupWindow() {
        popupBinding.run {
            // On an empty queue, only the recently played and playlist control entries can show.
            if (playerController.queueCount > 0) {
                tabQueueSavePlaylistTextView.visibility = View.VISIBLE
                tabQueueSortTextView.visibility = View.VISIBLE
                tabQueueEditModeLayout.visibility = View.VISIBLE
                tabQueueEditModeCheckBox.visibility = View.VISIBLE
                tabQueueEditModeTextView.visibility = View.VISIBLE
                tabQueueChangeStateTextView.visibility = View.VISIBLE
                tabQueueRemoveTextView.visibility = View.VISIBLE
            } else {
                tabQueueSavePlaylistTextView.visibility = View.GONE
                tabQueueSortTextView.visibility = View.GONE
                tabQueueEditModeLayout.visibility = View.GONE
                tabQueueEditModeCheckBox.visibility = View.GONE
                tabQueueEditModeTextView.visibility = View.GONE
                tabQueueChangeStateTextView.visibility = View.GONE
                tabQueueRemoveTextView.visibility = View.GONE
            }

            // The entry is hidden only when the stored string is exactly "0". An unset preference
            // falls back to "100", and any other text keeps it visible.
            val recentlyPlayedCount = prefs.getString(context.getString(R.string.prefkey_media_recently_played_count), "100")
            if ("0" == recentlyPlayedCount) {
                tabQueueRecentlyPlayedTextView.visibility = GONE
            } else {
                tabQueueRecentlyPlayedTextView.visibility = VISIBLE
            }
            // The checkbox is synced each time the menu opens because the edit-mode toggle in
            // menuClick does not update it.
            tabQueueEditModeCheckBox.isChecked = tabBinding.queueListView.isDragEnabled

            val dypad = 0
            val dxpad = balloonSize

            popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Both branches keep the balloon's centre over the widget's centre. With a widget
            // width of 200, balloonSize of 40 and a popup width of 300, popupPadding is 80 and
            // showPadding is 130. The balloon is then padded 80 and the popup offset is 0, so the
            // centre sits at 80+20=100. With a popup width of 100, showPadding is 30, the padding
            // is 30 and the offset is 50, so the centre sits at 50+30+20=100.
            val popupPadding = (widgetLayout.measuredWidth - dxpad) / 2
            val showPadding = (popupBinding.root.measuredWidth - dxpad) / 2
            val padding = if (popupPadding > showPadding) showPadding else popupPadding
            val messagePadding = (popupPadding - showPadding).let { if (it < 0) 0 else it }
            popupBinding.popupMenuBalloon.setPadding(padding, dypad, dypad, dypad)
            // A negative y offset lifts the popup above the anchor so that its bottom overlaps the
            // widget by balloonSize pixels.
            popupWindow?.showAsDropDown(widgetLayout, messagePadding, -(popupBinding.root.measuredHeight + widgetLayout.measuredHeight - dxpad))
        }
    }

    override fun updateWidget() {
        // The tab shows progress while the queue's progress has not completed.
        setProgress(playerController.isQueueProgressCompleted.not())
    }

    override fun updateView() {
        // Reloads the list from the adapter's data. It runs at setup, after a sort and after a
        // reserve toggle.
        cursorAdapter.load()
    }

    /**
     * Clears the touch scrolling flag once scrolling has stopped.
     */
    private val scrollDetectionTask = Runnable {
        // Runs once no scroll change has arrived for SCROLL_DETECTION_INTERVAL ms.
        if (isTouchScrolling) {
            isTouchScrolling = false
        }
    }

    /**
     * Marks scrolling during touch and restarts the scroll end detection.
     */
    private val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // Only scrolls that happen while a finger is down count as touch scrolling. Scrolls
            // caused by code leave the flag alone.
            if (isTouching) {
                isTouchScrolling = true
            }
            // Each scroll change reposts the task, so the flag clears 100 ms after the last
            // change. When handler is null, nothing is posted and the flag stays set until
            // resetCanScrolling runs.
            handler?.let {
                it.removeCallbacks(scrollDetectionTask)
                it.postDelayed(scrollDetectionTask, SCROLL_DETECTION_INTERVAL.toLong())
            }
        }
    }

    fun canScrolling(): Boolean {
        // Returns true only when no finger is down and no touch scroll happened within the last
        // detection interval.
        return !isTouching && !isTouchScrolling
    }

    /**
     * Clears both flags directly, without waiting for an ACTION_UP event or the delayed task.
     */
    fun resetCanScrolling() {
        isTouchScrolling = false
        isTouching = false
    }

    /**
     * Scroll runnable.
     */
    private val scrollRunnable = Runnable {
        // Puts the current queue row near the vertical middle. With a list height of 1000 and an
        // item size of 120, the row's top goes at 440, so its centre is at 500.
        val height = tabBinding.queueListView.height - resources.getDimensionPixelSize(R.dimen.item_size_medium)
        tabBinding.queueListView.setSelectionFromTop(playerController.currentQueuePosition, height / 2)
    }

    /**
     * Scroll to current position.
     */
    fun scrollCurrentPosition(forced: Boolean) {
        // Cancels any pending scroll, so repeated calls collapse into one scroll 100 ms after the
        // last call.
        tabBinding.queueListView.removeCallbacks(scrollRunnable)
        if (!forced) {
            // A tap that started playback sets this flag. The next non-forced call uses it up and
            // skips one scroll, so the list does not jump under the user's finger.
            if (isTouchSelectedMedia) {
                isTouchSelectedMedia = false
                return
            }
            // A non-forced request is also dropped while the user is touching or touch scrolling.
            if (isTouching || isTouchScrolling) return
        }

        // A forced request skips both checks and always schedules the scroll.
        tabBinding.queueListView.postDelayed(scrollRunnable, 100)
    }

    /**
     * Open the queue sort dialog.
     */
    private fun sortQueue() {
        val fragment = SortItemDialogFragment.newQueueSortInstance()
        fragment.setClickListener(DialogClickListener { _, which, _ ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val sortOrder = fragment.sortOrder
                    // The chosen order is saved before it is applied to the queue, and the list is
                    // reloaded afterwards.
                    QueueSortOrder.savePreferenceSortOrder(context, sortOrder, false)
                    playerController.sortQueueItem(sortOrder)
                    updateView()
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }

    /**
     * Open recently played list.
     */
    private fun openRecentlyPlayed() {
        val fragment = RecentlyPlayedDialogFragment.newInstance()
        fragment.setClickListener(DialogClickListener { _, which, param ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Only the map's values are used, as file paths. A missing or empty result
                    // shows a toast and adds nothing.
                    val checkedList = param?.getSerializable("ARG_RESULT_CHECKED_MAP") as? Map<String, String>
                    if (checkedList.isNullOrEmpty()) {
                        toast(context, R.string.error_dialog_recently_played_nomedia)
                        return@DialogClickListener
                    }
                    // The listener is set before startInsert, which receives the item count. The
                    // queue is filled only when onInsertAction runs.
                    activity.setOnInsertActionListener(object : InsertAction.OnInsertActionListener {
                        override fun onInsertAction(insertAction: InsertAction) {
                            val uriList = ArrayList<Uri>(checkedList.size)
                            checkedList.values.forEach { path ->
                                (path as String).toFileUri()?.let {
                                    uriList.add(it)
                                }
                            }
                            playerController.addQueueByUri(uriList, insertAction, context.getString(R.string.title_dialog_recently_played))
                        }
                    })
                    activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.RecentlyPlayed), checkedList.size)
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }

    /**
     * Open the playlist control dialog.
     */
    private fun controlPlaylist() {
        val fragment = PlaylistControlDialogFragment.newInstance()
        fragment.setClickListener(DialogClickListener { _, which, param ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Confirming with no playlist checked only shows a message.
                    if (!fragment.isChecked) {
                        toast(context, R.string.playlist_control_dialog_message_select_playlist)
                        return@DialogClickListener
                    }
                    val items = fragment.checkedItemList
                    val idList = items.map { it._id }

                    // Builds the title from the checked names, for example "Rock, Jazz" for two
                    // playlists.
                    val sb = StringBuilder()
                    for (it in items) {
                        if (sb.isNotEmpty()) {
                            sb.append(", ")
                        }
                        sb.append(it.name)
                    }

                    activity.setOnInsertActionListener(object : InsertAction.OnInsertActionListener {
                        override fun onInsertAction(insertAction: InsertAction) {
                            playerController.loadPlayLists(idList, insertAction, sb.toString())
                        }
                    })
                    // The count passed is the number of checked playlists, and the chosen insert
                    // action comes from the OpenPlaylist type.
                    activity.startInsert(InsertAction.loadInsertAction(context, InsertActionType.OpenPlaylist), idList.size)
                }
                // Delete button
                -10 -> {
                    param?.let {
                        it.getLongArray("RESULT_KEY_DELETE_ID_LIST")?.let { list ->
                            playerController.deletePlayLists(list)
                            return@DialogClickListener
                        }
                        it.getParcelableArrayList<Uri>("RESULT_KEY_DELETE_URI_LIST")?.let { list ->
                            playerController.deletePlayLists(list)
                            return@DialogClickListener
                        }
                    }
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }

    /**
     * Open the playlist save dialog.
     */
    private fun savePlaylist() {
        // An empty queue shows a message instead of opening the save dialog.
        if (playerController.queueCount <= 0) {
            toast(context, R.string.playlist_option_dialog_message_queue_empty)
            return
        }

        // The dialog is given the current queue title from the player state.
        val fragment = PlaylistOptionDialogFragment.newInstance(playerController.stateData.param.queueTitle)
        fragment.setClickListener(DialogClickListener { _, which, param ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // A missing result means saving to the default store with id -1 and a null
                    // name. The file path is taken only when the dialog reports false.
                    val savePlaylistFile = param?.getBoolean("RESULT_PARAM_PLAYLIST_IS_FILE", true) ?: true
                    if (savePlaylistFile) {
                        val playlistId = param?.getLong("RESULT_PARAM_PLAYLIST_ID", -1) ?: -1
                        val playlistName = param?.getString("RESULT_PARAM_PLAYLIST_NAME")
                        playerController.savePlaylistDefault(playlistName, playlistId)
                    } else {
                        // The URI is null when the dialog returns no URI string.
                        val playlistUri = param?.getString("RESULT_PARAM_PLAYLIST_URI")?.toUri()
                        val isAbsolute = param?.getBoolean("RESULT_PARAM_PLAYLIST_IS_ABSOLUTE", false) ?: false
                        playerController.savePlaylistFile(playlistUri, isAbsolute)
                    }
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }


    /**
     * Open the queue remove dialog.
     */
    private fun removeQueue() {
        if (playerController.queueCount <= 0) {
            toast(context, R.string.playlist_option_dialog_message_queue_empty)
            return
        }

        // -1 is passed when there is no current queue item.
        val id = playerController.queueItem?.id ?: -1
        val fragment = RemoveQueueDialogFragment.newInstance(id)
        fragment.setClickListener(DialogClickListener { _, which, _ ->
            when (which) {
                // Codes 1 to 4 remove the whole queue, the played items, the items before the
                // current one and the items after it. Any other code does nothing.
                1 -> {
                    playerController.removeQueueAll()
                }
                2 -> {
                    playerController.removeQueuePlayed()
                }
                3 -> {
                    playerController.removeQueueBefore()
                }
                4 -> {
                    playerController.removeQueueAfter()
                }
            }
        })
        fragment.show(activity as FragmentActivity)
    }

    /**
     * Queue item click.
     */
    private val queueItemClickListener = object : AdapterView.OnItemClickListener {

        // -1 means no tap is pending. tapTask resets it TAP_SPAN ms after the last first tap.
        private var tappedPosition: Int = -1
        private val tapHandler: Handler = Handler()

        private val tapTask = object : Runnable {
            override fun run() {
                tappedPosition = -1
                tapHandler.removeCallbacks(this)
            }
        }
        private val TAP_SPAN = 500.toLong()

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // In edit mode, a tap on the row image toggles that item's play state instead of
            // selecting it.
            if (cursorAdapter.isImageTouched && tabBinding.queueListView.isDragEnabled) {
                playerController.changePlayState(position)
                return
            }

            // Double tap
            if (tappedPosition >= 0 && tappedPosition == position) {
                activity.showMediaTab("TAB_FACE", true)
                tapHandler.removeCallbacks(tapTask)
                tappedPosition = -1
                return
            }

            // The 500 ms window restarts on every first tap, whether or not playback started.
            val isPlayed = playerController.selectAndPlay(position)
            tapHandler.removeCallbacks(tapTask)
            tapHandler.postDelayed(tapTask, TAP_SPAN)
            tappedPosition = position

            if (isPlayed && prefs.getBoolean(R.string.prefkey_main_queue_tap_return, false)) {
                activity.showMediaTab("TAB_FACE", true)
            }
            // When playback started, the next non-forced scrollCurrentPosition call is skipped.
            isTouchSelectedMedia = isPlayed
        }
    }

    /**
     * Queue item long click.
     */
    private val queueItemLongClickListener = object : AdapterView.OnItemLongClickListener {

        override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
            val popup = PopupMenu(context, view)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.queue_item_popup, popup.menu)

            // Initialize
            val queueId: Long = view.findViewById<View>(R.id.queueItemNo).tag as Long
            // A row counts as reserved only when a reservation exists (a non-negative id) and it
            // matches this row.
            val isReserved = playerController.reservedQueueId >= 0 && playerController.reservedQueueId == queueId

            // Set reserved
            if (playerController.queueItem == null) {
                // Reserving the next item is offered only while the player has a current item, and
                // the title switches between reserve and cancel.
                popup.menu.findItem(R.id.queue_popup_reserve_next).isVisible = false
            } else {
                popup.menu.findItem(R.id.queue_popup_reserve_next).isVisible = true
                if (isReserved) {
                    popup.menu.findItem(R.id.queue_popup_reserve_next).setTitle(R.string.queue_popup_cancel_next)
                } else {
                    popup.menu.findItem(R.id.queue_popup_reserve_next).setTitle(R.string.queue_popup_reserve_next)
                }
            }

            // The first row hides the up and first entries, and the last row hides the down and
            // last entries. A single-row list hides all four.
            if (position <= 0) {
                popup.menu.findItem(R.id.queue_popup_first).isVisible = false
                popup.menu.findItem(R.id.queue_popup_up).isVisible = false
            }

            if (position >= tabBinding.queueListView.count - 1) {
                popup.menu.findItem(R.id.queue_popup_down).isVisible = false
                popup.menu.findItem(R.id.queue_popup_last).isVisible = false
            }

            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.queue_popup_play_state -> playerController.changePlayState(position)
                        R.id.queue_popup_reserve_next -> {
                            if (isReserved) {
                                // Toggles the reservation, then reloads the list so the row
                                // reflects the change.
                                playerController.reservedQueueId = -1L
                            } else {
                                playerController.reservedQueueId = queueId
                            }
                            updateView()
                        }
                        R.id.queue_popup_up -> playerController.moveQueuePosition(position, position - 1)
                        R.id.queue_popup_down -> playerController.moveQueuePosition(position, position + 1)
                        R.id.queue_popup_first -> playerController.moveQueuePosition(position, 0)
                        R.id.queue_popup_last -> playerController.moveQueuePosition(position, tabBinding.queueListView.count - 1)
                        // View and share follow one path, and share gets true for view and false
                        // for share. An exception shows a share error toast. When getQueue returns
                        // null, nothing happens.
                        R.id.queue_popup_view, R.id.queue_popup_share -> {
                            try {
                                playerController.getQueue(queueId)?.let {
                                    QueueItem.createQueueItem(context, it)?.media?.share(item.itemId == R.id.queue_popup_view)
                                }
                            } catch (e: Exception) {
                                toast(context, R.string.error_share)
                            }
                        }
                        R.id.queue_popup_remove -> playerController.removeQueueByIndex(position)
                        else -> return false
                    }
                    return true
                }
            })

            popup.show()
            return true
        }
    }

    /** Menu item click */
    private val menuClick = View.OnClickListener { v ->
        popupWindow?.dismiss()

        // The popup is dismissed before any action, so the dialogs open without it.
        when (v.id) {
            R.id.tabQueueRecentlyPlayedTextView -> openRecentlyPlayed()
            R.id.tabQueueControlPlaylistTextView -> controlPlaylist()
            R.id.tabQueueSavePlaylistTextView -> savePlaylist()
            R.id.tabQueueSortTextView -> sortQueue()
            R.id.tabQueueEditModeTextView -> {
                // Toggles drag sorting. The toast appears only when entering edit mode.
                tabBinding.queueListView.isDragEnabled = tabBinding.queueListView.isDragEnabled.not()
                if (tabBinding.queueListView.isDragEnabled) {
                    toast(context, R.string.message_main_queue_edit_mode)
                }
            }
            // The no-argument overload is used here, unlike the per-row calls that pass a
            // position.
            R.id.tabQueueChangeStateTextView -> playerController.changePlayState()
            R.id.tabQueueRemoveTextView -> removeQueue()
        }
    }

    /**
     * SCROLL_DETECTION_INTERVAL is the quiet time, in ms, after which touch scrolling counts as
     * ended.
     */
    companion object {
        /** Tab tag name */
        const val TAG_NAME = "TAB_QUEUE"

        /** Interval of detecting scroll */
        private const val SCROLL_DETECTION_INTERVAL = 100
    }

}
