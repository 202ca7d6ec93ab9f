/*
 * Drives the main player screen: three tab pages (queue, lyrics face and properties) held in a
 * TabHost and a ViewPager that are kept on the same index, a custom header title, a navigation
 * drawer with playlist and plugin lists, and the seek, loop and play control bars. Most changes
 * reach the views as SendingChangedState events from commonViewModel, which receiveEvent maps to
 * the refresh helpers, while media and position LiveData update the title and seek bar directly.
 * Saved screen scale levels, kept per orientation in prefs, hide the action bar, status bar,
 * control bars, tab strip and navigation bar step by step. Share, view and voice-search intents
 * are queued or played, and keyboard shortcuts drive tabs, popups and playback. onCreate, onStart,
 * onResume, onStop and onConfigurationChanged stop at a MedolyErrorHandler.isErrorLaunch check
 * before using the tab views, which onCreate only builds after that check passes.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.exception.MedolyErrorHandler
import com.selmenia.android.medoly.common.util.logD
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.viewBinding
import com.selmenia.android.medoly.common.value.InsertActionType
import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.data.ExitData
import com.selmenia.android.medoly.databinding.ActivityMainBinding
import com.selmenia.android.medoly.domain.queue.InsertAction
import com.selmenia.android.medoly.library.PluginOperationCategory
import com.selmenia.android.medoly.presentation.dialog.DialogClickListener
import com.selmenia.android.medoly.presentation.dialog.ExitDialogFragment
import com.selmenia.android.medoly.presentation.dialog.PluginDialogFragment
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.AbstractActivity
import com.selmenia.android.medoly.presentation.ui.main.view.AbstractTabView
import com.selmenia.android.medoly.presentation.ui.main.view.AbstractTabView.ScreenScaleListener
import com.selmenia.android.medoly.presentation.ui.main.view.FaceTabView
import com.selmenia.android.medoly.presentation.ui.main.view.MediaSeekBar
import com.selmenia.android.medoly.presentation.ui.main.view.PropertyTabView
import com.selmenia.android.medoly.presentation.ui.main.view.QueueTabView
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity
import com.selmenia.android.medoly.presentation.ui.setting.SettingsActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException

/**
 * MainActivity
 */
class MainActivity : AbstractActivity(R.layout.activity_main) {

    /** ViewBinding  */
    internal val binding: ActivityMainBinding by viewBinding()
    /** ViewModel  */
    internal val viewModel: MainViewModel by viewModel()
    /** Player Controller  */
    private val mediaController: PlayerController by inject()

    ////////////////////////////////////////////////////////

    private lateinit var titleTextView: TextView
    /**
     * Read live from the TabHost; showMediaTab moves only the pager, and onPageSelected then
     * copies the page here, so the value is 0, 1 or 2 in the order initializeMain adds the tabs.
     */
    private val currentTabIndex: Int
        get() = binding.tabhost.currentTab
    /**
     * Backed by the custom title view, so it can only be used after initializeHeader has inflated
     * titleTextView.
     */
    override var screenTitle: CharSequence?
        get() = titleTextView.text
        set(value) { titleTextView.text = value }

    // View
    private lateinit var queueTabView: QueueTabView
    /**
     * Inflated in initializeMain and added to the pager as pages 1 and 2; receiveEvent and the
     * refresh helpers call into these views directly.
     */
    private lateinit var faceTabView: FaceTabView
    private lateinit var propertyTabView: PropertyTabView

    // Screen
    private var screenMaximize = false
    private var scroll: Int? = null

    /**
     * On create
     * @param savedInstanceState Saved data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On an error launch everything below is skipped, including the controller registration
        // and the view setup, so the lateinit views stay unset.
        if (MedolyErrorHandler.isErrorLaunch(this@MainActivity)) {
            return
        }
        // Paired with unregister in onDestroy, so the controller stays registered for the whole
        // activity lifetime, not only while it is visible.
        mediaController.register()

        // View
        initializeMain()
        // Inflates titleTextView, which screenTitle and the media observer below depend on, and
        // stores the action bar that setScreenScale later hides and shows.
        initializeHeader()
        initializeDrawer()
        // Needs the pager adapter set in initializeMain; selecting the page runs onPageSelected,
        // which moves the TabHost and, through its change listener, saves the tab to prefs.
        setInitTab(intent)

        // Events
        viewModel.mediaLiveData.observe(this, {
            // Each new media item resets the title: the view model title is kept as
            // commonViewModel.originalTitle and shown, and the seek bar gets the new duration and
            // position, both narrowed with toInt.
            commonViewModel.originalTitle = viewModel.title
            screenTitle = commonViewModel.originalTitle
            binding.mediaSeekControlLayout.mediaSeekBarLayout.setDuration(viewModel.duration.toInt())
            binding.mediaSeekControlLayout.mediaSeekBarLayout.setPosition(viewModel.position.toInt())
            // The lyrics page is allowed to auto-scroll again and returned to its start for the
            // new item.
            faceTabView.resetCanScrolling()
            faceTabView.resetScroll()
            // Makes the title focusable in both touch and non-touch modes and gives it focus each
            // time the media changes.
            titleTextView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        })
        // Every SendingChangedState event goes through receiveEvent; the observer is bound to this
        // activity's lifecycle, so events arrive only while it is active.
        commonViewModel.eventLiveData.observe(this) {
            receiveEvent(it)
        }
        // Position ticks come from the progress cycle that onStart starts and onStop stops; each
        // tick moves the seek bar and scrolls the lyrics with false, unlike the true used after a
        // song change and in onResume.
        commonViewModel.positionLiveData.observe(this) {
            // Seekbar position
            binding.mediaSeekControlLayout.mediaSeekBarLayout.setPosition(it)
            faceTabView.scrollLyricsCurrent(false)
        }
        // A voice search carried by the launch intent is handled here; intents delivered later go
        // through onNewIntent.
        receiveSearch(intent)
    }

    /**
     * On receive a intent.
     * @param intent Received a intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handles the shared items, voice search and initial tab carried by an intent delivered to
        // this already running activity, in that order.
        receiveSharedData(intent)
        receiveSearch(intent)
        setInitTab(intent)
    }

    /**
     * Called when initializing the main view.
     */
    private fun initializeMain() {
        // Each control bar binds its own child views before the listeners and visibility changes
        // below touch it.
        binding.mediaLoopControlLayout.mediaLoopBarLayout.bindLayout()
        binding.mediaSeekControlLayout.mediaSeekBarLayout.bindLayout()
        binding.mediaPlayControlLayout.mediaPlayBarLayout.bindLayout()

        // Views
        queueTabView = View.inflate(this, R.layout.layout_tab_queue, null) as QueueTabView
        faceTabView = View.inflate(this, R.layout.layout_tab_face, null) as FaceTabView
        propertyTabView = View.inflate(this, R.layout.layout_tab_property, null) as PropertyTabView
        // One listener serves all three pages: a scale gesture on any page goes to
        // setScreenScaleRelative with the current orientation, and the resulting level is returned
        // to the page.
        val listener = object: AbstractTabView.ScreenScaleListener {
            override fun onScaleChanged(scaleOffset: Int, side: Int): Int = setScreenScaleRelative(scaleOffset, side, resources.configuration.orientation)
        }
        queueTabView.screenScaleListener = listener
        faceTabView.screenScaleListener = listener
        propertyTabView.screenScaleListener = listener

        // tabhost
        binding.tabhost.setup()
        // Tabs are added as queue, face, property, which fixes the indexes 0, 1 and 2 used by
        // showMediaTab, currentTabIndex and the listeners below; setup() above is called before
        // any tab is added.
        val pagerAdapter = MainTabPagerAdapter(this, binding.tabhost).apply {
            addTab(queueTabView, "TAB_QUEUE")
            addTab(faceTabView, "TAB_FACE")
            addTab(propertyTabView, "TAB_PROPERTY")
        }

        // Fires on every tab change, whether tapped on the host or copied from the pager by
        // onPageSelected; the pager is moved to the same index, and the index is saved as
        // prefs.mainInitTab, the tab setInitTab falls back to.
        binding.tabhost.setOnTabChangedListener {
            binding.tabcontentViewPager.currentItem = binding.tabhost.currentTab

            // Entering the queue tab scrolls smoothly to the playing item and re-enables its auto
            // scroll; the face tab only re-enables auto scroll. The lyrics are scrolled to the
            // current line on any tab change.
            if (currentTabIndex == 0) {
                // Move to now playing
                queueTabView.scrollCurrentPosition(true)
                queueTabView.resetCanScrolling()
            } else if (currentTabIndex == 1) {
                faceTabView.resetCanScrolling()
            }
            // Scroll to current
            faceTabView.scrollLyricsCurrent()
            // Save tab index
            prefs.mainInitTab = currentTabIndex
        }

        // Set pager
        binding.tabcontentViewPager.adapter = pagerAdapter
        // Starts on whatever tab the host already shows, so the first page matches before any
        // listener fires.
        binding.tabcontentViewPager.currentItem = binding.tabhost.currentTab
        // The gap between pages equals the tab border width; correctViewPagerScroll reads this
        // pageMargin back to compute page offsets.
        binding.tabcontentViewPager.pageMargin = resources.getDimensionPixelSize(R.dimen.tab_border_width)
        binding.tabcontentViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            // Set only when a drag starts on the first page and cleared on every scroll callback,
            // so it marks just the first callback after that drag.
            private var isEdgeScrolling = false
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // If the first scroll callback after a drag on the first page reports a zero pixel
                // offset, the page did not shift and the drag toggles the drawer instead.
                if (isEdgeScrolling && positionOffsetPixels == 0) {
                    takeDrawer()
                }
                isEdgeScrolling = false
            }
            override fun onPageSelected(position: Int) {
                // Copies the page to the TabHost, which fires the tab change listener above; each
                // side sets the other, so the two stay on one index whichever is moved first.
                binding.tabhost.currentTab = position
            }
            override fun onPageScrollStateChanged(state: Int) {
                // Only drags that begin on the queue page, index 0, can toggle the drawer.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && currentTabIndex == 0) {
                    isEdgeScrolling = true
                }
            }
        })

    }

    private fun initializeHeader() {
        binding.toolbar.toolbar.apply {
            // The launcher icon serves as the toolbar navigation button; its android.R.id.home
            // clicks reach onOptionsItemSelected, which toggles the drawer.
            setNavigationIcon(R.mipmap.ic_launcher)
            setSupportActionBar(this)

            // Custom view
            titleTextView = View.inflate(this@MainActivity, R.layout.textview_title, null) as TextView
            // Tapping the title jumps to the queue tab and scrolls to the playing item.
            titleTextView.setOnClickListener(titleTextViewClickListener)
            // actionBar keeps the configured support action bar, or null when there is none;
            // setScreenScale hides or shows the bar through this reference.
            actionBar = supportActionBar?.apply {
                setDisplayShowHomeEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                // The built-in title is hidden and the custom title view shown in its place, so
                // screenTitle controls the only visible title.
                setDisplayShowTitleEnabled(false)
                setDisplayShowCustomEnabled(true)
                setCustomView(titleTextView)
                customView.isFocusable = true
            }
        }
    }

    /**
     * Title text view click listener.
     */
    private val titleTextViewClickListener = object: View.OnClickListener {
        // Property initialisers run at construction, so this listener already exists when
        // initializeHeader attaches it during onCreate.
        override fun onClick(v: View?) {
            // Move to now playing
            showMediaTab("TAB_QUEUE", true)
            queueTabView.scrollCurrentPosition(true)
        }
    }

    /**
     * Called when initializing the drawer view.
     */
    private fun initializeDrawer() {
        // Drawer
        binding.mainDrawerLayout.addDrawerListener(drawerListener)
        binding.mainDrawerLayout.setOnTouchListener(DrawerTouchListener(this))

        // Drawer tab
        binding.mainDrawerMenuTabLayout.addTab(
            binding.mainDrawerMenuTabLayout.newTab().setCustomView(
                (View.inflate(this, R.layout.textview_tab, null) as TextView).apply {
                    setText(R.string.playlist)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list,0,0,0)
                    setLines(1)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    // The label shrinks from 14 sp down to 4 sp in 2 sp steps when one line is too
                    // narrow, the same setting the plugin tab uses.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 4, 14, 2, TypedValue.COMPLEX_UNIT_SP)
                }
            )
        )
        // The second tab, index 1, is the plugin list; tab positions match the child order of the
        // ViewAnimator that displayedChild switches.
        binding.mainDrawerMenuTabLayout.addTab(
            binding.mainDrawerMenuTabLayout.newTab().setCustomView(
                (View.inflate(this, R.layout.textview_tab, null) as TextView).apply {
                    setText(R.string.plugin)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send,0,0,0)
                    setLines(1)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 4, 14, 2, TypedValue.COMPLEX_UNIT_SP)
                }
            )
        )
        binding.mainDrawerMenuTabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moving to the playlist slides content in from the left and moving to plugins
                // slides it in from the right, so the motion follows the tab direction; the child
                // for the tab is then shown and its index persisted.
                if (tab.position == 0) {
                    // playlist
                    binding.mainDrawerMenuTabContentViewAnimator.inAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_left_in)
                    binding.mainDrawerMenuTabContentViewAnimator.outAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_right_out)
                } else if (tab.position == 1) {
                    // plugin
                    binding.mainDrawerMenuTabContentViewAnimator.inAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_right_in)
                    binding.mainDrawerMenuTabContentViewAnimator.outAnimation = MedolyUtils.createAnimation(this@MainActivity, R.anim.slide_left_out)
                }
                binding.mainDrawerMenuTabContentViewAnimator.displayedChild = tab.position
                prefs.drawerSelectedIndex =  tab.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Restores the saved drawer tab only when it is a valid index, 0 or 1 here, so a stale or
        // negative pref leaves the first tab; the listener is added before this so a restored
        // selection also switches the page.
        val drawerSelectedIndex = prefs.drawerSelectedIndex
        if (drawerSelectedIndex in 0 until binding.mainDrawerMenuTabLayout.tabCount) {
            binding.mainDrawerMenuTabLayout.getTabAt(drawerSelectedIndex)?.select()
        }

        // Seek bar
        binding.mediaSeekControlLayout.mediaSeekBarLayout.seekChangeListener = object: MediaSeekBar.SeekChangeListener {
            // seekOn true shows a hint overlay while a seek is in progress, false hides it.
            override fun onSeekChange(seekType: Int, seekOn: Boolean) {
                if (seekOn) {
                    val params = binding.mediaControlOverlayLayout.layoutParams as LinearLayout.LayoutParams
                    // The negative top margin lifts the overlay above the play bar, the seek bar
                    // and one control button's height; for example, heights of 120 px and 80 px
                    // with a 48 px button give a top margin of -248.
                    params.topMargin = 0 - (
                            binding.mediaPlayControlLayout.mediaPlayBarLayout.height +
                            binding.mediaSeekControlLayout.mediaSeekBarLayout.height +
                            resources.getDimensionPixelSize(R.dimen.control_button_size)
                    )
                    binding.mediaControlOverlayLayout.layoutParams = params
                    // Fast forward aligns the overlay to the end, rewind to the start, and any other
                    // value centers it.
                    when (seekType) {
                        MediaSeekBar.SEEK_FORARD ->
                            binding.mediaControlOverlayLayout.gravity = Gravity.END
                        MediaSeekBar.SEEK_BACK ->
                            binding.mediaControlOverlayLayout.gravity = Gravity.START
                        else ->
                            binding.mediaControlOverlayLayout.gravity = Gravity.CENTER_HORIZONTAL
                    }
                    binding.mediaControlOverlayLayout.visibility = View.VISIBLE
                } else {
                    binding.mediaControlOverlayLayout.visibility = View.GONE
                }
            }
        }
        // Hidden until the first seek starts; resetMediaControlling also hides it.
        binding.mediaControlOverlayLayout.visibility = View.GONE
    }

    /////////////////////////////////////////////////////////////////////////
    // UI Control
    /////////////////////////////////////////////////////////////////////////

    /**
     * Set initial tab
     * @param intent Intent
     */
    private fun setInitTab(intent: Intent?) {
        // The tag is read only when the intent has non-empty extras, and the extra is removed
        // afterwards so the same intent does not select the tab again.
        val tab = if (null != intent) {
            (if (intent.extras?.isEmpty == false) {
                intent.getStringExtra(ARG_INIT_TAB_TAG)
            } else null).also { intent.removeExtra(ARG_INIT_TAB_TAG) }
        } else null

        // With no tag, the saved tab from prefs.mainInitTab is shown through the Int overload,
        // which clamps it to 0 to 2; with INIT_TAB set to TAB_FACE, index 1 is shown without
        // smooth scrolling.
        if (tab.isNullOrEmpty()) {
            showMediaTab(prefs.mainInitTab, false)
        } else {
            showMediaTab(tab, false)
        }
    }

    /**
     * Set display tab.
     * @return The index of the selected tab.
     */
    fun showMediaTab(tab: String?, smoothScroll: Boolean): Int {
        // Maps a tab tag to its index, with null, empty and unknown tags falling back to the queue
        // tab, index 0; the index is passed to the Int overload, which moves the pager, and is
        // also returned.
        return when (tab) {
            "TAB_FACE" -> 1
            "TAB_PROPERTY" -> 2
            "TAB_QUEUE" -> 0
            else -> 0
        }.also { showMediaTab(it, smoothScroll) }
    }

    /**
     * 表示メディアタブを設定する
     * @param index タブインデックス
     * @return 選択されたタブのインデックス
     */
    private fun showMediaTab(index: Int, smoothScroll: Boolean): Int {
        // Clamps to the three pages, so -1 gives 0 and 7 gives 2; only the pager is moved here,
        // and onPageSelected then updates the TabHost and the saved tab.
        val resultTab = when {
            index < 0 -> 0
            index > 2 -> 2
            else -> index
        }
        binding.tabcontentViewPager.setCurrentItem(resultTab, smoothScroll)
        return resultTab
    }

    /////////////////////////////////////////////////////////////////////////
    // On Events
    /////////////////////////////////////////////////////////////////////////

    /**
     * イベントを受信する
     * @param sendingState 送信された状態
     */
    private fun receiveEvent(sendingState: SendingChangedState) {
        // Maps each event from commonViewModel to the views it affects; states without a branch
        // are ignored.
        when(sendingState) {
            // Album art and lyrics loads both refresh the property page and the face widget; a
            // lyrics load also updates the whole face view and scrolls to the current line.
            SendingChangedState.ALBUM_ART_LOADED -> {
                propertyTabView.updateView()
                faceTabView.updateAlbumArt()
                faceTabView.updateWidget()
            }
            SendingChangedState.LYRICS_LOADED -> {
                propertyTabView.updateView()
                faceTabView.updateView()
                faceTabView.updateWidget()
                faceTabView.scrollLyricsCurrent()
            }
            SendingChangedState.PROPERTY_LOADED -> {
                propertyTabView.updateView()
            }
            SendingChangedState.SCROLL_QUEUE -> {
                queueTabView.scrollCurrentPosition(false)
            }
            SendingChangedState.SCROLL_FACE -> {
                faceTabView.scrollLyricsCurrent()
            }
            SendingChangedState.STATE -> {
                updateQueueInfo()
                updateQueueCounterStatus()
            }
            // Where updateScreenState runs, it comes before updateQueueCounterStatus, because it
            // writes the plain counter text that updateQueueCounterStatus then replaces with the
            // loop-annotated version.
            SendingChangedState.SEQUENCE -> {
                updateQueueInfo()
                updateScreenState()
                updateQueueCounterStatus()
            }
            SendingChangedState.QUEUE -> {
                updateQueueInfo()
                updatePlayInfo()
                updateQueueCounterStatus()
            }
            // On a song change setMediaInfo may throw IOException, which is printed without
            // stopping the remaining refreshes; the lyrics are then reset and scrolled with true.
            SendingChangedState.MEDIA -> {
                // Song change
                try {
                    setMediaInfo()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                updateQueueInfo()
                updateMediaInfo()
                updatePlayInfo()
                updateQueueCounterStatus()
                faceTabView.resetScroll()
                faceTabView.scrollLyricsCurrent(true)
            }
            SendingChangedState.PLAY -> {
                updateQueueInfo()
                updatePlayInfo()
                updateQueueCounterStatus()
            }
            SendingChangedState.SEEK -> {
                faceTabView.scrollLyricsCurrent()
            }
            // The VIEW_ events let other components switch tabs; only the queue tab also scrolls
            // to the playing item.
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
            // A loop change moves the loop markers on both the loop bar and the seek bar and
            // refreshes the loop count in the counter.
            SendingChangedState.LOOP -> {
                updateQueueCounterStatus()
                binding.mediaLoopControlLayout.mediaLoopBarLayout.updateLoopPosition()
                binding.mediaSeekControlLayout.mediaSeekBarLayout.updateLoopPosition()
                faceTabView.scrollLyricsCurrent()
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
            SendingChangedState.DEVICE -> {
                queueTabView.scrollCurrentPosition(false)
                faceTabView.setStyle(false, false)
            }
            // INITIALIZED triggers the same full refresh that onStart performs.
            SendingChangedState.INITIALIZED -> {
                showData()
            }
            else -> {}
        }
    }

    /**
     * Receive shared data and addToQueue.
     */
    private fun receiveSharedData(receivedIntent: Intent?) {
        // Returns for a null intent, otherwise collects stream URIs by action; for example
        // ACTION_SEND_MULTIPLE with three streams, one of them not a Uri, yields two URIs, and an
        // empty result becomes null so the method returns without queueing anything.
        receivedIntent ?: return
        val uriList: List<Uri> = when (receivedIntent.action) {
            Intent.ACTION_SEND -> {
                (receivedIntent.extras?.get(Intent.EXTRA_STREAM) as? Uri)?.let { listOf(it) }
            }
            Intent.ACTION_SEND_MULTIPLE -> {
                receivedIntent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.mapNotNull {
                    it as? Uri
                }
            }
            // For ACTION_VIEW the intent's data URI is the single item.
            Intent.ACTION_VIEW -> {
                val newUri = receivedIntent.data
                if (newUri != null && receivedIntent.action == Intent.ACTION_VIEW) {
                    listOf(newUri)
                } else null
            }
            else -> null
        }?.ifEmpty { null } ?: return

        // Confirm to add
        setOnInsertActionListener(InsertActionListener(uriList, this))
        // The listener holding the URIs is set before startInsert is called with the Share insert
        // action and the number of URIs.
        startInsert(InsertAction.loadInsertAction(this, InsertActionType.Share), uriList.size)

        // Clears the action, data and stream of the activity's own intent, which onStart passes
        // back in, so a later onStart does not queue the same items again.
        intent.apply {
            action = null
            data = null
            flags
            removeExtra(Intent.EXTRA_STREAM)
        }
    }

    /**
     * Receive a search intent
     */
    private fun receiveSearch(intent: Intent) {
        // The action string is the platform's play-from-search intent; its extras go to
        // queryAndPlay with a null query.
        if (intent.action == "android.media.action.MEDIA_PLAY_FROM_SEARCH") {
            playerController.queryAndPlay(null, intent.extras)
        }
    }

    /**
     * Start up data display.
     */
    private fun showData() {
        // Full refresh of every page and bar, used on each onStart and on the INITIALIZED event;
        // updateScreenState runs before updateQueueCounterStatus so the counter keeps its loop
        // suffix, and the queue list ends on the playing item.
        queueTabView.resetView()
        setMediaInfo()
        updateMediaInfo()
        updateQueueInfo()
        updatePlayInfo()
        updateScreenState()
        updateQueueCounterStatus()
        queueTabView.scrollCurrentPosition(false)
    }

    /**
     * On start
     */
    override fun onStart() {
        super.onStart()
        if (MedolyErrorHandler.isErrorLaunch(this@MainActivity)) {
            return
        }
        // Popups and the drawer are closed before the refresh, so returning to the screen starts
        // from the plain layout.
        closePopup()
        showData()
        // Started here and stopped in onStop, so position updates only flow while the activity is
        // started.
        commonViewModel.startProgressCycle()
        // Handles shared items on each start; receiveSharedData clears them from the activity
        // intent once they are queued.
        receiveSharedData(intent)
    }

    /**
     * On resume
     */
    override fun onResume() {
        super.onResume()
        if (MedolyErrorHandler.isErrorLaunch(this@MainActivity)) {
            return
        }
        // When the view model reports a locale change the activity is recreated instead of
        // reapplying the screen; otherwise the saved scale for the current orientation is applied
        // again and the lyrics scroll to the current line.
        if (commonViewModel.resetLocaleChanged()) {
            // Recreate because language is changed.
            recreate()
        } else {
            loadScreenScale(resources.configuration.orientation)
            faceTabView.scrollLyricsCurrent(true)
        }
    }

    /**
     * On stop
     */
    override fun onStop() {
        super.onStop()
        // Keep-screen-on is cleared on every stop, before the error check, so it is cleared on an
        // error launch as well.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (MedolyErrorHandler.isErrorLaunch(this@MainActivity)) {
            return
        }
        // Scroll positions of the property and face pages are saved, and the progress cycle stops
        // so no position updates arrive while stopped.
        propertyTabView.saveScrollPosition()
        faceTabView.saveScrollPosition()
        commonViewModel.stopProgressCycle()
    }

    /**
     * On destroy
     */
    override fun onDestroy() {
        // Pairs with register in onCreate and runs before super.onDestroy.
        mediaController.unregister()
        super.onDestroy()
    }

    /**
     * Called when the current Configuration of the device has changed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (MedolyErrorHandler.isErrorLaunch(this@MainActivity)) {
            return
        }
        // Each orientation has its own saved top and bottom scales, so a rotation reapplies the
        // pair for the new orientation.
        loadScreenScale(newConfig.orientation)
        faceTabView.updateView()
    }

    /**
     * on options item selected
     * @param item menu item
     * @return if true consumed, false not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button, which shows the launcher icon, toggles the drawer and consumes the
            // click.
            android.R.id.home -> {
                takeDrawer()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On key down
     * @param keyCode KeyEvent code
     * @param event KeyEvent
     * @return True if consumed, false for otherwise
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Branches are tried in order and only the first match runs, so modifier combinations come
        // before the plain letter: P with Alt opens settings, with Ctrl the property tab, with
        // Shift its popup, and otherwise skips to the previous item. Every branch that does not
        // return falls through to super.onKeyDown.
        when {
            // Back
            keyCode == KeyEvent.KEYCODE_BACK || // Back key on Android
            keyCode == KeyEvent.KEYCODE_DEL -> { // Back key on Tab
                // Back closes one layer at a time: the play bar popup, then the face page's popup,
                // then the drawer. The first that closes returns false without calling
                // super.onKeyDown; if none closes, the key goes on to super.
                when {
                    binding.mediaPlayControlLayout.mediaPlayBarLayout.closePopup() -> return false
                    faceTabView.mediaPlayControlBar.closePopup() -> return false
                    binding.mainDrawerLayout.isDrawerOpen(binding.mainDrawerMenuLayout) ->  {
                        // ドロワー破棄
                        binding.mainDrawerLayout.closeDrawer(binding.mainDrawerMenuLayout)
                        return false
                    }
                }
            }
            // Main
            keyCode == KeyEvent.KEYCODE_M && event.isAltPressed -> {
                // Alt+M, Alt+S and Alt+P start the main, search and settings screens with plain
                // explicit intents.
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
            // Search
            keyCode == KeyEvent.KEYCODE_S && event.isAltPressed -> {
                val intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            }
            // Settings
            keyCode == KeyEvent.KEYCODE_P && event.isAltPressed -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
            // Exit Timer
            keyCode == KeyEvent.KEYCODE_C && event.isAltPressed -> {
                // The exit timer dialog starts from the current exit data; a timer is set only
                // when the dialog returns a non-null ExitData under RESULT_DATA.
                val dialog: ExitDialogFragment = ExitDialogFragment.newInstance(commonViewModel.exitData).apply {
                    setClickListener(object: DialogClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                            val exitData = data?.getParcelable<ExitData>("RESULT_DATA")
                            if (exitData != null) commonViewModel.setExitTimer(exitData)
                        }
                    })
                }
                dialog.show(this)
            }
            // Exit
            (keyCode == KeyEvent.KEYCODE_X && (event.isCtrlPressed || event.isAltPressed)) || (keyCode == KeyEvent.KEYCODE_Q && event.isAltPressed) -> {
                // Ctrl+X, Alt+X and Alt+Q all exit; Alt+Q is matched here before the Ctrl+Q and
                // Shift+Q branches below.
                commonViewModel.exitApp()
            }
            // Tab to Queue
            keyCode == KeyEvent.KEYCODE_Q && event.isCtrlPressed -> {
                // Ctrl+Q, Ctrl+V and Ctrl+P switch tabs with smooth scrolling and move focus to
                // the chosen page.
                showMediaTab("TAB_QUEUE", true)
                queueTabView.requestFocus()
            }
            // Tab to Lyrics
            keyCode == KeyEvent.KEYCODE_V && event.isCtrlPressed -> {
                showMediaTab("TAB_FACE", true)
                faceTabView.requestFocus()
            }
            // Tab to Property
            keyCode == KeyEvent.KEYCODE_P && event.isCtrlPressed -> {
                showMediaTab("TAB_PROPERTY", true)
                propertyTabView.requestFocus()
            }
            // Queue popup
            keyCode == KeyEvent.KEYCODE_Q && event.isShiftPressed -> {
                queueTabView.showPopupWindow()
            }
            // Lyrics popup
            keyCode == KeyEvent.KEYCODE_V && event.isShiftPressed -> {
                faceTabView.showPopupWindow()
            }
            // Property popup
            keyCode == KeyEvent.KEYCODE_P && event.isShiftPressed -> {
                propertyTabView.showPopupWindow()
            }
            // Move sequence
            keyCode == KeyEvent.KEYCODE_PLUS -> {
                logD("No implementation.")
            }
            keyCode == KeyEvent.KEYCODE_MINUS -> {
                logD("No implementation.")
            }
            // Play / Pause
            keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_S -> {
                // S reaches here only without Alt, since Alt+S is matched earlier.
                playerController.playPause()
            }
            // Skip to next
            keyCode == KeyEvent.KEYCODE_N -> {
                playerController.skipToNext()
            }
            // Skip to previous
            keyCode == KeyEvent.KEYCODE_P -> {
                playerController.skipToPrevious()
            }
            // Fastforward
            keyCode == KeyEvent.KEYCODE_F || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.isCtrlPressed) -> {
                // Fast forward and rewind start on key down and stop in onKeyUp, so they last as
                // long as F, R or Ctrl with a horizontal D-pad key is held.
                playerController.fastForward(true)
            }
            // Rewind
            keyCode == KeyEvent.KEYCODE_R || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.isCtrlPressed) -> {
                playerController.rewind(true)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * On key up
     * @param keyCode KeyEvent code
     * @param event KeyEvent
     * @return True if consumed, false for otherwise
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Stops the fast move started in onKeyDown, using the same key tests.
        when {
            // Fastforward
            keyCode == KeyEvent.KEYCODE_F || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.isCtrlPressed) -> {
                playerController.fastForward(false)
            }
            // Rewind
            keyCode == KeyEvent.KEYCODE_R || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.isCtrlPressed) -> {
                playerController.rewind(false)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Toggle the navigation drawer.
     */
    internal fun takeDrawer(): Boolean {
        // Queue and seek interaction is reset first. Returns false when an open drawer is closed
        // and true when it is opened; before opening, the lists are rebuilt and scrolled to the
        // positions drawerListener saved on the last close.
        resetQueueControlling()
        return if (binding.mainDrawerLayout.isDrawerOpen(binding.mainDrawerMenuLayout)) {
            // ドロワー破棄
            binding.mainDrawerLayout.closeDrawer(binding.mainDrawerMenuLayout)
            false
        } else {
            // Rebuilt on every open so the playlists and plugins reflect the current data.
            setDrawerTabContent()
            // restore playlist & plugin items.
            binding.mainDrawerMenuPlaylistListView.setSelectionFromTop(
                    prefs.drawerPlaylistPosition, prefs.drawerPlaylistScroll)
            binding.mainDrawerMenuPluginListView.setSelectionFromTop(
                    prefs.drawerPluginPosition, prefs.drawerPluginScroll)
            binding.mainDrawerLayout.openDrawer(binding.mainDrawerMenuLayout)
            true
        }
    }

    /**
     * Set drawer tab content.
     */
    private fun setDrawerTabContent() {
        // Playlist
        val playlist = commonViewModel.playlistAll.toMutableList()
        // The playlists are copied into a new mutable list for the adapter, so the adapter does
        // not share the view model's list.
        val drawerPlaylistAdapter = DrawerPlaylistAdapter(this, playlist, false)
        binding.mainDrawerMenuPlaylistListView.adapter = drawerPlaylistAdapter
        binding.mainDrawerMenuPlaylistListView.onItemClickListener =
            PlaylistItemClickListener(this, drawerPlaylistAdapter)

        // Plugin
        val drawerPluginListAdapter = DrawerPluginListAdapter(this, prefs)
        // The plugin list is expandable: long-clicking a row opens the plugin dialog and clicking
        // a child runs the plugin.
        binding.mainDrawerMenuPluginListView.apply {
            setAdapter(drawerPluginListAdapter)
            setOnGroupClickListener(PluginGroupClickListener(this@MainActivity, drawerPluginListAdapter))
            setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
                override fun onItemLongClick(parent: AdapterView<*>, view: View, position: Int, id: Long): Boolean {
                    // ApplicationInfo rows are used as they are, while ResolveInfo rows give the
                    // application of their activity, or of their service when there is no
                    // activity; any other row leaves the long click unconsumed.
                    val item = when (val data = parent.getItemAtPosition(position)) {
                        is ApplicationInfo -> data
                        is ResolveInfo -> (data.activityInfo ?: data.serviceInfo).applicationInfo
                        else -> return false
                    }
                    showPluginDialog(item)
                    return true
                }
            })
            // A child click runs the plugin with OPERATION_EXECUTE, closes the drawer and reports
            // the click as handled, also when getChild returns null.
            setOnChildClickListener { _: ExpandableListView?, _: View?, groupPos: Int, childPos: Int, _: Long ->
                drawerPluginListAdapter.getChild(
                        groupPos,
                        childPos
                )?.let { item ->
                    viewModel.runPluginExecutionAction(
                            item,
                            PluginOperationCategory.OPERATION_EXECUTE
                    )
                }
                binding.mainDrawerLayout.closeDrawer(binding.mainDrawerMenuLayout)
                true
            }
            // Re-expands the groups whose package name is in the adapter's expandedSet, so the
            // rebuilt list opens the same groups as before; null groups are skipped.
            val expandedSet = drawerPluginListAdapter.expandedSet
            for (i in 0 until drawerPluginListAdapter.groupCount) {
                val group = drawerPluginListAdapter.getGroup(i)
                if (group != null && expandedSet.contains(group.packageName)) {
                    expandGroup(i)
                }
            }
        }
        drawerPluginListAdapter.setEnabledPluginEvent(viewModel.pluginEventEnabled)
    }

    /**
     * Show the plugin dialog.
     * @param info application info
     */
    internal fun showPluginDialog(info: ApplicationInfo?) {
        // Does nothing for null info. The dialog gets the package name and the plugin event flag,
        // and the drawer is closed right after the dialog is shown.
        info ?: return
        val pluginListDialogFragment = PluginDialogFragment.newInstance(info.packageName, viewModel.pluginEventEnabled)
        pluginListDialogFragment.setClickListener(object : DialogClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int, data: Bundle?) {
                // For the execution and event results the plugin operation is run, and nothing
                // happens if the resolve info or operation is missing.
                when (which) {
                    PluginDialogFragment.BUTTON_LAUNCH_APP -> {
                        launchApp(info)
                    }
                    PluginDialogFragment.BUTTON_LAUNCH_INFO -> {
                        launchAppInfo(info)
                    }
                    PluginDialogFragment.BUTTON_LAUNCH_STORE -> {
                        launchStore(info)
                    }
                    PluginDialogFragment.BUTTON_EXECUTION -> {
                        // Both the execution and the event button read the same two keys from the
                        // result bundle and run the same view model call.
                        val resolveInfo = data?.getParcelable<ResolveInfo>("COMMAND_PLUGIN_RESOLVE_INFO") ?: return
                        val op: PluginOperationCategory = (data.getSerializable("COMMAND_PLUGIN_OPERATION") as? PluginOperationCategory) ?: return
                        viewModel.runPluginExecutionAction(resolveInfo, op)
                    }
                    PluginDialogFragment.BUTTON_EVENT -> {
                        val resolveInfo = data?.getParcelable<ResolveInfo>("COMMAND_PLUGIN_RESOLVE_INFO") ?: return
                        val op: PluginOperationCategory = (data.getSerializable("COMMAND_PLUGIN_OPERATION") as? PluginOperationCategory) ?: return
                        viewModel.runPluginExecutionAction(resolveInfo, op)
                    }
                }
            }
        })
        pluginListDialogFragment.show(this)
        binding.mainDrawerLayout.closeDrawer(binding.mainDrawerMenuLayout)
    }

    /**
     * Launch App Main Content.
     * @param info application info
     */
    internal fun launchApp(info: ApplicationInfo) {
        // Prefers the package's launch intent and falls back to a bare ACTION_MAIN limited to the
        // package.
        val intent = packageManager?.getLaunchIntentForPackage(info.packageName) ?:
            Intent(Intent.ACTION_MAIN).apply {
                setPackage(info.packageName)
            }

        // Launch App
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The activity is started only when at least one activity resolves the intent; popups and
        // the drawer are closed either way.
        if (packageManager?.queryIntentActivities(intent, 0)?.isNotEmpty() == true) {
            startActivity(intent)
        }
        closePopup()
    }

    /**
     * Launch the app info settings.
     * @param info application info
     */
    internal fun launchAppInfo(info: ApplicationInfo) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: URI points the app details settings screen at this package.
            data = Uri.parse("package:${info.packageName}")
        }
        startActivity(intent)
        closePopup()
    }

    /**
     * Launch PlayStore app
     * @param info application info
     */
    internal fun launchStore(info: ApplicationInfo) {
        val uri = Uri.parse("market://details?id=${info.packageName}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        closePopup()
    }


    /////////////////////////////////////////////////////////////////////////
    // Control media
    /////////////////////////////////////////////////////////////////////////

    /**
     * Change the screen scale.
     * @param relativeScale リサイズ値
     * @param side リサイズする方向
     * @return 変更後のリサイズ値
     */
    private fun setScreenScaleRelative(relativeScale: Int, side: Int, orientation: Int): Int {
        // Reads the saved top and bottom scales for the orientation; they are changed locally and
        // written back to the same pair of prefs at the end, unless a branch returns early.
        var (newTopScale: Int, newBottomScale: Int) = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.mainScreenScaleTopLandscape to prefs.mainScreenScaleBottomLandscape
        } else {
            prefs.mainScreenScaleTop to prefs.mainScreenScaleBottom
        }
        var result = 0
        when (side) {
            // MAXIMIZE toggles: turning it on sets both areas to their maxima, 2 and 5, and
            // turning it off restores the saved scales. It returns 0 and writes nothing, so the
            // saved scales outlast maximizing.
            ScreenScaleListener.MAXIMIZE -> {
                // 最大化
                screenMaximize = !screenMaximize
                if (screenMaximize) {
                    // 最大化
                    setScreenScale(SCALE_TOP_MAX, ScreenScaleListener.TOP)
                    setScreenScale(SCALE_BOTTOM_MAX, ScreenScaleListener.BOTTOM)
                } else {
                    // 保持済みの画面サイズで表示
                    setScreenScale(newTopScale, ScreenScaleListener.TOP)
                    setScreenScale(newBottomScale, ScreenScaleListener.BOTTOM)
                }
                return 0
            }
            // A zero offset changes nothing and reports the maximum. While maximized, a positive
            // offset is ignored and returns the saved scale, while a negative one leaves maximize
            // mode starting from the maxima, so both saved scales are overwritten; for example,
            // maximized with offset -1 stores top 1 and bottom 5.
            ScreenScaleListener.TOP -> {
                // 上部エリア
                if (relativeScale == 0) return SCALE_TOP_MAX
                if (screenMaximize) {
                    if (relativeScale >= 0) return newTopScale
                    screenMaximize = false
                    newBottomScale = SCALE_BOTTOM_MAX
                    newTopScale = SCALE_TOP_MAX
                }
                // setScreenScale clamps the sum before it is stored, so a saved top of 2 with
                // offset +1 still stores 2.
                newTopScale = setScreenScale(newTopScale + relativeScale, side)
                result = newTopScale
            }
            // Same rules for the bottom area with range 0 to 5; a saved bottom of 3 with offset -5
            // clamps to 0.
            ScreenScaleListener.BOTTOM -> {
                // 下部エリア
                if (relativeScale == 0) return SCALE_BOTTOM_MAX
                if (screenMaximize) {
                    if (relativeScale >= 0) return newBottomScale
                    screenMaximize = false
                    newBottomScale = SCALE_BOTTOM_MAX
                    newTopScale = SCALE_TOP_MAX
                }
                newBottomScale = setScreenScale(newBottomScale + relativeScale, side)
                result = newBottomScale
            }
        }
        // Any other side value skips both branches, writes back the unchanged values and returns
        // 0.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.mainScreenScaleTopLandscape = newTopScale
            prefs.mainScreenScaleBottomLandscape = newBottomScale
        } else {
            prefs.mainScreenScaleTop = newTopScale
            prefs.mainScreenScaleBottom = newBottomScale
        }
        return result
    }

    /**
     * 画面サイズを設定する
     * @param inputScale リサイズ値
     * @param side リサイズする方向
     * @return 反映後のリサイズ値
     */
    private fun setScreenScale(inputScale: Int, side: Int): Int {
        // Clamps and applies one area's level and returns the clamped level. For the top area,
        // level 1 hides the action bar and level 2 also sets fullscreen, hiding the status bar.
        var scale = inputScale
        when (side) {
            ScreenScaleListener.TOP -> {
                // 上部エリア
                if (scale < 0) {
                    scale = 0
                } // UPPER_BASIC
                if (scale > SCALE_TOP_MAX) {
                    scale = SCALE_TOP_MAX
                } // UPPER_NONE
                // ActionBar表示 A1以上でアクションバー非表示
                actionBar?.apply {
                    // The isShowing checks avoid calling hide or show when the bar is already in
                    // that state.
                    if (scale >= 1) {
                        // アクションバーを隠す
                        if (isShowing) {
                            hide()
                        }
                    } else {
                        // アクションバーを表示
                        if (!isShowing) {
                            show()
                        }
                    }
                }

                // Status Bar 非表示 A2以上でステータスバー非表示
                if (scale >= 2) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
            // Bottom levels add up: 1 hides the queue counter, 2 the seek and loop bars, 3 the
            // play bar, 4 the tab strip and border, 5 the navigation bar; an input of 7 clamps to
            // 5 and hides all of them.
            ScreenScaleListener.BOTTOM -> {
                // 下部エリア
                if (scale < 0) {
                    scale = 0
                } // LOWER_BASIC
                if (scale > SCALE_BOTTOM_MAX) {
                    scale = SCALE_BOTTOM_MAX
                } // LOWER_NONE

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
                    // When the seek bar comes back, the loop bar is shown only in A/B loop mode;
                    // otherwise it keeps its current visibility.
                    if (viewModel.sequenceLoop == SequenceLoop.LOOP_AB) {
                        binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.VISIBLE
                    }
                }

                if (scale >= 3) {
                    binding.mediaPlayControlLayout.mediaPlayBarLayout.visibility = View.GONE
                } else {
                    binding.mediaPlayControlLayout.mediaPlayBarLayout.visibility = View.VISIBLE
                }
                // Runs after every bottom change, so the face page's play control is updated along
                // with the main play bar.
                faceTabView.setVisibleMediaPlayControl()

                if (scale >= 4) {
                    // Acts only on an actual change of tab visibility: the pager loses or regains
                    // its border padding, and correctViewPagerScroll realigns the scroll position
                    // for the new width.
                    if (binding.tabs.visibility == View.VISIBLE) {
                        binding.tabcontentViewPager.setPadding(0, 0, 0, 0)
                        binding.tabcontentOverlay.visibility = View.GONE
                        binding.tabs.visibility = View.GONE
                        correctViewPagerScroll(true)
                    }
                } else {
                    if (binding.tabs.visibility != View.VISIBLE) {
                        val border = resources.getDimension(R.dimen.tab_border_width).toInt()
                        binding.tabcontentViewPager.setPadding(border, border, border, border)
                        binding.tabcontentOverlay.visibility = View.VISIBLE
                        binding.tabs.visibility = View.VISIBLE
                        correctViewPagerScroll(false)
                    }
                }

                if (scale >= 5) {
                    // Immersive mode with hidden navigation; below level 5 the flags are reset to
                    // visible.
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                } else {
                    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)
                }
            }
            else -> {}
        }
        return scale
    }

    /**
     * Keep the pager on the current page after the tab area is shown or hidden.
     */
    private fun correctViewPagerScroll(isExpand: Boolean) {
        // pageExpandSize and adjustPosition are the page width minus and plus the margin, swapped
        // by isExpand. The current tab and its scrollX, with a 10 px tolerance, choose a page
        // count from -2 to 2, and the pager scrolls to adjustPosition times that count; with width
        // 1000 and margin 20 on expanding, tab 1 at scrollX 980 gives 1 and scrolls to 1020.
        val pageExpandSize = binding.tabcontentViewPager.let { pager ->
            if (isExpand) {
                pager.measuredWidth - pager.pageMargin
            } else {
                pager.measuredWidth + pager.pageMargin
            }
        }
        val margin = 10
        val adjustPosition = binding.tabcontentViewPager.let { pager ->
            if (isExpand) {
                pager.measuredWidth + pager.pageMargin
            } else {
                pager.measuredWidth - pager.pageMargin
            }
        }

        val scrollX = binding.tabcontentViewPager.scrollX
        val adjust = when (currentTabIndex) {
            // Tab 0 with pageExpandSize 980: scrollX -500 gives -1 and scrolls to -1020, while
            // scrollX 5 gives 0.
            0 ->  if (-margin > scrollX) { if (-pageExpandSize - margin > scrollX || scrollX >= -margin) -2 else -1 } else 0
            // Tab 1: scrollX from -10 to 10 gives 0, below -10 gives -1, above 10 gives 1.
            1 ->  if (margin >= scrollX) { if (-margin <= scrollX && scrollX <= margin) 0 else -1 } else 1
            // Tab 2 with pageExpandSize 980: scrollX 5 gives 0, 500 gives 1, and anything above
            // 990 gives 2.
            2 ->  if ((pageExpandSize + margin) < scrollX) 2 else if (margin >= scrollX || scrollX > pageExpandSize + margin) 0 else 1
            else -> 0
        }
        binding.tabcontentViewPager.scrollTo(adjustPosition * adjust, 0)
        titleTextView.requestFocus()
    }

    /**
     * 画面サイズを読み込む
     */
    private fun loadScreenScale(orientation: Int) {
        // Applies the saved scales for the orientation unless maximized; in that case the flag is
        // cleared first so the MAXIMIZE toggle turns it back on and reapplies the maximum levels.
        val (scaleTop, scaleBottom) = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            prefs.mainScreenScaleTopLandscape to prefs.mainScreenScaleBottomLandscape
        } else {
            prefs.mainScreenScaleTop to prefs.mainScreenScaleBottom
        }
        if (!screenMaximize) {
            // 保持済みの画面サイズで表示
            setScreenScale(scaleTop, ScreenScaleListener.TOP)
            setScreenScale(scaleBottom, ScreenScaleListener.BOTTOM)
        } else {
            // 最大化状態を保持する
            screenMaximize = false
            setScreenScaleRelative(0, ScreenScaleListener.MAXIMIZE, -1)
        }
    }

    /**
     * Reset the scrolling.
     */
    private fun resetQueueControlling() {
        // Queue auto scroll is re-enabled before the media controls are reset.
        queueTabView.resetCanScrolling()
        resetMediaControlling()
    }

    /**
     * Reset the seekbar scrolling.
     */
    private fun resetMediaControlling() {
        // Re-enables lyrics auto scroll, resets the seek bar's control state and hides the overlay
        // that the seek listener shows.
        faceTabView.resetCanScrolling()
        binding.mediaSeekControlLayout.mediaSeekBarLayout.resetMediaControlling()
        binding.mediaControlOverlayLayout.visibility = View.GONE
    }

    /**
     * Close the popup window.
     */
    private fun closePopup() {
        // Closes every popup the screen can show, plus the drawer; used on start and after leaving
        // for another app or settings screen from the plugin dialog.
        binding.mediaLoopControlLayout.mediaLoopBarLayout.closePopup()
        binding.mediaPlayControlLayout.mediaPlayBarLayout.closePopup()
        faceTabView.mediaPlayControlBar.closePopup()
        queueTabView.hidePopupWindow()
        faceTabView.hidePopupWindow()
        propertyTabView.hidePopupWindow()
        binding.mainDrawerLayout.closeDrawer(binding.mainDrawerMenuLayout)
    }

    /////////////////////////////////////////////////////////////////////////
    // Media
    /////////////////////////////////////////////////////////////////////////

    /**
     * Set MediaInfo to each view.
     */
    @Throws(IOException::class)
    private fun setMediaInfo() {
        // Only asks the view model to reload the media info; the views are refreshed by the update
        // methods that callers run after it.
        viewModel.updateMediaInfo()
    }

    /**
     * Update MediaInfo to each view.
     */
    @Synchronized
    private fun updateMediaInfo() {
        // Synchronized on the activity instance, like updateQueueInfo and updatePlayInfo. Resets
        // seek state, refreshes the face and property pages, closes the loop bar popup and
        // re-evaluates whether the loop bar shows.
        resetMediaControlling()
        faceTabView.updateView()
        propertyTabView.updateView()
        binding.mediaLoopControlLayout.mediaLoopBarLayout.closePopup()
        updateMediaLoopControlBarVisibility()
    }

    @Synchronized
    private fun updateQueueInfo() {
        queueTabView.updateView()
    }

    @Synchronized
    private fun updatePlayInfo() {
        // The main play bar and the face page's play bar get the same playing flag.
        resetMediaControlling()
        binding.mediaPlayControlLayout.mediaPlayBarLayout.updatePlayInfo(viewModel.isPlaying)
        faceTabView.mediaPlayControlBar.updatePlayInfo(viewModel.isPlaying)
    }

    /**
     * Update the queue info to each view.
     */
    private fun updateQueueCounterStatus() {
        // In any loop mode the loop count is appended, and when not currently looping the appended
        // part takes the reserved colour; a counter of 3/10 with loop count 2 gives "3/10 (2)",
        // with " (2)" at indexes 4 to 8 coloured.
        val queueInfo = viewModel.queueCounterText
        val displayInfo = if (viewModel.sequenceLoop != SequenceLoop.NONE) SpannableString("$queueInfo (${viewModel.loopCount})").also {
            if (!viewModel.isLooping) it.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.reserved)), queueInfo.length, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            SpannableString(queueInfo)
        }
        binding.queueStatusTextView.text = displayInfo
    }

    /**
     * Update all UI according to play state.
     */
    private fun updateScreenState() {
        // Writes the plain counter text; callers run updateQueueCounterStatus afterwards when the
        // loop suffix is needed.
        binding.mediaPlayControlLayout.mediaPlayBarLayout.updateSequenceButtonVisibility()
        faceTabView.mediaPlayControlBar.updateSequenceButtonVisibility()
        updateMediaLoopControlBarVisibility()
        binding.queueStatusTextView.text = viewModel.queueCounterText
    }

    /**
     * Update the loop control bar visibility
     */
    private fun updateMediaLoopControlBarVisibility() {
        // The loop bar shows only with the seek bar visible and A/B looping, so bottom levels of 2
        // and up, which hide the seek bar, keep it hidden; when shown, the markers are refreshed
        // on both bars.
        if (binding.mediaSeekControlLayout.mediaSeekBarLayout.visibility == View.VISIBLE && viewModel.sequenceLoop == SequenceLoop.LOOP_AB) {
            binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.VISIBLE
            binding.mediaLoopControlLayout.mediaLoopBarLayout.updateLoopPosition()
            binding.mediaSeekControlLayout.mediaSeekBarLayout.updateLoopPosition()
        } else {
            binding.mediaLoopControlLayout.mediaLoopBarLayout.visibility = View.GONE
        }
    }

    /**
     * The drawer listener.
     */
    private val drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun onDrawerOpened(drawerView: View) {
            // Calls resetFastMove on the controller each time the drawer finishes opening.
            mediaController.resetFastMove()
        }

        override fun onDrawerClosed(drawerView: View) {
            // playlist
            binding.mainDrawerMenuPlaylistListView.apply {
                // Saves the first visible row and its top offset for both lists, which takeDrawer
                // restores with setSelectionFromTop; a list with no children keeps the previous
                // values.
                if (childCount > 0) {
                    prefs.drawerPlaylistPosition = firstVisiblePosition
                    prefs.drawerPlaylistScroll = getChildAt(0).top
                }
            }

            // plugin
            binding.mainDrawerMenuPluginListView.apply {
                if (childCount > 0) {
                    prefs.drawerPluginPosition = firstVisiblePosition
                    prefs.drawerPluginScroll = getChildAt(0).top
                }
            }
        }

        override fun onDrawerStateChanged(newState: Int) {
            // Drawer is being dragged open
            if (!binding.mainDrawerLayout.isDrawerOpen(binding.mainDrawerMenuLayout) && newState == DrawerLayout.STATE_DRAGGING) {
                setDrawerTabContent()
            }
        }
    }

    /**
     * ARG_INIT_TAB_TAG is the extra that setInitTab reads and expects a tab tag such as TAB_FACE;
     * the two maxima bound the top and bottom scale levels in setScreenScale and are the levels
     * used when maximizing.
     */
    companion object {
        /** Arg init tab tag  */
        const val ARG_INIT_TAB_TAG = "INIT_TAB"

        /** 上の画面の倍数（最大）  */
        private const val SCALE_TOP_MAX = 2

        /** 下の画面の倍数（最大）  */
        private const val SCALE_BOTTOM_MAX = 5
    }

}
