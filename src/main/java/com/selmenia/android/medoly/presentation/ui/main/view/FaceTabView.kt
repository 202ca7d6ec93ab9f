/*
 * Shows the now-playing face screen: a paged album art view and a column of lyric lines placed by
 * a view style, with an overlay of controls and a popup menu that toggle art, lyrics and sync and
 * change lyric size and offset. onFinishInflate binds the layout and wires every listener,
 * onMeasure derives the scroll geometry, and updateView rebuilds lyrics and art from the view
 * model and then reapplies the style. Lyrics follow playback through scrollLyricsCurrent, which
 * centers the current line for synced lyrics or scrolls in proportion to position otherwise. Touch
 * flags, a debounced scroll-detection task and a layout-completion task on one shared UI handler
 * hold auto-scroll back while the lyrics are being dragged, and they record any manual offset.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.databinding.LayoutTabFaceBinding
import com.selmenia.android.medoly.databinding.PopupTabFaceBinding
import com.selmenia.android.medoly.domain.ViewStyleSet
import com.selmenia.android.medoly.library.LyricsSyncType
import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.AlbumArtPagerAdapter

/**
 * TabWidget for Face control.
 */
class FaceTabView(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {

    /** Layout binding on tab view */
    internal lateinit var tabBinding : LayoutTabFaceBinding
    /** Layout binding on popup view */
    private lateinit var popupBinding : PopupTabFaceBinding

    /** Handler for UI thread */
    private val uiHandler = Handler()

    /** UI components */
    /** LyricsTextView's for updating style */
    internal val textViewArray = ArrayList<LyricsTextView>()
    /** View style */
    internal var currentViewStyle = ViewStyleSet(context)

    /** Current queue item id */
    private var currentQueueId : Long = -1
    /** Media player media play bar */
    val mediaPlayControlBar: MediaPlayBar
        get() = tabBinding.faceMediaPlayControlLayout.mediaPlayBarLayout

    /** Is scrolling lyrics view by touch event */
    internal var isTouchScrolling = false
    /** Is touching lyrics view */
    internal var isTouching = false
    /** Is layout completed */
    internal var isLayoutCompleted = true
    /** Touched view */
    internal var touchedView : View? = null

    /** Last scroll position */
    private var prevScrollLineIndex: Int = 0
    /** Lyrics scroll position */
    private var lyricsCurrentY: Int = 0
    /** Current view top saving instance */
    private var savedScroll : Int? = null
    /** The total height of the lyrics. */
    private var lyricsViewContentHeight: Int = 0
    /** The height of the lyrics view. */
    private var lyricsViewHeight: Int = 0
    /** The ratio of the height to the total time.*/
    private var lyricsViewRate: Float = 0f
    /** The length of the lyrics to be scrolled. */
    private var lyricsViewScrollTime: Long = 0
    /** The intro height. */
    private var lyricsIntroHeight: Int = 0

    /** Sync type */
    internal val lyricsSyncType: LyricsSyncType
        get() {
            // With no lyrics loaded this reports UNSYNC, so line views and scrolling take the
            // proportional path by default.
            return viewModel.lyrics?.syncType ?: LyricsSyncType.UNSYNC
        }

    /** Album art pager adapter */
    private val albumArtPagerAdapter : AlbumArtPagerAdapter

    /**
     * The pager adapter is created once here and reused; every measure pass and every art change
     * reattaches this same instance.
     */
    init {
        tabWidgetTextView.setText(R.string.tab_face_name)
        tabWidgetImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_view))
        albumArtPagerAdapter = AlbumArtPagerAdapter(context)

        // -1 matches no line index, so the first synced scroll runs even when the current line is
        // 0.
        prevScrollLineIndex = -1
    }

    /** True if scrolling is allowed. */
    private val canScrolling : Boolean
        get() = !isTouching && !isTouchScrolling

    /** The face screen current orientation. */
    private val screenOrientation: Int
        get() = resources.configuration.orientation

    /**
     * Is called by Android system.
     * Initialize tab if tab is inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor preview the tab stops after base inflation, so initialize never
        // runs and tabBinding stays unbound; onMeasure checks the same flag for that reason.
        if (isInEditMode) {
            return
        }

        // initialize must run before any member touches tabBinding or popupBinding; both are
        // lateinit, and reading one earlier throws UninitializedPropertyAccessException, including
        // through the mediaPlayControlBar getter.
        initialize()
    }

    /**
     * Initialize tab.
     */
    private fun initialize() {
        // Binds to this view itself, so its children must already be inflated, which
        // onFinishInflate provides.
        tabBinding = LayoutTabFaceBinding.bind(this)

        // default setting
        this.isVerticalFadingEdgeEnabled = true
        this.setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.lyrics_fading_edge_length))
        // Removing before adding leaves a single registration on the tree observer if initialize
        // runs again.
        viewTreeObserver.removeOnScrollChangedListener(scrollChangeListener)
        viewTreeObserver.addOnScrollChangedListener(scrollChangeListener)

        // Page selections reach the view model only when a drag caused them.
        tabBinding.albumArtViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Set on DRAGGING and cleared on IDLE; setCurrentItem calls from updateAlbumArt change
            // the page without a drag, so they never call selectAlbumArt.
            var isDragged = false
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (isDragged) {
                    viewModel.selectAlbumArt(position)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragged = true
                } else if (state == (ViewPager.SCROLL_STATE_IDLE)) {
                    isDragged = false
                }
            }
        })

        tabBinding.viewStyleImageButton.setOnClickListener(viewStyleButtonClickListener)
        tabBinding.albumArtShowToggleButton.setOnCheckedChangeListener(albumArtShowToggleButtonCheckedChangeListener)
        tabBinding.albumArtShowToggleButton.setOnLongClickListener(albumArtShowToggleButtonLongClickListener)
        tabBinding.lyricsShowToggleButton.setOnCheckedChangeListener(lyricsShowToggleButtonCheckedChangeListener)
        tabBinding.lyricsShowToggleButton.setOnLongClickListener(lyricsShowToggleButtonLongClickListener)
        tabBinding.lyricsTextIncreaseButton.setOnClickListener(lyricsIncreaseButtonClickListener)
        tabBinding.lyricsTextDecreaseButton.setOnClickListener(lyricsDecreaseButtonClickListener)
        tabBinding.lyricsSyncToggleButton.setOnCheckedChangeListener(lyricsSyncToggleButtonCheckedChangeListener)
        tabBinding.lyricsForwardButton.setOnClickListener(lyricsForwardButtonClickListener)
        tabBinding.lyricsBackwardButton.setOnClickListener(lyricsBackwardButtonClickListener)

        // Touch event
        setOnTouchListener { view, motionEvent ->
            faceTouchListener.onTouch(view, motionEvent)
            // Returning true consumes every touch on the tab itself after faceTouchListener has
            // handled it.
            true
        }
        // The same listener object is attached to the pager, the lyrics scroll view and the lyrics
        // layout as well as to the tab, so all four report to one handler.
        tabBinding.albumArtViewPager.setOnTouchListener(faceTouchListener)
        tabBinding.lyricsScrollView.setOnTouchListener(faceTouchListener)
        tabBinding.lyricsLayout.setOnTouchListener(faceTouchListener)

        // Long Click
        MedolyUtils.setPressRepeat(tabBinding.lyricsTextIncreaseButton)
        // The size and offset listeners below change their value by one step per click, so these
        // repeating buttons apply one step per repeat.
        MedolyUtils.setPressRepeat(tabBinding.lyricsTextDecreaseButton)
        MedolyUtils.setPressRepeat(tabBinding.lyricsForwardButton)
        MedolyUtils.setPressRepeat(tabBinding.lyricsBackwardButton)

        // mediaPlayControlBar reads tabBinding, so it can only be used after the bind above.
        mediaPlayControlBar.bindLayout()
        mediaPlayControlBar.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only the initial press restarts the overlay hide timer; move and up events on
                // the bar leave it running.
                resetAutoHideOverlay()
            }
            super.onTouchEvent(event)
        }

        // default
        tabBinding.faceControlLayout.visibility = View.INVISIBLE
        // The controls start hidden and the preference is set to match, so the first call to
        // displayClickListener takes its show branch.
        prefs.isMainFaceButtonShow = false

        // create TabLayout
        popupBinding = PopupTabFaceBinding.inflate(LayoutInflater.from(context))
        // The popup content is inflated once and reused by every showPopupWindow call; each entry
        // routes to menuClick, which dispatches on the view id.
        popupBinding.apply {
            tabFaceViewStyleTextView.setOnClickListener(menuClick)
            tabFaceAlbumArtShowTextView.setOnClickListener(menuClick)
            tabFaceLyricsShowTextView.setOnClickListener(menuClick)
            tabFaceLyricsIncreaseImageButton.setOnClickListener(menuClick)
            tabFaceLyricsDecreaseImageButton.setOnClickListener(menuClick)
            tabFaceLyricsSyncTextView.setOnClickListener(menuClick)
            tabFaceLyricsForwardImageButton.setOnClickListener(menuClick)
            tabFaceLyricsBackImageButton.setOnClickListener(menuClick)

            MedolyUtils.setPressRepeat(tabFaceLyricsIncreaseImageButton)
            MedolyUtils.setPressRepeat(tabFaceLyricsDecreaseImageButton)
            MedolyUtils.setPressRepeat(tabFaceLyricsForwardImageButton)
            MedolyUtils.setPressRepeat(tabFaceLyricsBackImageButton)
        }

        // layout
        tabBinding.lyricsLayout.apply {
            // The lyrics layout changes size whenever its line views are rebuilt or restyled, and
            // layoutChangeListener then restores a saved scroll or recenters on the current line.
            removeOnLayoutChangeListener(layoutChangeListener)
            addOnLayoutChangeListener(layoutChangeListener)
        }

        // popup
        popupWindow?.contentView = popupBinding.root

        // other
        setViewValue()

    }


    /**
     * Is called by Android system.
     * Initialize and resize tab if view size is changed.
     * @param widthMeasureSpec The width size.
     * @param heightMeasureSpec The height size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The preview measures with the base class only, since no binding exists there.
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // Album Art pager
        albumArtPagerAdapter.notifyDataSetChanged()

        // This first pass measures the children so the content height is known; setStyle then
        // changes padding and margins, and the second call at the end re-measures with them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Album Art pager
        tabBinding.albumArtViewPager.adapter = albumArtPagerAdapter
        updateAlbumArt()
        // Only the layout half of the style is reapplied, so padding splits follow the newly
        // measured size.
        setStyle(false, true)

        // Lyrics scroll
        lyricsViewHeight = tabBinding.lyricsScrollView.measuredHeight - tabBinding.lyricsScrollView.paddingTop - tabBinding.lyricsScrollView.paddingBottom
        // lyricsViewHeight above is the scroll view's inner height after the style's padding, so
        // in a split layout only the lyrics share counts; the single child holds every line, and
        // its height is the full content height.
        val child = tabBinding.lyricsScrollView.getChildAt(0)
        lyricsViewContentHeight = child.measuredHeight
        val introTime = prefs.lyricsIntroTime
        val outroTime = prefs.lyricsOutroTime
        // The scrolled span of playback excludes the intro and outro preferences, in the same
        // units as viewModel.duration.
        lyricsViewScrollTime = viewModel.duration - introTime - outroTime
        // The floor of 100 keeps the divisor positive: a duration of 0, or intro plus outro longer
        // than the track, would otherwise give a zero or negative span.
        if (lyricsViewScrollTime <= 100) { // too short time
            lyricsViewScrollTime = 100
        }
        // Example: duration 200000, intro 10000 and outro 10000 give a span of 180000; a content
        // height of 3600 then gives a rate of 0.02 pixels per unit and an intro height of 200.
        lyricsViewRate = lyricsViewContentHeight / lyricsViewScrollTime.toFloat()
        lyricsIntroHeight = (lyricsViewRate * introTime).toInt()

        // Re-measures so the padding and margins set by setStyle above take effect in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /**
     * Is called by Android system.
     * Start detecting layout completion.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Each layout marks the view incomplete and restarts a 200 ms timer; only after layouts
        // stop for that long does layoutDetectionTask set the flag back to true.
        isLayoutCompleted = false
        uiHandler.removeCallbacks(layoutDetectionTask)
        uiHandler.postDelayed(layoutDetectionTask, LAYOUT_DETECTION_INTERVAL.toLong())
    }


    /**
     * Show popup menu window.
     */
    override fun showPopupWindow() {
        // Check boxes and labels are refreshed from the view model every time the popup opens,
        // since the overlay buttons may have changed them meanwhile.
        popupBinding.apply {
            // check box
            tabFaceAlbumArtShowCheckBox.isChecked = viewModel.albumArtShown
            tabFaceLyricsShowCheckBox.isChecked = viewModel.lyricsShown
            tabFaceLyricsSyncCheckBox.isChecked = viewModel.lyricsSync
            // label
            tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(viewModel.lyricsSize)
            tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)

            // update text
            tabFaceAlbumArtShowLayout.visibility = if (tabBinding.albumArtShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            // Each popup row mirrors the visibility of its overlay button, so the size row follows
            // the lyrics-show button and the offset row follows the sync button; hidden buttons
            // make their rows GONE.
            tabFaceLyricsShowLayout.visibility = if (tabBinding.lyricsShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            tabFaceLyricsSizeLayout.visibility = if (tabBinding.lyricsShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            tabFaceLyricsSyncLayout.visibility = if (tabBinding.lyricsSyncToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            tabFaceLyricsOffsetLayout.visibility = if (tabBinding.lyricsSyncToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            // parameter check
            MedolyUtils.setViewParamColor(tabFaceAlbumArtShowCheckBox, viewModel.isAppliedParam(PlaybackParamCheck.ALBUM_ART_SHOWN))
            // Each popup entry is colored by whether its playback parameter is applied, the same
            // way setParamView colors the overlay.
            MedolyUtils.setViewParamColor(tabFaceLyricsShowCheckBox, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SHOWN))
            MedolyUtils.setViewParamColor(tabFaceLyricsSizeTextView, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SIZE))
            MedolyUtils.setViewParamColor(tabFaceLyricsSyncCheckBox, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SYNC))
            MedolyUtils.setViewParamColor(tabFaceLyricsOffsetTextView, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_OFFSET))
        }

        // popupBalloon
        popupBinding.apply {
            // Measure specs of 0 are UNSPECIFIED, so the popup reports its natural size before it
            // is shown.
            root.measure(0, 0)
            // The left padding centers the balloon: a root 300 wide with a balloon of 40 gets 130.
            popupMenuBalloon.setPadding((root.measuredWidth - balloonSize) / 2, 0, 0, 0)
        }

        // popupMenuWindow
        val xOffset = -(popupBinding.root.measuredWidth - widgetLayout.measuredWidth) / 2
        // xOffset centers the popup over the widget, so a popup 300 wide over a widget 100 wide
        // gives -100; yOffset lifts it above the widget by its own height plus the widget's, less
        // balloonSize so the balloon overlaps the widget.
        val yOffset = -(popupBinding.root.measuredHeight + widgetLayout.measuredHeight - balloonSize)
        popupWindow?.showAsDropDown(widgetLayout, xOffset, yOffset)
    }


    /**
     * Update all widgets.
     */
    override fun updateWidget() {
        // The progress indicator stays on until the view model reports face progress as completed.
        setProgress(!viewModel.isFaceProgressCompleted)
    }

    /**
     * Update current view.
     */
    override fun updateView() {
        // Lyrics
        currentQueueId = viewModel.queueItem?.id ?: -1

        // The queue id is stored first so scrollDetectionTask treats this item as current;
        // updateLyrics empties textViewArray, so setStyle(true, true) below rebuilds the line
        // views for the new lyrics.
        updateLyrics()
        updateAlbumArt()
        updateWidget()
        setParamView()
        // The style parameters are copied into the existing ViewStyleSet before the full restyle.
        currentViewStyle.param = viewModel.style

        setStyle(true, true)

        // Clears touch flags and any pending scroll capture so auto-scroll resumes for the new
        // item.
        resetCanScrolling()
    }

    /**
     * Update Lyrics layout.
     */
    private fun updateLyrics() {
        // Lyrics layout
        tabBinding.lyricsLayout.removeAllViews()
        // setVisual creates line views only when this list is empty, so the list must be cleared
        // together with the layout's children.
        textViewArray.clear()

        // Lyric controls are shown only when lyrics exist; INVISIBLE keeps their layout space, and
        // showPopupWindow reads these visibilities to choose its rows.
        if (viewModel.lyrics != null) {
            // リソースを表示
            tabBinding.lyricsShowToggleButton.visibility = View.VISIBLE
            tabBinding.lyricsTextIncreaseButton.visibility = View.VISIBLE
            tabBinding.lyricsTextDecreaseButton.visibility = View.VISIBLE
            tabBinding.lyricsSizeTextView.visibility = View.VISIBLE
            tabBinding.lyricsSyncToggleButton.visibility = View.VISIBLE
            tabBinding.lyricsForwardButton.visibility = View.VISIBLE
            tabBinding.lyricsBackwardButton.visibility = View.VISIBLE
            tabBinding.lyricsOffsetTextView.visibility = View.VISIBLE

            // 歌詞表示
            if (viewModel.lyricsShown)  {
                // The scroll view is visible only when lyrics exist and lyricsShown is set;
                // scrollLyricsCurrent and setLayout both test this visibility.
                tabBinding.lyricsScrollView.visibility = View.VISIBLE
            } else {
                tabBinding.lyricsScrollView.visibility = View.INVISIBLE
            }
        } else {
            // リソースを非表示
            tabBinding.lyricsShowToggleButton.visibility = View.INVISIBLE
            tabBinding.lyricsTextIncreaseButton.visibility = View.INVISIBLE
            tabBinding.lyricsTextDecreaseButton.visibility = View.INVISIBLE
            tabBinding.lyricsSizeTextView.visibility = View.INVISIBLE
            tabBinding.lyricsSyncToggleButton.visibility = View.INVISIBLE
            tabBinding.lyricsForwardButton.visibility = View.INVISIBLE
            tabBinding.lyricsBackwardButton.visibility = View.INVISIBLE
            tabBinding.lyricsOffsetTextView.visibility = View.INVISIBLE

            // 歌詞非表示
            tabBinding.lyricsScrollView.visibility = View.INVISIBLE
        }

        // Lyrics
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
        // The labels are written even without lyrics, so they are current when the controls
        // reappear.
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(viewModel.lyricsSize)
    }

    /**
     * Update AlbumArt Layout.
     */
    fun updateAlbumArt(forcibly: Boolean = false) : Int {
        // Returns the art index the pager is moved toward, or -1 when there is no queue item or it
        // has no art.
        val queueItem = viewModel.queueItem
        if (queueItem != null && queueItem.albumArtList.isNotEmpty()) {

            // setAlbumArtList's result decides whether the adapter is reattached; reattaching
            // resets the pager selection, so it happens only on that result or when forcibly is
            // true.
            if (albumArtPagerAdapter.setAlbumArtList(queueItem.albumArtList)
                || forcibly) {
                // 更新（変更があれば項目選択が初期化されてしまうため、条件付き、もしくは強制）
                tabBinding.albumArtViewPager.adapter = albumArtPagerAdapter
                albumArtPagerAdapter.notifyDataSetChanged()
            }
            // The pager follows the show preference, while the toggle button is shown whenever art
            // exists so it can be turned back on.
            tabBinding.albumArtViewPager.visibility = if (viewModel.albumArtShown) View.VISIBLE else View.INVISIBLE
            tabBinding.albumArtShowToggleButton.visibility = View.VISIBLE

            // Album Art
            val targetPicturePosition = queueItem.albumArtIndex
            // The pager moves only when the index differs and lies in 0 until count; an index of 3
            // with 2 pictures is ignored but still returned.
            if (tabBinding.albumArtViewPager.currentItem != targetPicturePosition
                && (targetPicturePosition in 0 until albumArtPagerAdapter.count)) {
                tabBinding.albumArtViewPager.setCurrentItem(targetPicturePosition, true)
            }
            return targetPicturePosition
        } else {
            // Clearing the list with null follows the same reattach rule.
            if (albumArtPagerAdapter.setAlbumArtList(null)
                || forcibly) {
                // 更新（変更があれば項目選択が初期化されてしまうため、条件付き、もしくは強制）
                tabBinding.albumArtViewPager.adapter = albumArtPagerAdapter
                albumArtPagerAdapter.notifyDataSetChanged()
            }

            tabBinding.albumArtViewPager.visibility = View.INVISIBLE
            tabBinding.albumArtShowToggleButton.visibility = View.INVISIBLE
        }
        return -1
    }

    /**
     * ParamCheckView set.
     */
    private fun setParamView() {
        // Each control is colored by whether its playback parameter is applied; the listeners
        // below pass false once the control is changed by hand.
        MedolyUtils.setViewParamColor(tabBinding.viewStyleImageButton, viewModel.isAppliedParam(PlaybackParamCheck.VIEW_STYLE))
        MedolyUtils.setViewParamColor(tabBinding.albumArtShowToggleButton, viewModel.isAppliedParam(PlaybackParamCheck.ALBUM_ART_SHOWN))
        MedolyUtils.setViewParamColor(tabBinding.lyricsShowToggleButton, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SHOWN))
        MedolyUtils.setViewParamColor(tabBinding.lyricsSizeTextView, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SIZE))
        MedolyUtils.setViewParamColor(tabBinding.lyricsSyncToggleButton, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_SYNC))
        MedolyUtils.setViewParamColor(tabBinding.lyricsOffsetTextView, viewModel.isAppliedParam(PlaybackParamCheck.LYRICS_OFFSET))
    }

    /**
     * View items reflection from view model.
     */
    fun setViewValue() {
        // toggleButton
        tabBinding.albumArtShowToggleButton.isChecked = viewModel.albumArtShown
        // When a state differs, the checked-change listeners set in initialize run and mark their
        // controls as not applied, so setParamView follows to recolor from the view model.
        tabBinding.lyricsShowToggleButton.isChecked = viewModel.lyricsShown
        tabBinding.lyricsSyncToggleButton.isChecked = viewModel.lyricsSync
        // parameter check
        setParamView()
        // view style
        currentViewStyle = ViewStyleSet(activity, viewModel.style)

        // A fresh ViewStyleSet built from viewModel.style replaces the current one before visuals
        // and layout are reapplied.
        setStyle(true, true)
    }

    /**
     * Set style on view.
     * @param updateVisual Update visual setting.
     * @param updateLayout Update layout setting.
     */
    fun setStyle(updateVisual : Boolean, updateLayout : Boolean) {
        // The visual step builds and styles line views, the layout step sets the pane split;
        // either way the call ends by scrolling to the current position.
        if (updateVisual) {
            setVisual()
        }
        if (updateLayout) {
            setLayout()
        }
        scrollLyricsCurrent()
    }


    /**
     * Update visual settings.
     */
    private fun setVisual() {
        // Without lyrics nothing changes, the background color included.
        val lyricsLineList = viewModel.lyrics?.lyricsLineList ?: return

        this.setBackgroundColor(currentViewStyle.backgroundColor)

        // Inflate lyrics text.
        if (textViewArray.isEmpty()) {
            // Line views are created once per lyrics load, one per line and in list order, so an
            // index in textViewArray is a line index.
            for (lrcLine in lyricsLineList) {
                val lyricsTextView = LyricsTextView(activity, lrcLine, currentViewStyle, lyricsSyncType)
                textViewArray.add(lyricsTextView)
                tabBinding.lyricsLayout.addView(lyricsTextView)
            }
        }

        // update view style
        for (view in textViewArray) {
            view.updateStyle(currentViewStyle)
            // Text size comes from viewModel.lyricsSize rather than the style, so a restyle keeps
            // the size set by the size buttons.
            view.setTextSize(viewModel.lyricsSize.toFloat())
            view.setLyricsPosition(viewModel.currentLyricsPosition, lyricsSyncType, true)
        }

        scrollLyricsCurrent()
    }

    /**
     * Update layout settings.
     */
    private fun setLayout() {
        // The visibility of each pane, set by updateAlbumArt, updateLyrics and the toggle
        // listeners, decides whether one pane may take the whole area.
        val scrollCover = tabBinding.albumArtViewPager.visibility == View.VISIBLE
        val scrollLyrics = tabBinding.lyricsScrollView.visibility == View.VISIBLE

        // Excluded item.
        val excludeLayout = if (currentViewStyle.getLayoutExpand(screenOrientation)) {
            // If expand,exclude invisible layout.
            if (scrollCover && !scrollLyrics) 1
            else if (!scrollCover && scrollLyrics) 2
            else 0
        } else {
            // Without expand, both panes keep the split even when one of them is hidden.
            0
        }

        // Alpha, padding and margins are reset first so a previous layout type leaves nothing
        // behind.
        tabBinding.albumArtViewPager.alpha = 1f
        val lyricsScrollParam = tabBinding.lyricsScrollView.layoutParams as ViewGroup.MarginLayoutParams
        ////// clear layout
        tabBinding.albumArtViewPager.setPadding(0, 0, 0, 0)
        tabBinding.lyricsScrollView.setPadding(0, 0, 0, 0)
        lyricsScrollParam.setMargins(0,0,0,0)

        // A non-zero excludeLayout skips all splitting, so the one visible pane fills the tab.
        if (excludeLayout == 0) {
            when (currentViewStyle.getLayoutType(screenOrientation)) {
                // Example: measuredHeight 1000 and a vertical ratio of 40 give coverHeight 400;
                // the art is padded 400 from the top, and the lyrics are held to the top 400 by a
                // bottom padding or margin of 600.
                PlaybackParamSetStyleEntity.LYRICS_LAYOUT_TOP -> {
                    // top
                    val coverParentHeight = measuredHeight
                    val coverHeight = (coverParentHeight * (currentViewStyle.getLayoutVRatio(screenOrientation) / 100f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, coverHeight, 0, 0)
                    // Padding keeps the scroll view full size and insets its content, which
                    // onMeasure subtracts for lyricsViewHeight; a margin shrinks the scroll view
                    // itself.
                    if (currentViewStyle.getLayoutLyricsScroll(screenOrientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, 0, 0, coverParentHeight - coverHeight)
                    } else {
                        lyricsScrollParam.setMargins(0, 0, 0, coverParentHeight - coverHeight)
                    }
                }
                // Mirror of the top case: the art is padded from the bottom and the lyrics are
                // pushed below it.
                PlaybackParamSetStyleEntity.LYRICS_LAYOUT_BOTTOM -> {
                    // bottom
                    val coverParentHeight = measuredHeight
                    val coverHeight = (coverParentHeight * (currentViewStyle.getLayoutVRatio(screenOrientation) / 100f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, 0, 0, coverHeight)
                    if (currentViewStyle.getLayoutLyricsScroll(screenOrientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, coverParentHeight - coverHeight, 0, 0)
                    } else {
                        lyricsScrollParam.setMargins(0, coverParentHeight - coverHeight, 0, 0)
                    }
                }
                // Horizontal split from measuredWidth: width 1080 and a horizontal ratio of 50
                // give 540 for the art's left padding and the lyrics' right inset.
                PlaybackParamSetStyleEntity.LYRICS_LAYOUT_LEFT -> {
                    // left
                    val coverParentWidth = measuredWidth
                    val coverWidth = (coverParentWidth * (currentViewStyle.getLayoutHRatio(screenOrientation) / 100.0f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(coverWidth, 0, 0, 0)
                    if (currentViewStyle.getLayoutLyricsScroll(screenOrientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, 0, coverParentWidth - coverWidth, 0)
                    } else {
                        lyricsScrollParam.setMargins(0, 0, coverParentWidth - coverWidth, 0)
                    }
                }
                // Mirror of the left case on the other side.
                PlaybackParamSetStyleEntity.LYRICS_LAYOUT_RIGHT -> {
                    // right
                    val coverParentWidth = measuredWidth
                    val coverWidth = (coverParentWidth * (currentViewStyle.getLayoutHRatio(screenOrientation) / 100f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, 0, coverWidth, 0)
                    if (currentViewStyle.getLayoutLyricsScroll(screenOrientation)) {
                        tabBinding.lyricsScrollView.setPadding(coverParentWidth - coverWidth, 0, 0, 0)
                    } else {
                        lyricsScrollParam.setMargins(coverParentWidth - coverWidth, 0, 0, 0)
                    }
                }
                else -> if (scrollLyrics) {
                    // Any other layout type overlays the panes; the art fades by a percentage, so
                    // 30 gives alpha 0.3, and only while lyrics are visible.
                    tabBinding.albumArtViewPager.alpha = currentViewStyle.getLayoutOverlayAlpha(screenOrientation) * 0.01f
                }
            }
        }

        // Play bar visibility is rechecked on each layout pass because the style can change it.
        setVisibleMediaPlayControl()

        invalidate()
    }


    /**
     * Set media play control visibility.
     */
    fun setVisibleMediaPlayControl() {
        // The tab's own bar is shown only while the activity's play control is not visible and the
        // style asks for it; otherwise it is GONE.
        val playControlLayout = activity.findViewById<View>(R.id.mediaPlayControlLayout)
        if (playControlLayout.visibility != View.VISIBLE && currentViewStyle.getLayoutPlayControlShow(screenOrientation)) {
            mediaPlayControlBar.visibility = View.VISIBLE
        } else {
            mediaPlayControlBar.visibility = View.GONE
        }
    }


    /**
     * Reset overlay auto hide task timer.
     */
    internal fun resetAutoHideOverlay() {
        // Any pending hide is cancelled first, so each call restarts the full 3000 ms delay, and
        // nothing is scheduled when the style turns auto-hide off.
        uiHandler.removeCallbacks(autoHideOverlayRunnable)
        if (currentViewStyle.getLayoutOverlayHide(screenOrientation)) {
            uiHandler.postDelayed(autoHideOverlayRunnable, AUTO_HIDE_OVERLAY_TIME)
        }
    }

    /**
     * Reset task for scrolling.
     */
    fun resetCanScrolling() {
        // Cancelling scrollDetectionTask drops any pending manual-offset capture; clearing both
        // touch flags makes canScrolling true again.
        uiHandler.removeCallbacks(scrollDetectionTask)
        isLayoutCompleted = true
        isTouchScrolling = false
        isTouching = false
    }

    /**
     * Reset scroll.
     */
    fun resetScroll() {
        // scrollTo jumps without animation; -1 makes the next synced scroll run whatever line is
        // current.
        tabBinding.lyricsScrollView.scrollTo(0, 0)
        lyricsCurrentY = 0
        prevScrollLineIndex = -1
    }

    /**
     * Scroll lyrics view.
     * @param force Force scrolling.
     */
    fun scrollLyricsCurrent(force: Boolean = false) {
        // Returns without scrolling when there are no line views, when the scroll view is hidden,
        // or before it is laid out with a non-zero height.
        if (textViewArray.size <= 0) {
            return
        }

        if (tabBinding.lyricsScrollView.visibility != View.VISIBLE) {
            return
        }

        if (tabBinding.lyricsScrollView.height == 0) {
            return
        }

        val lyrics = viewModel.lyrics ?: return
        // Only SYNC lyrics scroll line by line; every other sync type scrolls in proportion to
        // playback position.
        if (lyrics.syncType == LyricsSyncType.SYNC) {
            scrollSyncLyrics(force)
        } else {
            scrollUnsync(force)
        }

    }

    /**
     * Scroll by sync lyrics.
     * @param force Force to update.
     */
    private fun scrollSyncLyrics(force: Boolean) {
        // The position is pushed to every line view before the sync check, so this happens even
        // when auto-scroll is off.
        val currentPosition = viewModel.currentLyricsPosition
        for (view in textViewArray) {
            view.setLyricsPosition(currentPosition, lyricsSyncType, false)
        }

        // force bypasses the sync preference; layoutChangeListener passes true after each layout
        // change.
        if (!force && !viewModel.lyricsSync) {
            return
        }

        // auto scroll
        val latestIndex = viewModel.lyricsLatestLineIndex
        // A negative index means no line has started yet, so the scroll stays where it is.
        if (latestIndex < 0) {
            return
        }

        // avoid update
        if (!force && latestIndex == prevScrollLineIndex) {
            return
        }
        // Repeat calls for the same line return early above unless forced, so each line starts at
        // most one smooth scroll.
        prevScrollLineIndex = latestIndex

        textViewArray.getOrNull(latestIndex)?.also {
            // The line is centered: top 1200, view height 800 and item height 60 give 1200 - 370 =
            // 830; heights above the view height are clamped so tall lines align to the top.
            val itemHeight = it.height.coerceIn(0, lyricsViewHeight)
            lyricsCurrentY = it.top - (lyricsViewHeight - itemHeight) / 2
            // lyricsCurrentY is updated even while touching, so scrollDetectionTask measures a
            // manual offset against the latest target.
            if (canScrolling) {
                // viewModel.lyricsScroll adds the offset recorded from the last manual scroll.
                tabBinding.lyricsScrollView.smoothScrollTo(0, lyricsCurrentY + viewModel.lyricsScroll)
            }
        }
    }

    /**
     * Scroll by unsync lyrics.
     * @param force Force to update.
     */
    private fun scrollUnsync(force: Boolean) {
        if (!force && !viewModel.lyricsSync) {
            return
        }
        // Example: position 100000 at rate 0.02 gives 2000; minus intro height 200 and half of an
        // 800 view gives 1400, putting the matching text in the middle.
        lyricsCurrentY = (viewModel.position * lyricsViewRate).toInt() - lyricsIntroHeight - (lyricsViewHeight / 2)

        if (canScrolling) {
            tabBinding.lyricsScrollView.smoothScrollTo(0, lyricsCurrentY + viewModel.lyricsScroll)
        }
    }

    /**
     * Save scroll position.
     */
    fun saveScrollPosition() {
        // Read once by layoutChangeListener, which restores it on the next layout change instead
        // of recentering.
        savedScroll = tabBinding.lyricsScrollView.scrollY
    }



    /**
     * Scroll view listener. (Touch a lyrics view)
     */
    private val faceTouchListener = com.selmenia.android.medoly.presentation.ui.main.view.FaceTouchListener(this)


    /**
     * Scroll view listener. (Parent)
     */
    private val scrollChangeListener = object : ViewTreeObserver.OnScrollChangedListener {
        // Scrolling counts as finished after 100 ms without a scroll change.
        private val SCROLL_DETECTION_INTERVAL = 100L

        override fun onScrollChanged() {
            // A scroll while a finger is down is recorded as touch scrolling, which keeps
            // canScrolling false until the task below runs.
            if (isTouching)
                isTouchScrolling = true
            // Each event restarts the delay, so the task runs once, 100 ms after the last change.
            uiHandler.removeCallbacks(scrollDetectionTask)
            uiHandler.postDelayed(scrollDetectionTask, SCROLL_DETECTION_INTERVAL)
        }
    }

    /**
     * Scroll view listener. (Child)
     */
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // A saved position is restored once and cleared; otherwise the view recenters with
            // force, ignoring the sync setting.
            if (savedScroll != null) {
                tabBinding.lyricsScrollView.scrollY = savedScroll!!
                savedScroll = null
            } else {
                scrollLyricsCurrent(true)
            }
        }
    }

    /**
     * Display button.
     */
    internal val displayClickListener: View.OnClickListener = View.OnClickListener {
        // Toggles the overlay and its preference together; both branches restart the hide timer,
        // and the timer does nothing once the overlay is already hidden.
        if (prefs.isMainFaceButtonShow) {
            // hide
            tabBinding.faceControlLayout.startAnimation(MedolyUtils.createAnimation(activity, R.anim.fade_out))
            tabBinding.faceControlLayout.visibility = View.INVISIBLE
            prefs.isMainFaceButtonShow = false
            resetAutoHideOverlay()
        } else {
            tabBinding.faceControlLayout.startAnimation(MedolyUtils.createAnimation(activity, R.anim.fade_in))
            tabBinding.faceControlLayout.visibility = View.VISIBLE
            prefs.isMainFaceButtonShow = true
            resetAutoHideOverlay()
        }
    }

    /**
     * The task to detect layout completion.
     */
    private val layoutDetectionTask: Runnable = object : Runnable {
        override fun run() {
            // Reached only when no layout pass has restarted the 200 ms delay since.
            isLayoutCompleted = true
        }
    }

    /**
     * The task to detect scrolling complete.
     */
    private val scrollDetectionTask = object : Runnable {
        override fun run() {
            // A change of queue item since the last check resets the touch flags so auto-scroll
            // resumes.
            val id = viewModel.queueItem?.id ?: -1

            // allow scrolling
            if (currentQueueId != id) {
                // update
                resetCanScrolling()
            }
            currentQueueId = id

            // update time
            if (isTouchScrolling) {
                // time
                if (lyricsSyncType != LyricsSyncType.SYNC) {
                    // Only unsynced lyrics keep a manual offset: scrollY 1500 against a target of
                    // 1400 stores 100, added to later auto scrolls; synced lyrics recenter on each
                    // new line.
                    viewModel.lyricsScroll = tabBinding.lyricsScrollView.scrollY - lyricsCurrentY
                }
                isTouchScrolling = false
            }
        }
    }

    /**
     * The task to hide overlay automatically.
     */
    private val autoHideOverlayRunnable = object : Runnable {
        override fun run() {
            // Only hides; a hidden overlay is left as it is.
            if (prefs.isMainFaceButtonShow) {
                displayClickListener.onClick(null)
            }
        }
    }


    ///////////// Button Listener

    /**
     * Display button listener.
     */
    internal val displayLongClickListener = View.OnLongClickListener {
        // A long press on the display opens the style dialog through the style button's click
        // handling.
        tabBinding.viewStyleImageButton.performClick()
        resetAutoHideOverlay()
        true
    }

    /**
     * viewStyleButton listener.
     */
    private val viewStyleButtonClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            resetCanScrolling()
            resetAutoHideOverlay()
            // The style in use is captured before the dialog opens so the neutral button can
            // restore it.
            val prevStyle = currentViewStyle
            val styleDialog = ViewStyleDialogFragment.newInstance(viewModel.style)
            styleDialog.show(activity)
            styleDialog.setOnLayoutChangeListener(object :
                ViewStyleDialogFragment.StyleChangeListener {
                override fun onStyleChanged(style: ViewStyleSet, which: Int) {
                    when (which) {
                        // Neutral restores the captured style without touching the view model.
                        DialogInterface.BUTTON_NEUTRAL -> currentViewStyle = prevStyle
                        DialogInterface.BUTTON_POSITIVE -> {
                            // Positive stores the parameters in the view model and marks the style
                            // button as not applied.
                            viewModel.style = style.param
                            currentViewStyle = style
                            MedolyUtils.setViewParamColor(
                                tabBinding.viewStyleImageButton,
                                false
                            )
                        }
                        else -> {
                            // Any other code applies the style as a preview without storing it.
                            currentViewStyle = style
                        }
                    }
                    setStyle(true, true)
                }
            })
        }
    }

    /**
     * albumArtButton listener.
     */
    private val albumArtShowToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        resetCanScrolling()
        resetAutoHideOverlay()
        // The pager's visibility changes, so only the layout is reapplied to redo the split.
        viewModel.albumArtShown = isChecked
        if (isChecked) {
            tabBinding.albumArtViewPager.visibility = View.VISIBLE
        } else {
            tabBinding.albumArtViewPager.visibility = View.INVISIBLE
        }
        setStyle(false, true)
        MedolyUtils.setViewParamColor(tabBinding.albumArtShowToggleButton, false)
    }


    /**
     * lyricsButton listener.
     */
    private val lyricsShowToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        resetCanScrolling()
        resetAutoHideOverlay()
        // The scroll view's visibility is what scrollLyricsCurrent and setLayout test, so it
        // changes before both calls.
        viewModel.lyricsShown = isChecked
        tabBinding.lyricsScrollView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        scrollLyricsCurrent()
        setStyle(false, true)
        MedolyUtils.setViewParamColor(tabBinding.lyricsShowToggleButton, false)
    }

    /**
     * lyricsSyncButton listener.
     */
    private val lyricsSyncToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        resetCanScrolling()
        resetAutoHideOverlay()
        viewModel.lyricsSync = isChecked
        // Scrolls at once when sync is turned on; when turned off the call only updates line
        // positions.
        scrollLyricsCurrent()
        MedolyUtils.setViewParamColor(tabBinding.lyricsSyncToggleButton, false)
    }

    /**
     * albumArt long click listener.
     */
    private val albumArtShowToggleButtonLongClickListener = View.OnLongClickListener {
        changeAlbumArt(it)
        resetAutoHideOverlay()
        true
    }

    /**
     * lyrics long click listener.
     */
    private val lyricsShowToggleButtonLongClickListener = View.OnLongClickListener {
        changeLyrics(it)
        resetAutoHideOverlay()
        true
    }


    /**
     * lyricsIncreaseButton listener.
     */
    private val lyricsIncreaseButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        var lyricsSize = viewModel.lyricsSize
        // The size moves one step within the integer resources' min and max; at a limit nothing
        // changes.
        if (lyricsSize < resources.getInteger(R.integer.lyrics_text_size_max)) {
            lyricsSize++
            for (view in textViewArray) {
                view.setTextSize(lyricsSize.toFloat())
            }
            viewModel.lyricsSize = lyricsSize
        }
        // Both labels are rewritten even at a limit, keeping the overlay and popup in step.
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(lyricsSize)
        popupBinding.tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(lyricsSize)
        MedolyUtils.setViewParamColor(tabBinding.lyricsSizeTextView, false)
        MedolyUtils.setViewParamColor(popupBinding.tabFaceLyricsSizeTextView, false)
    }

    /**
     * lyricsDecreaseButton listener.
     */
    private val lyricsDecreaseButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        var lyricsSize = viewModel.lyricsSize
        if (lyricsSize > resources.getInteger(R.integer.lyrics_text_size_min)) {
            lyricsSize--
            for (view in textViewArray) {
                view.setTextSize(lyricsSize.toFloat())
            }
            viewModel.lyricsSize = lyricsSize
        }
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(lyricsSize)
        popupBinding.tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(lyricsSize)
        MedolyUtils.setViewParamColor(tabBinding.lyricsSizeTextView, false)
        MedolyUtils.setViewParamColor(popupBinding.tabFaceLyricsSizeTextView, false)
    }

    /**
     * lyricsForwardButton listener.
     */
    private val lyricsForwardButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        // Labels show the view model's total offset after the step.
        viewModel.incrementLyricsOffset()
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
        popupBinding.tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
        MedolyUtils.setViewParamColor(tabBinding.lyricsOffsetTextView, false)
    }

    /**
     * lyricsBackwardButton listener.
     */
    private val lyricsBackwardButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        viewModel.decrementLyricsOffset()
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
        popupBinding.tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
        MedolyUtils.setViewParamColor(tabBinding.lyricsOffsetTextView, false)
    }

    /**
     * Menu click listener.
     */
    private val menuClick = View.OnClickListener {
        // The toggle entries close the popup after acting; the size and offset entries leave it
        // open for repeated presses.
        when (it.id) {
            R.id.tabFaceViewStyleTextView -> {
                tabBinding.viewStyleImageButton.performClick()
                popupWindow?.dismiss()
            }
            R.id.tabFaceAlbumArtShowTextView -> {
                tabBinding.albumArtShowToggleButton.performClick()
                popupWindow?.dismiss()
            }
            R.id.tabFaceLyricsShowTextView -> {
                tabBinding.lyricsShowToggleButton.performClick()
                popupWindow?.dismiss()
            }
            R.id.tabFaceLyricsSyncTextView -> {
                tabBinding.lyricsSyncToggleButton.performClick()
                popupWindow?.dismiss()
            }
            // 歌詞サイズ
            R.id.tabFaceLyricsIncreaseImageButton -> { tabBinding.lyricsTextIncreaseButton.performClick() }
            R.id.tabFaceLyricsDecreaseImageButton -> { tabBinding.lyricsTextDecreaseButton.performClick() }
            // 同期補正
            R.id.tabFaceLyricsForwardImageButton -> {
                tabBinding.lyricsForwardButton.performClick()
                tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
                MedolyUtils.setViewParamColor(tabBinding.lyricsOffsetTextView, false)
            }
            R.id.tabFaceLyricsBackImageButton -> {
                tabBinding.lyricsBackwardButton.performClick()
                tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsBr(viewModel.lyricsOffsetTotal)
                MedolyUtils.setViewParamColor(tabBinding.lyricsOffsetTextView, false)
            }
        }
    }

    //////////////////////////////////////////////////////////////
    // inner class
    /**
     * Touch scroll listener for parent view.
     */
    private inner class FaceTouchListener : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {

                    if (touchedView == null) {
                        // タッチビュー記録
                        touchedView = v

                        // 歌詞上でのみ指を有効化
                        if (touchedView == tabBinding.lyricsScrollView) {
                            isTouching = true  // 指がある
                        }
                    }
                }

            }

            when (event.action) {
                MotionEvent.ACTION_OUTSIDE,
                MotionEvent.ACTION_UP -> {
                    // タッチイベントをすべて終了
                    isTouching = false

                    var onlyClick = true
                    if (touchedView == v) {
                        val ev = MotionEvent.obtain(event)
                        val offsetX = (event.x).toInt()
                        val offsetY = (event.y).toInt()
                        ev.setLocation(offsetX.toFloat(), offsetY.toFloat())
                        onlyClick = onlyClick && v.onTouchEvent(ev)
                    }
                    touchedView = null

                    // タッチイベントの最後にクリックチェック
                    if (onlyClick) {
                        displayClickListener.onClick(null)
                    }
                }
            }

            return true

        }

    }


    ////////////////////////////////////////////////////////////////
    // static
    companion object {
        /** Tag name */
        const val TAG_NAME = "TAB_FACE"
        /** The interval to detect layout completion. */
        private const val LAYOUT_DETECTION_INTERVAL = 200
        /** The delay to hide the overlay automatically. */
        private const val AUTO_HIDE_OVERLAY_TIME = 3000L
    }

}
