/*
 * Runs the main player screen. It shows three content pages (queue, face and property) in a
 * ViewPager kept in step with a tab host, a side drawer listing playlists and plugins, and bottom
 * seek, loop and play bars. Between onStart and onStop a broadcast receiver turns each player
 * event into a refresh of only the affected views. During playback, PlayInfoUpdateTask runs every
 * 100 ms on a single-thread scheduled executor and posts time and lyrics updates through the UI
 * handler. Top (0–2) and bottom (0–5) screen scale levels hide more and more of the screen's
 * controls and are stored per orientation in prefs. Keyboard shortcuts are mapped to playback, tab
 * switching and other screens.
 */
package com.selmenia.android.medoly.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.AbstractActivity
import com.selmenia.android.medoly.MedolyErrorHandler
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.data.Lyrics
import com.selmenia.android.medoly.databinding.ActivityMainBinding
import com.selmenia.android.medoly.db.ContentProviderHelper
import com.selmenia.android.medoly.dialog.DialogClickListener
import com.selmenia.android.medoly.dialog.ExitDialogFragment
import com.selmenia.android.medoly.dialog.PluginDialogFragment
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.library.MediaProperty
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.player.registerPlayerEventReceiver
import com.selmenia.android.medoly.player.unregisterPlayerEventReceiver
import com.selmenia.android.medoly.queue.InsertAction
import com.selmenia.android.medoly.search.SearchActivity
import com.selmenia.android.medoly.setting.SettingsActivity
import com.selmenia.android.medoly.util.logD
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.value.ExitType
import com.selmenia.android.medoly.value.InsertActionType
import com.selmenia.android.medoly.value.SendingChangedState
import com.selmenia.android.medoly.value.SequenceLoop
import org.koin.android.ext.android.inject
import java.io.IOException
import java.util.Stack
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * メインアクティビティ
 */
class MainActivity : AbstractActivity() {

    /** 画面状態の最大化 */
    private var screenMaximize: Boolean = false

    /** タイトル */
    private lateinit var titleTextView: TextView
    /**
     * Reads and writes the custom title view inflated in initializeHeader, so it must not be used
     * before that method has run.
     */
    override var screenTitle: CharSequence?
        get() = titleTextView.text
        set(value) { titleTextView.text = value }


    // コンテントタブ
    private lateinit var binding: ActivityMainBinding

    /**
     * Inflated once in initializeMain and used by event handling, key handling and the update
     * task. Their page order (queue 0, face 1, property 2) is the numbering that showMediaTab and
     * the tab change listener rely on.
     */
    private lateinit var queueTabView: QueueTabView
    private lateinit var faceTabView: FaceTabView
    private lateinit var propertyTabView: PropertyTabView

    /**
     * Injected lazily through Koin and read only when the drawer content is built, to list every
     * playlist.
     */
    private val contentProviderHelper: ContentProviderHelper by inject()

    /**
     * playScheduleService is created in onStart and shut down and set to null in onStop.
     * playFuture is the periodic update scheduled on it while media plays. Between onStop and
     * onStart, scheduling through the null service is skipped by the safe call.
     */
    private var playScheduleService: ScheduledExecutorService? = null
    private var playFuture: ScheduledFuture<*>? = null
    /**
     * Holds the receiver returned at registration in onStart so that onStop can pass the same
     * instance to unregisterPlayerEventReceiver.
     */
    private var messageReceiver: BroadcastReceiver? = null

    /** UIスレッドへの投稿用 */
    private val handler = Handler()

    /** コントロール中か */
    private val isControlling: Boolean
        get() = binding.mediaSeekControlLayout.mediaSeekBarLayout.isMediaControlling()

    /**
     * The tab host index, which both sync listeners keep equal to the pager page. The update task
     * compares it with 1 to decide whether lyrics may scroll.
     */
    private val currentTabIndex: Int
        get() = binding.tabhost.currentTab

    /**
     * Entry point. It builds the views in a fixed order and then picks the first page to show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // エラー処理
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            // On an error launch none of the lateinit views are created. onStart, onResume and
            // onStop repeat this check so they do not touch uninitialized fields.
            return
        }

        // 画面初期化
        initializeMain()
        // Must follow initializeMain, because the title click handler and the drawer code use
        // binding and queueTabView.
        initializeHeader()
        initializeDrawer()
        // Shows the page named by the INIT_TAB extra, or the last saved page, and strips the extra
        // so it takes effect only once.
        setInitTab(intent)
    }

    /**
     * Called when the activity is already running and receives a new intent, for example another
     * share or a tab request.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // 共有データを受け取る
        receiveSharedData(intent)

        // Shared URIs from the new intent are handed to the insert flow first; the same intent
        // then decides which page is shown.
        setInitTab(intent)
    }

    /** メイン画面を初期化 */
    private fun initializeMain() {
        // Viewの設定
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // Each control bar is bound after data binding has inflated the layout, because the bars
        // are reached through the binding's included layouts.
        binding.mediaLoopControlLayout.mediaLoopBarLayout.bindLayout()
        binding.mediaSeekControlLayout.mediaSeekBarLayout.bindLayout()
        binding.mediaPlayControlLayout.mediaPlayBarLayout.bindLayout()

        // コンテントをインフレート
        val context = this@MainActivity
        // Inflated without a parent; the pager adapter attaches them as pages later.
        queueTabView = View.inflate(context, R.layout.layout_tab_queue, null) as QueueTabView
        faceTabView = View.inflate(context, R.layout.layout_tab_face, null) as FaceTabView
        propertyTabView = View.inflate(context, R.layout.layout_tab_property, null) as PropertyTabView

        // コンテントへのイベント伝播リスナを設定
        AbstractTabView.ScreenScaleListener { scale, side ->
            setScreenScaleRelative(scale, side, resources.configuration.orientation)
        }.run {
            // A single listener instance is shared by all three pages, so a scale gesture on any
            // page ends in setScreenScaleRelative with the current orientation.
            queueTabView.setScreenScaleListener(this)
            faceTabView.setScreenScaleListener(this)
            propertyTabView.setScreenScaleListener(this)
        }

        // タブの設定
        binding.tabhost.setup()

        // タブのアダプタの設定
        val pagerAdapter = MainTabPagerAdapter(context, binding.tabhost).apply {
            // The tag strings here match those accepted by showMediaTab, and the order of these
            // calls sets page indices 0, 1 and 2.
            addTab(queueTabView, "TAB_QUEUE")
            addTab(faceTabView, "TAB_FACE")
            addTab(propertyTabView, "TAB_PROPERTY")
        }

        // タブ変更時のイベントリスナを設定
        binding.tabhost.setOnTabChangedListener {
            // Moves the pager to the newly chosen tab. The queue page scrolls to the current item,
            // and the queue and face pages reset their scrolling state.
            binding.tabcontentViewPager.currentItem = binding.tabhost.currentTab
            when (currentTabIndex) {
                0 -> {
                    queueTabView.scrollCurrentPosition(true)
                    queueTabView.resetCanScrolling()
                }
                1 -> {
                    faceTabView.resetCanScrolling()
                }
            }
            // Refreshes play info at once, which starts the unsynced lyrics scroll only when the
            // face page (1) is shown and lyrics are loaded, and stops it otherwise. The index is
            // then saved as the default for the next launch.
            playInfoUpdateTask.runManually()
            prefs.putInt(R.string.prefkey_main_init_tab, currentTabIndex)
        }

        // タブコンテントのアダプタの設定
        binding.tabcontentViewPager.adapter = pagerAdapter
        // The first page mirrors the tab host. The page margin uses the same dimension as the
        // padding that setScreenScale adds or removes.
        binding.tabcontentViewPager.currentItem = binding.tabhost.currentTab
        binding.tabcontentViewPager.pageMargin = resources.getDimensionPixelSize(R.dimen.tab_border_width)

        // onPageSelected pushes the page back to the tab host, so a swipe and a tab tap both end
        // with the tab host and the pager on the same index.
        binding.tabcontentViewPager.addOnPageChangeListener(object:ViewPager.OnPageChangeListener {
            // True only between the start of a drag on the queue page and the next onPageScrolled
            // callback.
            private var isEdgeScrolling = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A drag that starts on the queue page and whose first scroll callback still
                // reports a pixel offset of 0 has not moved toward page 1, so the drawer is
                // opened. The flag is cleared after every callback, so only that first callback
                // counts.
                if (isEdgeScrolling && positionOffsetPixels == 0) {
                    takeDrawer()
                }
                isEdgeScrolling = false
            }

            override fun onPageSelected(position: Int) {
                binding.tabhost.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only drags on the first page arm the edge check. Dragging on the face or
                // property page never opens the drawer.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && currentTabIndex == 0) {
                    isEdgeScrolling = true
                }
            }
        })
    }

    /** ヘッダを初期化 */
    private fun initializeHeader() {
        // ツールバーの初期化
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // With home-as-up enabled, a tap on this launcher icon reaches onOptionsItemSelected as
        // android.R.id.home, which toggles the drawer.
        toolbar.setNavigationIcon(R.mipmap.ic_launcher) // Icon
        setSupportActionBar(toolbar)
        // アクションバーの初期化
        titleTextView = View.inflate(this@MainActivity, R.layout.textview_title, null) as TextView
        // Tapping the title jumps with animation to the queue page and scrolls it to the current
        // entry.
        titleTextView.setOnClickListener {
            showMediaTab("TAB_QUEUE", true)
            queueTabView.scrollCurrentPosition(true)
        }
        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayShowCustomEnabled(true)
            // The default title is turned off, so this focusable custom view is the only title
            // shown. Its text is driven by screenTitle.
            it.customView = titleTextView
            it.customView.isFocusable = true
        }
        // Kept in actionBar, which setScreenScale reads when it shows or hides the bar for top
        // scale levels.
        actionBar = supportActionBar
    }

    /** ドロワーの初期化 */
    private fun initializeDrawer() {


        // Drawer Listener
        binding.mainDrawerLayout.addDrawerListener(drawerListener)

        // Drawer
        binding.mainDrawerLayout.setOnTouchListener(object : View.OnTouchListener {
            // The touch listener opens the drawer on a quick touch. Each ACTION_DOWN pushes (y,
            // time). The next single-pointer MOVE pops entries newest first, skips any older than
            // 200 ms, and opens the drawer on the first one within 5 dp vertically. With density 3
            // the distance is 15 px: a down at y=400, t=1000 followed by a move at y=410, t=1050
            // gives 50 ms and 10 px, so the drawer opens and the event is consumed.
            private val ZERO_SCROLL_DOUBLE_TAP_ENABLE_TIME = 200 // ms
            private val ZERO_SCROLL_DOUBLE_TAP_ENABLE_DISTANCE = (5 * resources.displayMetrics.density).toInt()// dp

            // Each entry is the y position in pixels and the eventTime in milliseconds of one
            // ACTION_DOWN.
            internal var stroke = Stack<Pair<Int, Long>>()

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Multi-touch events are ignored and leave the stack unchanged. Every path returns
                // false unless the drawer is opened, so normal touch handling goes on.
                if (event.pointerCount == 1) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        stroke.push(Pair(event.y.toInt(), event.eventTime))
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        if (!stroke.isEmpty()) {
                            while (!stroke.isEmpty()) {
                                val (y, time) = stroke.pop()
                                // Entries that are too old are skipped; recent entries that are
                                // too far away are also popped without effect.
                                if (event.eventTime - time > ZERO_SCROLL_DOUBLE_TAP_ENABLE_TIME) {
                                    continue
                                } else if (Math.abs(y - event.y) <= ZERO_SCROLL_DOUBLE_TAP_ENABLE_DISTANCE) {
                                    stroke.clear()
                                    takeDrawer()
                                    return true
                                }
                            }
                            // A move that does not open the drawer empties the stack, so later
                            // moves in the same gesture cannot trigger it.
                            stroke.clear()
                        }
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        if (!stroke.isEmpty()) {
                            // On release the newest down entry is discarded. If that press lasted
                            // more than 200 ms, all older entries are dropped too.
                            val (_, time) = stroke.pop()
                            if (event.eventTime - time > ZERO_SCROLL_DOUBLE_TAP_ENABLE_TIME) {
                                stroke.clear()
                            }
                        }
                    }
                }
                return false
            }
        })

        // Menu
        binding.mainMenuTabLayout.addTab(binding.mainMenuTabLayout.newTab().setCustomView(View.inflate(this@MainActivity, R.layout.textview_tab, null) as TextView).apply {
            (customView as TextView).run {
                // Menu tab 0 is the playlist list and tab 1 the plugin list. These positions are
                // used as child indices of the view animator and as the saved selection index.
                setText(R.string.playlist)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0, 0)
                setLines(1)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // Shrinks the label uniformly from 14 sp down to 4 sp in 2 sp steps so that it
                // fits on one line.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 4, 14, 2, 2)
            }
        })
        binding.mainMenuTabLayout.addTab(binding.mainMenuTabLayout.newTab().setCustomView(View.inflate(this@MainActivity, R.layout.textview_tab, null) as TextView).apply {
            (customView as TextView).run {
                setText(R.string.plugin)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send, 0, 0, 0)
                setLines(1)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 4, 14, 2, 2)
            }
        })
        binding.mainMenuTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    // Going to the playlist page slides content in from the left. Going to the
                    // plugin page slides it in from the right.
                    binding.mainMenuTabContentViewAnimator.inAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_left_in)
                    binding.mainMenuTabContentViewAnimator.outAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_right_out)
                } else if (tab.position == 1) {
                    binding.mainMenuTabContentViewAnimator.inAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_right_in)
                    binding.mainMenuTabContentViewAnimator.outAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_left_out)
                }
                // Relies on the animator's children being in the same order as the menu tabs.
                binding.mainMenuTabContentViewAnimator.displayedChild = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) { }
            override fun onTabUnselected(tab: TabLayout.Tab) { }
        })

        // 初期タブ選択
        val tabIndex = prefs.getInt(PRE_KEY_MAIN_DRAWER_SELECTED_INDEX, 0)
        // The stored index is range-checked against the tab count. The listener is already
        // attached, so selecting a non-default tab also switches the animator content.
        if (tabIndex >= 0 && tabIndex < binding.mainMenuTabLayout.tabCount) {
            binding.mainMenuTabLayout.getTabAt(tabIndex)?.select()
        }

        // While a seek is in progress an overlay is shown above the control bars. Its horizontal
        // alignment follows the seek type.
        binding.mediaSeekControlLayout.mediaSeekBarLayout.setSeekChangeListener(object : MediaSeekBar.SeekChangeListener {
            override fun onSeekChange(seekType: Int, seekOn: Boolean) {
                if (seekOn) {
                    binding.mediaControlOverlayLayout.layoutParams.let {
                        val params = it as LinearLayout.LayoutParams
                        // The negative top margin lifts the overlay above the play bar, the seek
                        // bar and one control button. For example 48 + 32 + 40 px gives a
                        // topMargin of -120.
                        params.topMargin = -(binding.mediaPlayControlLayout.mediaPlayBarLayout.height + binding.mediaSeekControlLayout.mediaSeekBarLayout.height + resources.getDimensionPixelSize(R.dimen.control_button_size))
                        binding.mediaControlOverlayLayout.layoutParams = params
                    }
                    when (seekType) {
                        // Seek type 1 aligns the overlay to the end, type 2 to the start, and any
                        // other type centres it.
                        1 -> binding.mediaControlOverlayLayout.gravity = Gravity.END
                        2 -> binding.mediaControlOverlayLayout.gravity = Gravity.START
                        else -> binding.mediaControlOverlayLayout.gravity = Gravity.CENTER_HORIZONTAL
                    }
                    binding.mediaControlOverlayLayout.visibility = View.VISIBLE
                } else {
                    binding.mediaControlOverlayLayout.visibility = View.GONE
                }
            }
        })
        // Hidden at start; it appears only after a seek change with seekOn set.
        binding.mediaControlOverlayLayout.visibility = View.GONE
    }

    /** 初期タブの設定 */
    private fun setInitTab(intent: Intent?) {
        // 初期表示タブ取得
        val tab = intent?.extras?.getString(ARG_INIT_TAB_TAG)
        // Removing the extra means later calls with this same intent fall back to the saved page.
        intent?.removeExtra(ARG_INIT_TAB_TAG)

        // For example an INIT_TAB of "TAB_FACE" shows page 1. A missing or empty extra shows the
        // page saved by the tab change listener, or 0 if none was saved.
        if (!tab.isNullOrEmpty()) {
            // 指定あり
            showMediaTab(tab, false)
        } else {
            // デフォルト
            showMediaTab(prefs.getInt(R.string.prefkey_main_init_tab, 0), false)
        }
    }

    /**
     * メディアタブを表示
     * @param tabTag タブ名
     * @param smoothScroll スムーズスクロール
     */
    fun showMediaTab(tabTag: String?, smoothScroll: Boolean): Int {
        // Any unknown or null tag falls back to the queue page. The return value is the index
        // actually shown after clamping.
        val index = when(tabTag) {
            "TAB_QUEUE" -> 0
            "TAB_FACE" -> 1
            "TAB_PROPERTY" -> 2
            else -> 0
        }
        return showMediaTab(index, smoothScroll)
    }

    /**
     * メディアタブを表示
     * @param index インデックス
     * @param smoothScroll スムーズスクロール
     */
    private fun showMediaTab(index: Int, smoothScroll: Boolean): Int {
        // Clamps to the three pages, so a stale saved value of 7 shows page 2 and -1 shows page 0.
        // Setting the pager item fires onPageSelected, which updates the tab host.
        val tabIndex = when {
            index < 0 -> 0
            index > 2 -> 2
            else -> index
        }
        binding.tabcontentViewPager.setCurrentItem(tabIndex, smoothScroll)
        return tabIndex
    }

    /** 共有データの受け取り */
    private fun receiveSharedData(receivedIntent: Intent?) {
        // Collects URIs from VIEW (the intent data), SEND (a single EXTRA_STREAM that is a Uri) or
        // SEND_MULTIPLE (the Uri entries of the stream list; others are dropped). Any other action
        // yields null.
        if (receivedIntent == null) return
        // Data
        val uriList = when (receivedIntent.action) {
            Intent.ACTION_VIEW -> receivedIntent.data?.let { listOf(it) }
            Intent.ACTION_SEND ->
                receivedIntent.extras?.get(Intent.EXTRA_STREAM).let {
                    (it as? Uri)?.let { uri -> listOf(uri) }
                }
            Intent.ACTION_SEND_MULTIPLE -> {
                val uriList = mutableListOf<Uri>()
                receivedIntent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.run {
                    forEach { parcelable ->
                        (parcelable as? Uri)?.let { uri ->
                            uriList.add(uri)
                        }
                    }
                }
                uriList
            }
            else -> null
        }

        // Nothing is inserted when the action is unrelated or no Uri was found.
        if (uriList.isNullOrEmpty()) {
            return
        }

        // Listener
        onInsertActionListener = InsertAction.OnInsertActionListener { insertAction ->
            playerController.insertMedia(insertAction, uriList)
        }
        // Start
        val insertAction = InsertAction.loadInsertAction(this, InsertActionType.Share)
        // The listener is assigned before startInsert, so any insert action later delivered to it
        // inserts this uriList. The list size is passed along as the item count.
        startInsert(insertAction, uriList.size)
        // インテントクリア
        intent.run {
            // Clears the action, data and stream of the activity's intent, so the call in onStart
            // finds nothing the next time and the same share is not inserted twice.
            action = null
            data = null
            removeExtra(Intent.EXTRA_STREAM)
        }

    }

    /**
     * A full refresh in a fixed order: title and seek bar, page views, queue, play state and
     * scheduling, screen state, then queue counter text. Finally the queue scrolls to the current
     * item without animation.
     */
    private fun showData() {
        try {
            setMediaInfo()
            updateMediaInfo()
            updateQueueInfo()
            updatePlayInfo()
            updateScreenState()
            updateQueueCounterStatus()
            queueTabView.scrollCurrentPosition(false)
        } finally { /* do nothing */ }
    }

    override fun onStart() {
        super.onStart()
        // Without this check an error launch would reach the lateinit views, which onCreate
        // skipped creating.
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            return
        }

        // BradCast
        messageReceiver = registerPlayerEventReceiver(this) { event, _ ->
            when(event) {
                // INITIALIZED repeats the full refresh that onStart performs.
                SendingChangedState.INITIALIZED -> {
                    showData()
                }
                // A new track. An IOException from setMediaInfo is only logged, so the remaining
                // views still refresh. The face page resets its scroll and jumps to the current
                // lyric line.
                SendingChangedState.MEDIA -> {
                    try {
                        setMediaInfo()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    updateQueueInfo()
                    updateMediaInfo()
                    updatePlayInfo()
                    updateQueueCounterStatus()

                    faceTabView.scrollReset()
                    faceTabView.scrollLyricsCurrent(true)
                }
                // Queue and play changes refresh the same three parts: the list, the play state
                // with its periodic task, and the counter.
                SendingChangedState.QUEUE -> {
                    updateQueueInfo()
                    updatePlayInfo()
                    updateQueueCounterStatus()
                }
                SendingChangedState.PLAY -> {
                    updateQueueInfo()
                    updatePlayInfo()
                    updateQueueCounterStatus()
                }
                // A seek only moves the position, so a single manual update of time and lyrics is
                // enough.
                SendingChangedState.SEEK -> {
                    playInfoUpdateTask.runManually()
                }
                SendingChangedState.LOOP -> {
                    updateQueueCounterStatus()
                    playInfoUpdateTask.runManually()
                }
                // updateScreenState writes the plain counter, and updateQueueCounterStatus then
                // overwrites it with the loop suffix, so the order of these calls matters.
                SendingChangedState.SEQUENCE -> {
                    updateQueueInfo()
                    updateScreenState()
                    updateQueueCounterStatus()
                }
                SendingChangedState.PARAM -> {
                    faceTabView.setViewValue()
                    updateScreenState()
                    updateQueueCounterStatus()
                }
                SendingChangedState.REQUEST -> {
                    faceTabView.updateWidget()
                    propertyTabView.updateWidget()
                }
                // Album art and property data load asynchronously, so only the views that show
                // them are redrawn.
                SendingChangedState.ALBUM_ART_LOADED -> {
                    propertyTabView.updateView()
                    faceTabView.updateAlbumArt()
                    faceTabView.updateWidget()
                }
                // The manual update runs last, so newly loaded lyrics can start scrolling if the
                // face page is visible.
                SendingChangedState.LYRICS_LOADED -> {
                    propertyTabView.updateView()
                    faceTabView.updateView()
                    faceTabView.updateWidget()
                    playInfoUpdateTask.runManually()
                }
                SendingChangedState.PROPERTY_LOADED -> {
                    propertyTabView.updateView()
                }
                SendingChangedState.SCROLL_QUEUE -> {
                    queueTabView.scrollCurrentPosition(false)
                }
                SendingChangedState.SCROLL_FACE -> {
                    playInfoUpdateTask.runManually()
                }
                // Requests from elsewhere to show a page switch with animation.
                SendingChangedState.VIEW_QUEUE -> {
                    showMediaTab("TAB_QUEUE", true)
                    queueTabView.scrollCurrentPosition(false)
                }
                SendingChangedState.VIEW_FACE -> {
                    showMediaTab("TAB_FACE", true)
                }
                SendingChangedState.VIEW_PROPERTY -> {
                    showMediaTab("TAB_PROPERTY", true)
                }
                // A device change rescrolls the queue and restyles the face page.
                SendingChangedState.DEVICE -> {
                    queueTabView.scrollCurrentPosition(false)
                    faceTabView.setStyle(false, false)
                }
            }
        }

        // Executor
        playScheduleService = Executors.newSingleThreadScheduledExecutor()

        // ポップアップを閉じる
        closePopup()
        // 情報表示
        showData()
        // 共有データを受け取る
        receiveSharedData(intent)


    }

    override fun onResume() {
        super.onResume()
        // エラーチェック
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            return
        }
        // After a locale change the activity is recreated and the flag cleared, so the next resume
        // takes the else branch.
        if (prefs.getBoolean("pref_locale_changed", false)) {
            // 言語変更時は再起動
            recreate()
            prefs.putBoolean("pref_locale_changed", false)
        } else {
            // The saved scale for the current orientation is applied again on every resume,
            // including its window flags.
            loadScreenScale(resources.configuration.orientation)
        }
    }

    override fun onStop() {
        super.onStop()
        if (MedolyErrorHandler.isErrorLaunch(this)) {
            return
        }

        // Any keep-screen-on flag set elsewhere is dropped while the screen is not visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Lets the property page record its scroll position while it is hidden.
        propertyTabView.saveScrollPosition()

        // 再生状態の定期更新タスクを解除
        playFuture?.cancel(false)
        playInfoUpdateTask.runManually()
        playScheduleService?.shutdownNow()
        playScheduleService = null

        // BroadCastListener
        unregisterPlayerEventReceiver(this, messageReceiver)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait and landscape keep separate scale values, so the ones for the new orientation
        // are applied before the face page is redrawn.
        loadScreenScale(newConfig.orientation)
        faceTabView.updateView()
    }

    /** オプションメニュー選択 */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The navigation icon toggles the drawer.
            android.R.id.home -> {
                takeDrawer()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /** キーダウン */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The first matching branch wins, so order matters: Alt+P opens settings, Ctrl+P shows the
        // property page, Shift+P shows its popup, and a plain P skips to the previous track.
        when {

            // Back and Delete close, in turn, the main play bar popup, the face page's control
            // popup and then the drawer. Returning false stops super from handling the key. When
            // nothing is open, the key falls through to super.
            keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL -> {
                if (binding.mediaPlayControlLayout.mediaPlayBarLayout.closePopup()) {
                    return false
                }
                if (faceTabView.mediaPlayControlBar.closePopup()) {
                    return false
                }
                if (binding.mainDrawerLayout.isDrawerOpen(binding.mainMenuLayout)) {
                    binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
                    return false
                }
            }

            // Alt shortcuts open screens. Alt+M starts a new instance of this activity.
            keyCode == KeyEvent.KEYCODE_M && event.isAltPressed -> {
                // メイン画面
                startActivity(Intent(this, MainActivity::class.java))
            }
            keyCode == KeyEvent.KEYCODE_S && event.isAltPressed -> {
                // 検索画面
                startActivity(Intent(this, SearchActivity::class.java))
            }
            keyCode == KeyEvent.KEYCODE_P && event.isAltPressed -> {
                // 設定画面
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            // 終了ダイアログ表示
            keyCode == KeyEvent.KEYCODE_C && event.isAltPressed -> {
                // The dialog is seeded with the current exit type and value. A result without an
                // ExitType is ignored, and a missing value counts as 0.
                val dialog = ExitDialogFragment.newInstance(playerController.exitType, playerController.exitTypeValue)
                dialog.setClickListener(object : DialogClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                        val type = bundle?.getSerializable("ARG_RESULT_TYPE") as? ExitType ?: return
                        val count = bundle.getLong("ARG_RESULT_VALUE", 0)
                        playerController.setExitTimer(type, count)
                    }
                })
                dialog.show(this@MainActivity)
            }
            // 終了
            (keyCode == KeyEvent.KEYCODE_X && (event.isCtrlPressed || event.isAltPressed)) || (keyCode == KeyEvent.KEYCODE_Q && event.isAltPressed) -> {
                // Ctrl+X, Alt+X and Alt+Q all exit the app. Ctrl+Q was not caught here and goes on
                // to the queue branch below.
                playerController.exitApp()
            }

            // タブ表示
            keyCode == KeyEvent.KEYCODE_Q && event.isCtrlPressed -> {
                // Each page branch also moves focus to the page so that further keys reach it.
                showMediaTab("TAB_QUEUE", true)
                queueTabView.requestFocus()
            }
            keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed -> {
                showMediaTab("TAB_FACE", true)
                faceTabView.requestFocus()
            }
            keyCode == KeyEvent.KEYCODE_P && event.isCtrlPressed -> {
                showMediaTab("TAB_PROPERTY", true)
                propertyTabView.requestFocus()
            }

            // ポップアップ表示
            keyCode == KeyEvent.KEYCODE_Q && event.isShiftPressed -> {
                queueTabView.showPopupWindow()
            }
            keyCode == KeyEvent.KEYCODE_V && event.isShiftPressed -> {
                faceTabView.showPopupWindow()
            }
            keyCode == KeyEvent.KEYCODE_P && event.isShiftPressed -> {
                propertyTabView.showPopupWindow()
            }

            // Plus and minus only write a debug log.
            keyCode == KeyEvent.KEYCODE_PLUS ->
                logD("No implementation.")

            keyCode == KeyEvent.KEYCODE_MINUS ->
                logD("No implementation.")

            // 再生一時停止
            keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_S ->
                playerController.playPause()
            // 次の曲
            keyCode == KeyEvent.KEYCODE_N ->
                playerController.skipToNext()

            // 前の曲
            keyCode == KeyEvent.KEYCODE_P ->
                playerController.skipToPrevious()

            // 進む
            keyCode == KeyEvent.KEYCODE_F || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.isCtrlPressed) ->
                playerController.fastForward(true)
            // 戻る
            keyCode == KeyEvent.KEYCODE_R || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.isCtrlPressed) ->
                playerController.rewind(true)

            else -> { }
        }
        // F, R and Ctrl+Left/Right start fast-forward or rewind on key down, and onKeyUp stops
        // them. A plain S plays or pauses because Alt+S was matched earlier. Every key, handled or
        // not, is also passed to super here.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Mirrors the fast-move keys of onKeyDown so that releasing them ends the fast move.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when {
            // 進む
            keyCode == KeyEvent.KEYCODE_F || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.isCtrlPressed) ->
                playerController.fastForward(false)
            // 戻る
            keyCode == KeyEvent.KEYCODE_R || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.isCtrlPressed) ->
                playerController.rewind(false)
        }
        return super.onKeyUp(keyCode, event)
    }

    /** サイドバーの開閉 */
    internal fun takeDrawer(): Boolean {

        // コントローラリセット
        resetQueueControlling()

        // ドロワーが表示されていたら非表示
        if (binding.mainDrawerLayout.isDrawerOpen(binding.mainMenuLayout)) {
            // If the drawer is already open it is closed and false is returned. Otherwise the
            // content is rebuilt, the list positions saved on close are restored, and true is
            // returned.
            binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
            return false
        }

        // 現在開いているタブに応じた処理
        setDrawerTabContent()

        // スクロールを復帰
        binding.mainMenuPlaylistListView.setSelectionFromTop(
            prefs.getInt(PRE_KEY_MAIN_DRAWER_PLAYLIST_POSITION, 0),
            prefs.getInt(PRE_KEY_MAIN_DRAWER_PLAYLIST_SCROLL, 0))
        // Restores the position and pixel offset recorded in onDrawerClosed. Both default to 0,
        // the top of the list.
        binding.mainMenuPluginListView.setSelectionFromTop(
            prefs.getInt(PRE_KEY_MAIN_DRAWER_PLUGIN_POSITION, 0),
            prefs.getInt(PRE_KEY_MAIN_DRAWER_PLUGIN_SCROLL, 0))

        // 表示
        binding.mainDrawerLayout.openDrawer(binding.mainMenuLayout)

        return true
    }

    /** サイドバーの選択実行 */
    private fun setDrawerTabContent() {

        // Adapters are rebuilt each time the drawer opens, so the lists reflect the current
        // playlists and plugins.
        val playlistAdapter = DrawerPlaylistAdapter(this, contentProviderHelper.getPlaylistAll().toMutableList(), false)
        binding.mainMenuPlaylistListView.adapter = playlistAdapter
        // Loading a playlist closes the drawer.
        binding.mainMenuPlaylistListView.setOnItemClickListener { _, _, position, _ ->
            playerController.loadPlaylist(playlistAdapter.getItem(position))
            binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
        }

        val pluginAdapter = DrawerPluginListAdapter(this)
        binding.mainMenuPluginListView.setAdapter(pluginAdapter)
        // Returning false for a group with children lets the list expand or collapse it. A group
        // without children opens the plugin dialog instead and consumes the click.
        binding.mainMenuPluginListView.setOnGroupClickListener { _, _, groupPosition, _ ->
            if (pluginAdapter.getChildrenCount(groupPosition) > 0) {
                false
            } else {
                // 子要素が無い場合はダイアログを表示
                pluginAdapter.getGroup(groupPosition)?.let { showPluginDialog(it) }
                true
            }
        }
        // A long-pressed row may be an app group (ApplicationInfo) or a plugin entry
        // (ResolveInfo). Either resolves to the app's info for the dialog; other rows are not
        // handled.
        binding.mainMenuPluginListView.setOnItemLongClickListener { parent, _, position, _ ->
            val info = when (val item = parent.getItemAtPosition(position)) {
                is ApplicationInfo -> {
                    item
                }
                is ResolveInfo -> {
                    item.activityInfo.applicationInfo
                }
                else -> return@setOnItemLongClickListener false
            }
            showPluginDialog(info)
            return@setOnItemLongClickListener true
        }
        // A child row runs that plugin with the execute category and then closes the drawer.
        binding.mainMenuPluginListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            pluginAdapter.getChild(groupPosition, childPosition)?.let {
                playerController.runPluginExecutionAction(it, PluginOperationCategory.OPERATION_EXECUTE)
            }
            binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
            return@setOnChildClickListener true
        }
        // Groups whose package name is in the adapter's expandedSet are expanded again after the
        // rebuild.
        val expandSet = pluginAdapter.expandedSet
        for (i in 0 until pluginAdapter.groupCount) {
            pluginAdapter.getGroup(i)?.let {
                if (it.packageName in expandSet) {
                    binding.mainMenuPluginListView.expandGroup(i)
                }
            }
        }
        // Tells the adapter whether plugin events are enabled, using the player's current
        // parameters.
        pluginAdapter.enabledPluginEvent = playerController.stateData.param.pluginEventEnabled
    }

    /** Pluginのダイアログを表示 */
    internal fun showPluginDialog(info : ApplicationInfo?) {
        // A null info, for example from a group the adapter could not resolve, is ignored.
        if (info == null) return

        PluginDialogFragment.newInstance(info.packageName, playerController.stateData.param.pluginEventEnabled).run {
            clickListener = object : DialogClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int, bundle: Bundle?) {
                    // Button codes: 1 opens the app, 2 its system details page, 3 its store page,
                    // and 10 and 11 pass the result bundle to runPluginExecutionAction. Other
                    // codes do nothing.
                    when (which) {
                        3 -> {
                            // Store
                            launchStore(info)
                        }
                        2 -> {
                            // Activity
                            launchAppInfo(info)
                        }
                        1 -> {
                            // App
                            launchApp(info)
                        }
                        10 -> {
                            // Plugin
                            playerController.runPluginExecutionAction(bundle)
                        }
                        11 -> {
                            // Plugin
                            playerController.runPluginExecutionAction(bundle)
                        }
                        else -> {}
                    }
                }
            }
            show(this@MainActivity)
        }
        // The drawer is closed as soon as the dialog is shown.
        binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
    }

    internal fun launchApp(info: ApplicationInfo) {
        // Uses the package's launch intent, or an ACTION_MAIN intent aimed at the package when
        // there is none.
        val component = packageManager?.getLaunchIntentForPackage(info.packageName)
            ?: Intent(Intent.ACTION_MAIN).apply { `package` = info.packageName}

        component.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        // Starts only when at least one activity resolves, so a package with no matching activity
        // leads to no launch.
        val appList = packageManager?.queryIntentActivities(component, 0)
        if (appList != null && appList.size > 0) {
            startActivity(component)
        }
        closePopup()
    }

    internal fun launchAppInfo(info: ApplicationInfo) {
        Intent().let {
            it.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package:" URI opens the system details screen of that app.
            it.data = Uri.parse("package:${info.packageName}")
            startActivity(it)
        }
        closePopup()
    }

    internal fun launchStore(info: ApplicationInfo) {
        Intent().let {
            it.action = Intent.ACTION_VIEW
            it.data = Uri.parse("market://details?id=${info.packageName}")
            startActivity(it)
        }
        closePopup()
    }

    /** 画面サイズを調整 */
    private fun setScreenScaleRelative(relativeScale: Int, side: Int, orientation: Int): Int {
        // The current top and bottom values come from the keys for this orientation and default to
        // 0.
        var scaleTop: Int
        var scaleBottom: Int

        val top = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getString(R.string.prefkey_main_screen_scale_top_landscape)
        } else {
            getString(R.string.prefkey_main_screen_scale_top)
        }
        val bottom = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getString(R.string.prefkey_main_screen_scale_bottom_landscape)
        } else {
            getString(R.string.prefkey_main_screen_scale_bottom)
        }
        scaleTop = prefs.getInt(top, 0)
        scaleBottom = prefs.getInt(bottom, 0)

        // Side -1 toggles maximize. Maximizing applies the maxima (top 2, bottom 5) without saving
        // them; leaving it re-applies the saved values. Either way it returns 0 and writes nothing
        // to prefs.
        if (side == -1) {
            screenMaximize = !screenMaximize
            if (screenMaximize) {
                setScreenScale(2, 0)
                setScreenScale(5, 1)
            } else {
                setScreenScale(scaleTop, 0)
                setScreenScale(scaleBottom, 1)
            }
            return 0
        }

        var result = 0
        // 上を優先して設定する
        if (side == 0) {
            // A relativeScale of 0 changes nothing and returns the maximum. While maximized, a
            // negative step leaves maximize and counts down from the maxima, so -1 gives top 1 and
            // stores bottom as 5, which is what is displayed. A positive step while maximized
            // returns the saved value unchanged. Otherwise, for example, a saved value of 1 with
            // +3 gives 4, which setScreenScale clamps to 2 and which is then saved.
            val scale = when {
                relativeScale == 0 -> {
                    return SCALE_TOP_MAX
                }
                screenMaximize -> {
                    if (relativeScale < 0) {
                        screenMaximize = false
                        scaleTop = SCALE_TOP_MAX
                        scaleBottom = SCALE_BOTTOM_MAX
                        scaleTop + relativeScale
                    } else {
                        return scaleTop
                    }
                }
                else -> {
                    scaleTop + relativeScale
                }
            }
            scaleTop = setScreenScale(scale, side)
            result = scaleTop
        } else if (side == 1) {

            // The same rules as the top side, using the bottom maximum of 5. For example, a saved
            // value of 3 with -1 gives 2.
            val scale = when {
                relativeScale == 0 -> {
                    return SCALE_BOTTOM_MAX
                }
                screenMaximize -> {
                    if (relativeScale < 0) {
                        screenMaximize = false
                        scaleTop = SCALE_TOP_MAX
                        scaleBottom = SCALE_BOTTOM_MAX
                        scaleBottom + relativeScale
                    } else {
                        return scaleBottom
                    }
                }
                else -> {
                    scaleBottom + relativeScale
                }
            }
            scaleBottom = setScreenScale(scale, side)
            result = scaleBottom
        }

        // Both keys are written, so the other side's value is also saved when leaving maximize
        // resets it to its maximum.
        prefs.putInt(top, scaleTop)
        prefs.putInt(bottom, scaleBottom)

        return result
    }

    /** 画面サイズを調整 */
    private fun setScreenScale(inputScale: Int, side: Int): Int {
        // The value is clamped to the side's range and then applied as thresholds. The clamped
        // value is returned for the caller to save; for example a bottom input of 7 returns 5.
        var scale = inputScale
        if (side == 0) {

            // トップ画面

            if (scale < 0) {
                scale = 0
            }
            if (scale > (SCALE_TOP_MAX)) {
                scale = SCALE_TOP_MAX
            }

            // Action Bar
            actionBar.let {
                // Top level 1 or more hides the action bar, and level 2 also sets the fullscreen
                // window flag.
                if (scale >= 1) {
                    if (it?.isShowing == true) {
                        it.hide()
                    }
                } else {
                    if (it?.isShowing == false) {
                        it.show()
                    }
                }
            }
            // Status Bar
            if (scale >= 2) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

        } else if (side == 1) {

            // ボトム画面

            if (scale < 0) {
                scale = 0
            }
            if (scale > SCALE_BOTTOM_MAX) {
                scale = SCALE_BOTTOM_MAX
            }
            // ヘッダ
            if (scale >= 1) {
                binding.queueStatusTextView.visibility = View.GONE
            } else {
                binding.queueStatusTextView.visibility = View.VISIBLE
            }
            if (scale >= 2) {
                binding.mediaSeekControlLayout.mediaSeekBarLayout.visibility = View.GONE
                binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.GONE
            } else {
                binding.mediaSeekControlLayout.mediaSeekBarLayout.visibility = View.VISIBLE
                // The loop bar is shown again only in A-B loop mode; otherwise its visibility is
                // left unchanged.
                if (playerController.stateData.sequenceLoop == SequenceLoop.LOOP_AB) {
                    binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.VISIBLE
                }
            }
            // コントロールバー
            if (scale >= 3) {
                binding.mediaPlayControlLayout.mediaPlayBarLayout.visibility = View.GONE
            } else {
                binding.mediaPlayControlLayout.mediaPlayBarLayout.visibility = View.VISIBLE
            }
            // The face page adjusts its own play control after the main bar's visibility has
            // changed.
            faceTabView.setVisibleMediaPlayControl()

            // コンテント
            if (scale >= 4) {
                // コンテント
                if (binding.tabs.visibility == View.VISIBLE) {
                    binding.tabcontentViewPager.setPadding(0, 0, 0, 0)
                    binding.tabcontentOverlay.visibility = View.GONE
                    binding.tabs.visibility = View.GONE
                    // Removing the padding changes the page width, so the pager scroll offset is
                    // re-snapped to the current page.
                    correctViewPagerScroll(true)
                }
            } else {
                if (binding.tabs.visibility != View.VISIBLE) {
                    // Content
                    val padding = resources.getDimension(R.dimen.tab_border_width).toInt()
                    binding.tabcontentViewPager.setPadding(padding, padding, padding, padding)
                    binding.tabcontentOverlay.visibility = View.VISIBLE
                    binding.tabs.visibility = View.VISIBLE
                    correctViewPagerScroll(false)
                }
            }

            // ステータスバー
            if (scale >= 5) {
                // フルスクリーンモード
                val decorView = window.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                decorView.systemUiVisibility = uiOptions
            } else {
                // GUIのみに戻す
                val decorView = window.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
                decorView.systemUiVisibility = uiOptions
            }
        }
        return scale
    }

    private fun correctViewPagerScroll(isExpand: Boolean) {
        // scrollX is snapped to a page offset relative to the current tab and then multiplied by
        // rightWidth. For example, on tab 1 with width 1000, margin 4 and isExpand set, rightWidth
        // is 1004; a scrollX of 1004 is above 10, so the index is 1 and the pager scrolls to 1004.
        val leftWidth = if (isExpand) binding.tabcontentViewPager.measuredWidth - binding.tabcontentViewPager.pageMargin else binding.tabcontentViewPager.measuredWidth + binding.tabcontentViewPager.pageMargin
        val rightWidth = if (isExpand) binding.tabcontentViewPager.measuredWidth + binding.tabcontentViewPager.pageMargin else binding.tabcontentViewPager.measuredWidth - binding.tabcontentViewPager.pageMargin

        val SNAP_TOLERANCE = 10
        val scrollX = binding.tabcontentViewPager.scrollX

        val snappedIndex = when (currentTabIndex) {
            0 -> {
                when {
                    scrollX >= -SNAP_TOLERANCE -> 0
                    scrollX >= -leftWidth - SNAP_TOLERANCE -> -1
                    else -> -2
                }
            }
            1 -> {
                when {
                    scrollX > SNAP_TOLERANCE -> 1
                    scrollX < -SNAP_TOLERANCE -> -1
                    else -> 0
                }
            }
            2 -> {
                when {
                    scrollX > leftWidth + SNAP_TOLERANCE -> 2
                    scrollX > SNAP_TOLERANCE -> 1
                    else -> 0
                }
            }
            else -> 0
        }
        binding.tabcontentViewPager.scrollTo(rightWidth * snappedIndex, 0)
        // Moves focus to the title after the pager has been repositioned.
        titleTextView.requestFocus()
    }

    private fun loadScreenScale(orientation: Int) {

        val scaleTop = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.getInt(R.string.prefkey_main_screen_scale_top_landscape, 0)
        } else {
            prefs.getInt(R.string.prefkey_main_screen_scale_top, 0)
        }
        val scaleBottom = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.getInt(R.string.prefkey_main_screen_scale_bottom_landscape, 0)
        } else {
            prefs.getInt(R.string.prefkey_main_screen_scale_bottom, 0)
        }

        // When maximized, the flag is cleared and side -1 toggles it back on, which re-applies the
        // maxima and their window flags. Maximize therefore survives a resume or rotation. The
        // orientation -1 does not matter on that path.
        if (!screenMaximize) {
            setScreenScale(scaleTop, 0)
            setScreenScale(scaleBottom, 1)
        } else {
            screenMaximize = false
            setScreenScaleRelative(0, -1, -1)
        }
    }

    /** コントローラリセット */
    private fun resetQueueControlling() {
        // Resets the queue page's scrolling as well as all media controls.
        queueTabView.resetCanScrolling()
        resetMediaControlling()
    }

    /** メディア状態をリセット */
    private fun resetMediaControlling() {
        // Ends any in-progress face scroll or seek drag, hides the seek overlay and refreshes the
        // position at once.
        faceTabView.resetCanScrolling()
        binding.mediaSeekControlLayout.mediaSeekBarLayout.resetMediaControlling()
        binding.mediaControlOverlayLayout.visibility = View.GONE
        playInfoUpdateTask.runManually()
    }

    /** メディア情報を設定 */
    @Throws(IOException::class)
    private fun setMediaInfo() {

        val media = playerController.media
        if (media != null) {
            // Title fallback: the TITLE property, then the file name, then "". The artist gets a "
            // - " prefix only when there is a title, so "Song" with "Band" gives "Song - Band",
            // and an empty title with "Band" gives "Band".
            var title = media.propertyData.getFirst(MediaProperty.TITLE)
            if (title.isNullOrEmpty()) {
                title = media.dataFile?.name
            }
            if (title == null) {
                title = ""
            }

            var artist = media.propertyData.getFirst(MediaProperty.ARTIST)
            if (title.isNotEmpty() && !artist.isNullOrEmpty()) {
                artist = " - $artist"
            }

            originalTitle = "$title${artist ?: ""}"
            screenTitle = originalTitle

            // A negative duration becomes 0. A position outside 1..duration becomes 0, so a
            // position of 200000 with a duration of 180000 shows 0.
            val duration = playerController.duration.let { if (it > 0) it else 0 }
            val position = playerController.position.let { if(it > 0 && it <= duration) it else 0 }
            binding.mediaSeekControlLayout.mediaSeekBarLayout.duration = duration
            binding.mediaSeekControlLayout.mediaSeekBarLayout.currentPosition = position

        } else {
            originalTitle = ""
            screenTitle = originalTitle
            binding.mediaSeekControlLayout.mediaSeekBarLayout.duration = 0
            binding.mediaSeekControlLayout.mediaSeekBarLayout.currentPosition = 0
        }

        // Setting the counters to -1 makes the next update see a changed second, so the time is
        // redrawn even at position 0.
        playInfoUpdateTask.resetPosition()

        faceTabView.resetCanScrolling()

        // Focus goes to the title so that key events do not land on a widget of the previous
        // track.
        titleTextView.isFocusable = true
        titleTextView.isFocusableInTouchMode = true
        titleTextView.requestFocus()
    }

    /** メディア情報表示を更新 */
    @Synchronized
    private fun updateMediaInfo() {
        // Cancels any in-progress control before the pages are redrawn for the new media.
        resetMediaControlling()

        // タブ表示
        faceTabView.updateView()
        propertyTabView.updateView()

        binding.mediaLoopControlLayout.mediaLoopBarLayout.closePopup()
        // Closes the loop bar popup, then shows the loop bar only in A-B mode with a visible seek
        // bar.
        updateMediaLoopControlBarVisibility()
    }

    /** Queue情報表示を更新 */
    @Synchronized
    private fun updateQueueInfo() = queueTabView.updateView()

    /** 再生状態表示を更新 */
    @Synchronized
    private fun updatePlayInfo() {
        // The periodic task starts (delay 0, then every 100 ms) when media plays and no future is
        // active, meaning none exists or the last one was cancelled. When playback stops, an
        // active future is cancelled with interruption.
        resetMediaControlling()

        val isPlaying = playerController.isPlaying
        if (isPlaying) {
            if (playFuture == null || playFuture?.isCancelled == true) {
                // 再生中かつ定期更新がなければ定期更新を開始
                playFuture = playScheduleService?.scheduleWithFixedDelay(
                    playInfoUpdateTask, 0, PLAY_INFO_INTERVAL.toLong(), TimeUnit.MILLISECONDS)
            }
        } else {
            if (playFuture != null && playFuture?.isCancelled == false) {
                // 停止中かつ定期更新が有効なら定期更新を停止
                playFuture?.cancel(true)
            }
        }
        // 再生状態ボタン
        binding.mediaPlayControlLayout.mediaPlayBarLayout.updatePlayInfo(isPlaying)
        faceTabView.mediaPlayControlBar.updatePlayInfo(isPlaying)

        // One immediate update, so the display is current without waiting for the first scheduled
        // run.
        playInfoUpdateTask.runManually()
    }

    /** Queueステータス表示更新 */
    private fun updateQueueCounterStatus() {
        // With a sequence loop, " (loopCount)" is appended. When not looping, that suffix is drawn
        // in the reserved colour: "3/10" with count 2 gives "3/10 (2)", with the span covering
        // characters 4 to 8.
        val info = playerController.queueCounterMain
        val queueLoopStateInfo: SpannableString
        if (playerController.stateData.sequenceLoop != SequenceLoop.NONE) {
            queueLoopStateInfo = SpannableString(info + " (" + playerController.loopCount + ")")
            if (!playerController.isLooping) {
                queueLoopStateInfo.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.reserved)), info.length, queueLoopStateInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            queueLoopStateInfo = SpannableString(info)
        }
        binding.queueStatusTextView.text = queueLoopStateInfo
    }

    /** 再生状態更新 */
    private fun updateScreenState() {
        // Ends by writing the plain counter text. Callers that want the loop suffix call
        // updateQueueCounterStatus afterwards.
        binding.mediaPlayControlLayout.mediaPlayBarLayout.updateSequenceButtonVisibility()
        faceTabView.mediaPlayControlBar.updateSequenceButtonVisibility()
        updateMediaLoopControlBarVisibility()
        binding.queueStatusTextView.text = playerController.queueCounterMain
    }

    /** ループコントロール表示更新 */
    private fun updateMediaLoopControlBarVisibility() {
        // SeekBarが非表示なら強制的に非表示
        if (binding.mediaSeekControlLayout.mediaSeekBarLayout.visibility == View.VISIBLE
                && playerController.stateData.sequenceLoop == SequenceLoop.LOOP_AB) {
            // Both bars recompute their A and B markers each time the loop bar is shown.
            binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.VISIBLE
            binding.mediaLoopControlLayout.mediaLoopBarLayout.updateLoopPosition()
            binding.mediaSeekControlLayout.mediaSeekBarLayout.updateLoopPosition()
        } else {
            binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.GONE
        }
    }

    /** ポップアップ類を閉じる */
    private fun closePopup() {
        // Closes every popup and the drawer. It is called when the screen starts and after another
        // app or screen has been launched from the drawer.
        binding.mediaLoopControlLayout.mediaLoopBarLayout.closePopup()
        binding.mediaPlayControlLayout.mediaPlayBarLayout.closePopup()
        faceTabView.mediaPlayControlBar.closePopup()
        queueTabView.hidePopupWindow()
        faceTabView.hidePopupWindow()
        propertyTabView.hidePopupWindow()
        binding.mainDrawerLayout.closeDrawer(binding.mainMenuLayout)
    }

    /** 再生情報更新 */
    private val playInfoUpdateTask = PlayInfoUpdateTask()

    /** 再生情報更新タスク */
    private inner class PlayInfoUpdateTask : Runnable {

        // Runs on the executor thread. It only reads player state and posts view changes through
        // the UI handler.
        override fun run() {
            updateStatus()
        }

        // currentPosition is in milliseconds and the two seconds counters hold whole seconds.
        // lyrics is the player's lyrics as of the last update.
        var currentPosition: Long = 0
        private var currentSeconds: Long = 0
        private var prevSeconds: Long = 0
        private var lyrics: Lyrics? = null

        // Posted at most once per whole-second change, to update the face time, the seek bar and
        // the face control bar.
        private val timeUpdateRunnable = Runnable {
            faceTabView.setCurrentTime(currentSeconds, currentPosition)
            binding.mediaSeekControlLayout.mediaSeekBarLayout.updateTime(currentPosition)
            faceTabView.mediaPlayControlBar.updateCurrentTime(currentSeconds)
        }

        // Posted on every update while synced lyrics are loaded and the face page is shown.
        private val lyricsUpdateRunnable = Runnable {
            faceTabView.scrollLyrics(currentPosition)
            faceTabView.setCurrentLyricsText(currentPosition)
        }

        // Called on the UI thread to update immediately. It also starts or stops the unsynced
        // lyrics scroll to match the current page and lyrics.
        fun runManually() {
            updateStatus()
            if (canLyricsScroll()) {
                faceTabView.startUnsyncScroll()
            } else {
                faceTabView.stopUnsyncScroll()
            }
        }

        private fun updateStatus() {
            // Any exception is swallowed. With scheduleWithFixedDelay, an exception escaping the
            // task would stop all later runs.
            try {
                currentPosition = playerController.position
                // For example 12345 ms gives 12 s. If the previous value was also 12, no time
                // update is posted.
                currentSeconds = currentPosition / 1000
                this.lyrics = playerController.lyrics

                if (currentSeconds != prevSeconds) {
                    handler.post(timeUpdateRunnable)
                    prevSeconds = currentSeconds
                }

                val lyrics = this.lyrics
                if (lyrics?.syncType == LyricsSyncType.SYNC && canLyricsScroll()) {
                    handler.post(lyricsUpdateRunnable)    // スクロール状態変更
                }
            } catch (ignore: Exception) {
            }
        }

        // Uses the lyrics read during the last update, so it is false until an update has seen
        // loaded lyrics.
        private fun canLyricsScroll(): Boolean = (currentTabIndex == 1 && lyrics != null)

        // Called when the media changes, so the first update for the new track always redraws the
        // time.
        fun resetPosition() {
            currentPosition = -1
            currentSeconds = -1
            prevSeconds = -1
            return
        }
    }

    private val drawerListener = object : DrawerLayout.DrawerListener {

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        // Opening the drawer ends any fast-forward or rewind in progress.
        override fun onDrawerOpened(drawerView: View) {
            // 操作リセット
            playerController.resetFastMove()
        }

        override fun onDrawerClosed(drawerView: View) {
            // リスト位置を記録
            binding.mainMenuPlaylistListView.let {
                // Saves the first visible position and the pixel top of the first child, which
                // takeDrawer restores with setSelectionFromTop. An empty list saves nothing.
                if (it.childCount > 0) {
                    prefs.putInt(PRE_KEY_MAIN_DRAWER_PLAYLIST_POSITION, it.firstVisiblePosition)
                    prefs.putInt(PRE_KEY_MAIN_DRAWER_PLAYLIST_SCROLL, it.getChildAt(0).top)
                }
            }
            binding.mainMenuPluginListView.let {
                if (it.childCount > 0) {
                    prefs.putInt(PRE_KEY_MAIN_DRAWER_PLUGIN_POSITION, it.firstVisiblePosition)
                    prefs.putInt(PRE_KEY_MAIN_DRAWER_PLUGIN_SCROLL, it.getChildAt(0).top)
                }
            }
        }

        override fun onDrawerStateChanged(newState: Int) {
            // A swipe does not go through takeDrawer, so when the user starts dragging the closed
            // drawer, its content is built here first.
            if (!binding.mainDrawerLayout.isDrawerOpen(binding.mainMenuLayout)) {
                // オープン時
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    setDrawerTabContent()
                }
            }
        }
    }


    /**
     * The scale maxima match the thresholds applied in setScreenScale. The update interval is the
     * fixed delay between runs of the periodic task.
     */
    companion object {

        /** 初期表示タブパラメータ */
        const val ARG_INIT_TAB_TAG = "INIT_TAB"

        /** スクリーンスケールキートップ最大値  */
        private const val SCALE_TOP_MAX = 2
        /** スクリーンスケールキーボトム最大値  */
        private const val SCALE_BOTTOM_MAX = 5

        /** 再生情報更新間隔(ms) */
        private const val PLAY_INFO_INTERVAL = 100


        // ドロワー訳の設定
        private const val PRE_KEY_MAIN_DRAWER_SELECTED_INDEX = "main_drawer_selected_index"
        /**
         * Keys under which onDrawerClosed stores, and takeDrawer reads back, each drawer list's
         * position and offset.
         */
        private const val PRE_KEY_MAIN_DRAWER_PLAYLIST_POSITION = "main_drawer_playlist_position"
        private const val PRE_KEY_MAIN_DRAWER_PLAYLIST_SCROLL = "main_drawer_playlist_scroll"
        private const val PRE_KEY_MAIN_DRAWER_PLUGIN_POSITION = "main_drawer_plugin_position"
        private const val PRE_KEY_MAIN_DRAWER_PLUGIN_SCROLL = "main_drawer_plugin_scroll"
    }


}
