/*
 * Drives a player tab that shows album art in a ViewPager and lyrics in a scroll view, placed side
 * by side, stacked or overlaid according to the current view style and screen orientation.
 * updateView and setViewValue pull state from playerController, rebuild the lyric lines and end in
 * setStyle, which refreshes visuals, layout and the synced-lyric highlight. Synced lyrics scroll
 * by line index; unsynced ones scroll by playback time, driven by a ValueAnimator used as a clock.
 * Touch, scroll and layout listeners share the isTouching, isTouchScrolling and isLayoutCompleted
 * flags, debounced through uiHandler, so automatic scrolling pauses under a finger and a manual
 * offset is remembered afterwards. A popup menu mirrors the on-screen controls by clicking them.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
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
import com.selmenia.android.medoly.common.util.MedolyUtils.setPressRepeat
import com.selmenia.android.medoly.common.util.MedolyUtils.setViewParamColor
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.databinding.LayoutTabFaceBinding
import com.selmenia.android.medoly.databinding.PopupTabFaceBinding
import com.selmenia.android.medoly.domain.ViewStyleSet
import com.selmenia.android.medoly.library.LyricsSyncType

/**
 * Face Tab View
 */
class FaceTabView(context: Context, attrs: AttributeSet) : AbstractTabView(context, attrs) {
    /** binding */
    private lateinit var tabBinding: LayoutTabFaceBinding
    /** binding */
    private lateinit var popupBinding: PopupTabFaceBinding

    /** Handler */
    private val uiHandler: Handler = Handler()
    /**
     * Holds one LyricsTextView per lyric line, in line order, matching the children of
     * lyricsLayout. Its indexes are the line indexes used by scrollLyricsTo and updateSyncLyrics.
     * updateLyrics clears it, and setVisual refills it only while it is empty.
     */
    internal val textViewArray: MutableList<LyricsTextView> = ArrayList()
    /**
     * Taken from the current lyrics in updateLyrics, and UNSYNC when there are none. SYNC selects
     * line-index scrolling and highlight updates. Any other value selects time-based scrolling and
     * lets a manual scroll offset be stored.
     */
    internal var lyricsSyncType: LyricsSyncType = LyricsSyncType.UNSYNC
    /** 表示中のView Style */
    internal var currentViewStyle: ViewStyleSet = ViewStyleSet(context, null)

    /**
     * スクロール終了を検知するためのタスク。
     * 停止後に動作を再開するとともに、位置調整の動作を行う。
     */
    private val scrollDetectionTask: Runnable = object : Runnable {
        // Runs once scrolling has been quiet for the listener's interval. If the queue item
        // changed since the last check, resetCanScrolling clears isTouchScrolling first, so no
        // manual offset is stored for that scroll.
        override fun run() {
            if (!matchesQueue()) {
                // 違うキューだったらスクロールリセット
                resetCanScrolling()
            }
            if (isTouchScrolling) {
                // 手動スクロールの場合は、手動スクロール分を設定に記憶させる
                if (lyricsSyncType != LyricsSyncType.SYNC) {
                    // The stored offset is the distance between where the user left the view and
                    // where automatic scrolling last aimed (lyricsCurrentY). scrollLyricsTo adds
                    // it to every later target. Example: aimed at 1300, user stops at 1450, offset
                    // becomes 150, and a later target of 1320 is scrolled to 1470.
                    val y: Int = tabBinding.lyricsScrollView.scrollY
                    playerController.stateData.param.lyricsScroll = y - this@FaceTabView.lyricsCurrentY
                }
                // Clearing the flag lets canScrolling return true again once the finger is also
                // up.
                isTouchScrolling = false
            }
        }
    }

    /**
     * スクロール変更を検知するOnScrollChangedListener。
     * 再開用Runableを起動する。
     */
    private val scrollChangeListener: ViewTreeObserver.OnScrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        // Milliseconds without a scroll change that count as the end of a scroll.
        private val SCROLL_DETECTION_INTERVAL = 100

        // Fires on every scroll change in this view's tree, including smooth scrolls started by
        // scrollLyricsTo. Only changes made while a finger is down are marked as manual scrolling.
        override fun onScrollChanged() {
            // 手動スクロールの場合
            if (isTouching) {
                isTouchScrolling = true
            }

            // 指定時間後スクロール停止を検知させる
            uiHandler.removeCallbacks(scrollDetectionTask)
            // Removing and reposting restarts the timer on each change, so scrollDetectionTask
            // runs once, 100 ms after the last change, rather than once per change.
            uiHandler.postDelayed(scrollDetectionTask, SCROLL_DETECTION_INTERVAL.toLong())
        }
    }

    /** レイアウト変更確認用タスクに実行される間隔 */
    private val LAYOUT_DETECTION_INTERVAL = 200
    /** レイアウトが変わったかどうか */
    internal var isLayoutCompleted: Boolean = true

    /**
     * レイアウトが終わったかを検知するためのタスク。
     */
    private val layoutDetectionTask: Runnable = object : Runnable {
        // Posted by onLayout. Reaching this point means no layout pass has restarted the timer for
        // LAYOUT_DETECTION_INTERVAL milliseconds.
        override fun run() {
            isLayoutCompleted = true
        }
    }

    /** タッチ中かどうか */
    internal var isTouching: Boolean = false
    /** タッチ処理監視中のスクロールかどうか */
    internal var isTouchScrolling: Boolean = false

    /**
     * Face画面タッチ処理。
     * タップで表示を切り替え、ロングタップでView Styleを変更する。
     */
    private val faceTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        // Detects gestures for every view that shares this listener. A confirmed single tap
        // toggles the control overlay, and a long press cycles to the next view style.
        private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                displayClickListener.onClick(null)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                displayLongClickListener.onLongClick(null)
            }
        })

        // Tracks the finger-down state that canScrolling reads, then feeds the event to the
        // gesture detector.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> isTouching = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isTouching = false
            }
            gestureDetector.onTouchEvent(event)
            // Returning false leaves the event to the touched view, so the scroll view and pager
            // still scroll and page while gestures are detected here.
            return false
        }
    }

    /**
     * レイアウト変更を検知するためのリスナー。
     * レイアウトが変わった時点ですぐに再描画を行う。
     */
    private val layoutChangeListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
                view: View, l: Int, t: Int, r: Int, b: Int, oldl: Int, oldt: Int, oldr: Int, oldb: Int) {
            // 歌詞追尾ONの場合は歌詞の位置調整
            if (playerController.stateData.param.lyricsSync) {
                // A lyrics layout change moves line positions, so the view is realigned to the
                // current line or time. The false flag keeps this subject to the follow setting.
                scrollLyricsCurrent(false)
            }
        }
    }


    /** 前回のスクロール位置 */
    private var prevScrollLineIndex = -1

    /** 一つ前のキューID */
    private var currentQueueId = -1L

    /**
     * 表示のクリック処理。コントロール表示を切り替える。
     */
    private val displayClickListener: View.OnClickListener = object : View.OnClickListener {
        // Toggles the overlay with a fade and stores the new state in prefs.isMainFaceButtonShow.
        // That pref is also the shown state read by autoHideOverlayRunnable. Both branches restart
        // the auto-hide timer.
        override fun onClick(view: View?) {
            if (prefs.isMainFaceButtonShow) {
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
    }

    /** 表示の自動消し処理用 */
    private val autoHideOverlayRunnable: Runnable = object : Runnable {
        // Hides the overlay through the same toggle path, and only while it is still shown. A
        // timer that fires after a manual hide therefore does not show it again.
        override fun run() {
            if (prefs.isMainFaceButtonShow) {
                displayClickListener.onClick(null)
            }
        }
    }

    /**
     * 表示のロングクリック処理。
     * View Styleを変更する。
     */
    private val displayLongClickListener: View.OnLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Reuses the view style button's click handler, so a long press anywhere on the face
            // cycles styles exactly as that button does.
            tabBinding.viewStyleImageButton.performClick()
            resetAutoHideOverlay()
            return true
        }
    }

    /** menu Click */
    private val menuClick = View.OnClickListener { view: View ->
        when (view.id) {
            // Each popup item forwards to its on-screen control through performClick, so both
            // share one handler. Toggle items dismiss the popup, while the size and offset
            // steppers leave it open for repeated presses.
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
            // The popup size label is refreshed by the increase and decrease listeners themselves,
            // so nothing more is done here.
            R.id.tabFaceLyricsIncreaseImageButton -> {
                tabBinding.lyricsTextIncreaseButton.performClick()
            }
            R.id.tabFaceLyricsDecreaseImageButton -> {
                tabBinding.lyricsTextDecreaseButton.performClick()
            }
            R.id.tabFaceLyricsSyncTextView -> {
                tabBinding.lyricsSyncToggleButton.performClick()
                popupWindow?.dismiss()
            }
            R.id.tabFaceLyricsForwardImageButton -> {
                tabBinding.lyricsForwardButton.performClick()
                // The forward and backward listeners update only the on-screen label, so the popup
                // label is refreshed here. It shows manualLyricsOffset alone, while the on-screen
                // label shows lyricsOffsetTotal.
                popupBinding.tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(playerController.manualLyricsOffset)
                popupBinding.tabFaceLyricsOffsetTextView.setViewParamColor(false)
            }
            R.id.tabFaceLyricsBackImageButton -> {
                tabBinding.lyricsBackwardButton.performClick()
                popupBinding.tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(playerController.manualLyricsOffset)
                popupBinding.tabFaceLyricsOffsetTextView.setViewParamColor(false)
            }
        }
    }

    /**
     * Runs in declaration order with the property initializers, so only the superclass and members
     * declared above this block are ready here.
     */
    init {
        tabWidgetTextView.setText(R.string.tab_face_name)
        tabWidgetImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_view))
    }

    /**
     * Created once for the life of the view. updateAlbumArt swaps its list and reattaches it to
     * the pager when needed.
     */
    private val albumArtPagerAdapter: AlbumArtPagerAdapter = AlbumArtPagerAdapter(context)

    /**
     * Lives inside the face layout, so it can be read only after initialize has set tabBinding.
     */
    override val mediaPlayControlBar: MediaPlayBar
        get() = tabBinding.faceMediaPlayControlLayout.mediaPlayBarLayout

    private val screenOrientation: Int
        get() = resources.configuration.orientation

    override fun onFinishInflate() {
        // tools以外のカスタム処理
        super.onFinishInflate()
        // The layout preview has no player state, so initialize, which reads playerController and
        // prefs, is skipped there.
        if (isInEditMode) {
            return
        }

        initialize()
    }

    /**
     * 初期化処理。
     * Viewの紐づけとリスナーを登録する。
     */
    private fun initialize() {
        // Binds to views already inflated under this view, which is why this runs from
        // onFinishInflate.
        val binding = LayoutTabFaceBinding.bind(this)

        // フェードエッジ
        isVerticalFadingEdgeEnabled = true
        setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.lyrics_fading_edge_length))

        // 歌詞スクロールの変更検知
        viewTreeObserver.removeOnScrollChangedListener(scrollChangeListener)
        // Removing before adding keeps a single registration if initialize runs again. The layout
        // change listener below follows the same pattern.
        viewTreeObserver.addOnScrollChangedListener(scrollChangeListener)

        // Binding
        tabBinding = binding
        // isDragged is true only between the start of a drag and the next idle state. Only user
        // swipes therefore call selectAlbumArt, and pages set by updateAlbumArt through
        // setCurrentItem do not feed back into the player.
        tabBinding.albumArtViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var isDragged = false

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (isDragged) {
                    playerController.selectAlbumArt(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragged = true
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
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

        // The tab itself consumes every event after recording touch state and gestures, so taps on
        // empty space still toggle the overlay.
        setOnTouchListener { view: View, motionEvent: MotionEvent ->
            faceTouchListener.onTouch(view, motionEvent)
            true
        }
        // The pager, scroll view and lyric column share the listener. Taps on any of them toggle
        // the overlay, and its false return keeps their own scrolling.
        tabBinding.albumArtViewPager.setOnTouchListener(faceTouchListener)
        tabBinding.lyricsScrollView.setOnTouchListener(faceTouchListener)
        tabBinding.lyricsLayout.setOnTouchListener(faceTouchListener)
        tabBinding.lyricsTextIncreaseButton.setPressRepeat()
        tabBinding.lyricsTextDecreaseButton.setPressRepeat()
        tabBinding.lyricsForwardButton.setPressRepeat()
        tabBinding.lyricsBackwardButton.setPressRepeat()

        mediaPlayControlBar.bindLayout()
        mediaPlayControlBar.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // A press on the embedded play bar restarts the auto-hide timer. The event result
                // comes from this tab's own onTouchEvent.
                resetAutoHideOverlay()
            }
            super@FaceTabView.onTouchEvent(motionEvent)
        }

        // The overlay always starts hidden and the stored flag is reset to match, so the first tap
        // shows it.
        tabBinding.faceControlLayout.visibility = View.INVISIBLE
        prefs.isMainFaceButtonShow = false

        // The popup layout is inflated and wired once here and attached to popupWindow below.
        // showPopupWindow only refreshes its values.
        popupBinding = PopupTabFaceBinding.inflate(LayoutInflater.from(context)).also {
            it.tabFaceViewStyleTextView.setOnClickListener(menuClick)
            it.tabFaceAlbumArtShowTextView.setOnClickListener(menuClick)
            it.tabFaceLyricsShowTextView.setOnClickListener(menuClick)
            it.tabFaceLyricsIncreaseImageButton.setOnClickListener(menuClick)
            it.tabFaceLyricsDecreaseImageButton.setOnClickListener(menuClick)
            it.tabFaceLyricsSyncTextView.setOnClickListener(menuClick)
            it.tabFaceLyricsForwardImageButton.setOnClickListener(menuClick)
            it.tabFaceLyricsBackImageButton.setOnClickListener(menuClick)
            it.tabFaceLyricsIncreaseImageButton.setPressRepeat()
            it.tabFaceLyricsDecreaseImageButton.setPressRepeat()
            it.tabFaceLyricsForwardImageButton.setPressRepeat()
            it.tabFaceLyricsBackImageButton.setPressRepeat()
        }

        tabBinding.lyricsLayout.removeOnLayoutChangeListener(layoutChangeListener)
        tabBinding.lyricsLayout.addOnLayoutChangeListener(layoutChangeListener)

        // 初期表示
        popupWindow?.contentView = popupBinding.root
        // Applies the stored parameters to the toggles and the style. Changing a toggle's checked
        // state also fires its checked-change listener.
        setViewValue()
    }

    /**
     * Besides measuring, this refreshes the album art adapter and pager and reapplies the layout
     * split. It also derives the time-to-pixel mapping that time-based scrolling uses, from the
     * measured lyric content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // AlbumArtリスト更新
        albumArtPagerAdapter.notifyDataSetChanged()

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // ArtワークのPager Adapterを設定
        tabBinding.albumArtViewPager.setAdapter(albumArtPagerAdapter)

        // アルバムアート対応
        this.updateAlbumArt()

        // Style更新（スクロール移動処理）
        setStyle(false, true)

        tabBinding.lyricsScrollView.apply {
            // These are the inner visible height of the scroll view and the full height of its
            // single child, the lyric column.
            lyricsViewHeight = measuredHeight - paddingTop - paddingBottom
            lyricsViewContentHeight = getChildAt(0).measuredHeight

            val introTime = prefs.lyricsIntroTime
            val outroTime = prefs.lyricsOutroTime

            // Scrolling spans the playback time between intro and outro. The 100 ms floor keeps
            // the rate positive and finite. Example: duration 5000, intro 3000 and outro 3000 give
            // -1000, which is raised to 100.
            lyricsViewScrollTime = playerController.duration - introTime - outroTime
            if (lyricsViewScrollTime <= 100) lyricsViewScrollTime = 100

            // Pixels per millisecond. Example: 3000 px of content over 180000 ms gives about
            // 0.0167, so a 10000 ms intro maps to 166 px.
            lyricsViewRate = lyricsViewContentHeight.toFloat() / lyricsViewScrollTime
            lyricsIntroHeight = (introTime * lyricsViewRate).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // 指定した時間後レイアウト完了を検知させる
        isLayoutCompleted = false
        uiHandler.removeCallbacks(layoutDetectionTask)
        uiHandler.postDelayed(layoutDetectionTask, LAYOUT_DETECTION_INTERVAL.toLong())
    }

    /**
     * Copies the current parameters into the popup and hides rows whose on-screen control is
     * hidden. It colors each value by isAppliedParam, then measures the popup so it can be placed
     * over the tab widget.
     */
    override fun showPopupWindow() {
        popupBinding.tabFaceAlbumArtShowCheckBox.isChecked = playerController.stateData.param.albumArtShown
        popupBinding.tabFaceLyricsShowCheckBox.isChecked = playerController.stateData.param.lyricsShown
        popupBinding.tabFaceLyricsSyncCheckBox.isChecked = playerController.stateData.param.lyricsSync
        popupBinding.tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(playerController.stateData.param.lyricsSize)

        val diff = playerController.manualLyricsOffset
        popupBinding.tabFaceLyricsOffsetTextView.text = MedolyUtils.unitMsBr(diff)

        // The size and offset rows follow the lyrics and sync toggles, because updateLyrics hides
        // those controls together when there are no lyrics.
        popupBinding.tabFaceAlbumArtShowLayout.visibility = if (tabBinding.albumArtShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        popupBinding.tabFaceLyricsShowLayout.visibility = if (tabBinding.lyricsShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        popupBinding.tabFaceLyricsSizeLayout.visibility = if (tabBinding.lyricsShowToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        popupBinding.tabFaceLyricsSyncLayout.visibility = if (tabBinding.lyricsSyncToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        popupBinding.tabFaceLyricsOffsetLayout.visibility = if (tabBinding.lyricsSyncToggleButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        popupBinding.tabFaceAlbumArtShowCheckBox.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.ALBUM_ART_SHOWN))
        popupBinding.tabFaceLyricsShowCheckBox.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SHOWN))
        popupBinding.tabFaceLyricsSizeTextView.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SIZE))
        popupBinding.tabFaceLyricsSyncCheckBox.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SYNC))
        popupBinding.tabFaceLyricsOffsetTextView.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_OFFSET))

        // Measure
        popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Left padding centers the balloon pointer. Example: popup width 300 and balloonSize 40
        // give 130.
        popupBinding.popupMenuBalloon.setPadding((popupBinding.root.measuredWidth - balloonSize) / 2, 0, 0, 0)
        // showAsDropDown places the popup below widgetLayout. Shifting it up by the popup height
        // plus the anchor height puts it above the anchor, overlapping it by balloonSize. dx
        // centers it: a 300-wide popup over a 100-wide widget gives -100.
        val dy: Int = -(popupBinding.root.measuredHeight + widgetLayout.measuredHeight - balloonSize)
        val dx: Int = -(popupBinding.root.measuredWidth - widgetLayout.measuredWidth) / 2
        popupWindow?.showAsDropDown(widgetLayout, dx, dy)

    }

    /**
     * setProgress receives true while isFaceProgressCompleted is false, and false once it is true.
     */
    override fun updateWidget() {
        if (playerController.isFaceProgressCompleted) {
            setProgress(false)
        } else {
            setProgress(true)
        }
    }

    /**
     * Viewの情報をUI表示に更新する
     */
    override fun updateView() {
        // 歌詞の変更
        currentQueueId = playerController.queueItem?.id ?: -1L
        // currentQueueId is set just before this, so a scrollDetectionTask that runs after the
        // refresh sees the same queue item. Order matters here: lyrics are cleared before setStyle
        // rebuilds the lines, and album art visibility is settled before setLayout reads it.
        updateLyrics()

        // アルバムアート対応
        updateAlbumArt()

        // Widgetの設定
        updateWidget()

        // Paramの符合判定
        setParamView()

        // View Styleのパラメータ更新
        currentViewStyle.param = playerController.stateData.param.style

        // Style更新（スクロール移動処理）
        setStyle(true, true)

        // Drops any touch state left over from the previous item, so automatic scrolling resumes.
        resetCanScrolling()
    }

    /** 歌詞初期化 */
    private fun updateLyrics() {
        // SyncType変更
        lyricsSyncType = playerController.lyrics?.syncType ?: LyricsSyncType.UNSYNC

        // 表示の更新
        tabBinding.lyricsLayout.removeAllViews()
        // Emptied so the next setVisual builds fresh lines for the new lyrics. removeAllViews
        // above keeps the layout in step.
        textViewArray.clear()
        // Without lyrics, every lyric control is set INVISIBLE rather than GONE, which keeps their
        // space in the layout. With lyrics, the scroll view follows lyricsShown.
        if (playerController.lyrics != null) {
            tabBinding.lyricsShowToggleButton.visibility = View.VISIBLE
            tabBinding.lyricsTextIncreaseButton.visibility = View.VISIBLE
            tabBinding.lyricsTextDecreaseButton.visibility = View.VISIBLE
            tabBinding.lyricsSizeTextView.visibility = View.VISIBLE
            tabBinding.lyricsSyncToggleButton.visibility = View.VISIBLE
            tabBinding.lyricsForwardButton.visibility = View.VISIBLE
            tabBinding.lyricsBackwardButton.visibility = View.VISIBLE
            tabBinding.lyricsOffsetTextView.visibility = View.VISIBLE
            tabBinding.lyricsScrollView.visibility = if (playerController.stateData.param.lyricsShown) View.VISIBLE else View.INVISIBLE
        } else {
            tabBinding.lyricsShowToggleButton.visibility = View.INVISIBLE
            tabBinding.lyricsTextIncreaseButton.visibility = View.INVISIBLE
            tabBinding.lyricsTextDecreaseButton.visibility = View.INVISIBLE
            tabBinding.lyricsSizeTextView.visibility = View.INVISIBLE
            tabBinding.lyricsSyncToggleButton.visibility = View.INVISIBLE
            tabBinding.lyricsForwardButton.visibility = View.INVISIBLE
            tabBinding.lyricsBackwardButton.visibility = View.INVISIBLE
            tabBinding.lyricsOffsetTextView.visibility = View.INVISIBLE
            tabBinding.lyricsScrollView.visibility = View.INVISIBLE
        }

        // The on-screen offset label shows lyricsOffsetTotal, while the popup shows
        // manualLyricsOffset.
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsSp(playerController.lyricsOffsetTotal)
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(playerController.stateData.param.lyricsSize)
    }

    /**
     * アルバムアート対応処理。
     * @param forcibly 強制更新をするかどうか
     * @return 表示するアルバムアートのPosition。アルバムアートが無い場合は-1。
     */
    fun updateAlbumArt(forcibly: Boolean = false): Int {
        // The result of setAlbumArtList, or forcibly, decides whether the pager is reattached and
        // notified. When there is no art, both the pager and its toggle button are hidden.
        val currentItem = playerController.queueItem
        var position: Int
        if (currentItem == null || currentItem.albumArtList.isEmpty()) {
            // 写真が未設定または無しの場合Adapter更新
            if (albumArtPagerAdapter.setAlbumArtList(null) || forcibly) {
                tabBinding.albumArtViewPager.setAdapter(albumArtPagerAdapter)
                albumArtPagerAdapter.notifyDataSetChanged()
            }
            tabBinding.albumArtViewPager.visibility = View.INVISIBLE
            tabBinding.albumArtShowToggleButton.visibility = View.INVISIBLE
            position = -1
        } else {
            // 写真リスト変更通知
            if (albumArtPagerAdapter.setAlbumArtList(currentItem.albumArtList) || forcibly) {
                tabBinding.albumArtViewPager.setAdapter(albumArtPagerAdapter)
                albumArtPagerAdapter.notifyDataSetChanged()
            }
            tabBinding.albumArtViewPager.visibility = if (playerController.stateData.param.albumArtShown) View.VISIBLE else View.INVISIBLE
            tabBinding.albumArtShowToggleButton.visibility = View.VISIBLE

            // 写真変更
            position = currentItem.albumArtIndex
            // The index is applied only when it differs from the current page and lies within the
            // adapter's count. An out-of-range index leaves the pager where it is but is still
            // returned unchanged.
            if (tabBinding.albumArtViewPager.getCurrentItem() != position && position >= 0 && position < albumArtPagerAdapter.getCount()) {
                tabBinding.albumArtViewPager.setCurrentItem(position, true)
            }
        }

        return position
    }

    /** 必要なViewのプリファレンスを設定 */
    private fun setParamView() {
        // Colors each control by whether the controller reports its parameter as applied. The
        // listeners below recolor a control with false after the user changes it.
        tabBinding.viewStyleImageButton.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.VIEW_STYLE))
        tabBinding.albumArtShowToggleButton.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.ALBUM_ART_SHOWN))
        tabBinding.lyricsShowToggleButton.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SHOWN))
        tabBinding.lyricsSizeTextView.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SIZE))
        tabBinding.lyricsSyncToggleButton.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_SYNC))
        tabBinding.lyricsOffsetTextView.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.LYRICS_OFFSET))
    }

    /**
     * ContentViewのボタン表示を取得しトグルボタンと歌詞表示に反映させる。
     */
    fun setViewValue() {
        // Setting isChecked fires a toggle's listener when the value differs, and that listener
        // writes the same value back to the param and adjusts visibility.
        tabBinding.albumArtShowToggleButton.isChecked = playerController.stateData.param.albumArtShown
        tabBinding.lyricsShowToggleButton.isChecked = playerController.stateData.param.lyricsShown
        tabBinding.lyricsSyncToggleButton.isChecked = playerController.stateData.param.lyricsSync

        // Paramの符合判定
        setParamView()

        // View Style設定の適用
        currentViewStyle = ViewStyleSet(activity, playerController.stateData.param.style)

        // Style更新（スクロール移動処理）
        setStyle(true, true)

    }

    /**
     * 歌詞スタイルを更新
     * @param updateVisual ビジュアルを更新するかどうか falseの場合スタイルは更新されない
     * @param updateLayout レイアウトを更新するかどうか
     */
    fun setStyle(updateVisual: Boolean, updateLayout: Boolean) {
        // updateSyncLyrics runs in every case, so the highlighted line and scroll stay current
        // even when neither visuals nor layout are redone.
        if (updateVisual) {
            setVisual()
        }
        if (updateLayout) {
            setLayout()
        }
        updateSyncLyrics()
    }

    /**
     * 歌詞スタイルのビジュアルを更新。
     * ビジュアル更新に動作が重いため、必要な場合のみ動作させる。
     */
    private fun setVisual() {
        val vs = currentViewStyle
        val lyrics = playerController.lyrics
        if (lyrics?.lyricsLineList != null) {
            setBackgroundColor(vs.backgroundColor)
            // Lines are created only while the list is empty, that is, after updateLyrics. Later
            // calls restyle the existing views. With no line list, nothing changes, not even the
            // background.
            if (textViewArray.isEmpty()) {
                for (line in lyrics.lyricsLineList!!) {
                    val view = LyricsTextView(activity, line, vs, lyricsSyncType)
                    textViewArray.add(view)
                    tabBinding.lyricsLayout.addView(view)
                }
            }
            // 基本設定
            for (view in textViewArray) {
                view.updateStyle(vs)
                view.textSize = playerController.stateData.param.lyricsSize.toFloat()
                // Passes true here for a full restyle, whereas updateSyncLyrics passes false on
                // its per-update pass.
                view.setLyricsPosition(playerController.currentLyricsPosition, lyricsSyncType, true)
            }
            scrollLyricsCurrent(false)
        }
    }

    /**
     * 歌詞スタイルのレイアウトを更新。
     * 画面の回転に対応する。
     */
    private fun setLayout() {
        val orientation = screenOrientation
        val hasAlbum = tabBinding.albumArtViewPager.visibility == View.VISIBLE
        val hasLyrics = tabBinding.lyricsScrollView.visibility == View.VISIBLE
        // partViewTemp is 1 when expand is set and only album art is visible, 2 when only lyrics
        // are visible, and 0 otherwise. Any nonzero value skips the split, so the visible part
        // fills the whole view.
        val partViewTemp =
            if (currentViewStyle.getLayoutExpand(orientation)) {
                if (hasAlbum && !hasLyrics) {
                    // アルバムのみ全画面
                    1
                } else if (!hasAlbum && hasLyrics) {
                    // 歌詞のみ全画面
                    2
                } else {
                    0
                }
            } else {
                0
            }
        // Reset
        tabBinding.albumArtViewPager.alpha = 1f
        val layoutParam = tabBinding.lyricsScrollView.layoutParams as ViewGroup.MarginLayoutParams
        tabBinding.albumArtViewPager.setPadding(0, 0, 0, 0)
        tabBinding.lyricsScrollView.setPadding(0, 0, 0, 0)
        layoutParam.setMargins(0, 0, 0, 0)

        // 全画面表示でない場合はView styleの設定を読み込む
        if (partViewTemp == 0) {
            when (currentViewStyle.getLayoutType(orientation)) {
                // Example: measuredHeight 1000 and ratio 40 give top 400. The pager is padded down
                // by 400, and the lyrics are kept in the top 400 by 600 of bottom padding or
                // margin.
                VIEW_PART_VERTICAL -> {
                    // 縦2分割
                    val size = measuredHeight
                    val ratio = currentViewStyle.getLayoutVRatio(orientation)
                    val top = (size * (ratio / 100.0f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, top, 0, 0)
                    // Padding leaves the scroll view at full size and insets its content, while a
                    // margin shrinks the scroll view itself.
                    if (currentViewStyle.getLayoutLyricsScroll(orientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, 0, 0, size - top)
                    } else {
                        layoutParam.setMargins(0, 0, 0, size - top)
                    }
                }
                // Mirror of the vertical split. Album art fills the upper size - top, and lyrics
                // fill the lower top pixels.
                VIEW_PART_VERTICAL_INVERTED -> {
                    // 縦2分割逆転
                    val size = measuredHeight
                    val ratio = currentViewStyle.getLayoutVRatio(orientation)
                    val top = (size * (ratio / 100.0f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, 0, 0, top)
                    if (currentViewStyle.getLayoutLyricsScroll(orientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, size - top, 0, 0)
                    } else {
                        layoutParam.setMargins(0, size - top, 0, 0)
                    }
                }
                // The same split applied to the width: lyrics take the left right pixels and album
                // art the rest. Example: width 1080 and ratio 50 give 540 each.
                VIEW_PART_HORIZONTAL -> {
                    // 横2分割
                    val size = measuredWidth
                    val ratio = currentViewStyle.getLayoutHRatio(orientation)
                    val right = (size * (ratio / 100.0f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(right, 0, 0, 0)
                    if (currentViewStyle.getLayoutLyricsScroll(orientation)) {
                        tabBinding.lyricsScrollView.setPadding(0, 0, size - right, 0)
                    } else {
                        layoutParam.setMargins(0, 0, size - right, 0)
                    }
                }
                // Mirror of the horizontal split, with album art on the left and lyrics on the
                // right.
                VIEW_PART_HORIZONTAL_INVERTED -> {
                    // 横2分割逆転
                    val size = measuredWidth
                    val ratio = currentViewStyle.getLayoutHRatio(orientation)
                    val right = (size * (ratio / 100.0f)).toInt()
                    tabBinding.albumArtViewPager.setPadding(0, 0, right, 0)
                    if (currentViewStyle.getLayoutLyricsScroll(orientation)) {
                        tabBinding.lyricsScrollView.setPadding(size - right, 0, 0, 0)
                    } else {
                        layoutParam.setMargins(size - right, 0, 0, 0)
                    }
                }
                else ->
                    // アルバム画像オーバーレイ
                    if (hasLyrics) {
                        // In the overlay layout both parts share the full area. The album art is
                        // faded by the style's percentage, so 60 gives alpha 0.6, but only while
                        // lyrics are visible.
                        tabBinding.albumArtViewPager.alpha =
                                currentViewStyle.getLayoutOverlayAlpha(orientation) * 0.01f
                    }
            }
        }
        // MediaPlayControlの表示切替
        setVisibleMediaPlayControl()

        invalidate()
    }

    override fun setVisibleMediaPlayControl() {
        val vs = currentViewStyle
        // Looks up the activity's main play control. This tab's own bar is shown only when that
        // control is not visible and the style asks for a bar in the current orientation.
        val controllerView = activity.findViewById<View>(R.id.mediaPlayControlLayout)
        // メイン画面のコントロールが非表示の場合のみ表示する
        if (controllerView.visibility != View.VISIBLE && vs.getLayoutPlayControlShow(screenOrientation)) {
            mediaPlayControlBar.visibility = View.VISIBLE
        } else {
            mediaPlayControlBar.visibility = View.GONE
        }
    }

    /**
     * 自動スクロール可能かどうかを判定する。
     * タッチ中や手動スクロール中は自動スクロールしない。
     */
    fun canScrolling(): Boolean {
        // A finger-up event and scrollDetectionTask each clear one flag, and resetCanScrolling
        // clears both at once.
        return !isTouching && !isTouchScrolling
    }

    /**
     * スクロール再開。
     * スクロール・タッチ中フラグを解除し、自動スクロールを再開させる。
     */
    fun resetCanScrolling() {
        // スクロール停止検知をリセット
        uiHandler.removeCallbacks(scrollDetectionTask)
        // Layout is also marked complete at once, without waiting for layoutDetectionTask.
        isLayoutCompleted = true

        // スクロール・タッチ状態をリセット
        isTouchScrolling = false
        isTouching = false
    }

    /** 同期歌詞による制御 */
    fun updateSyncLyrics() {
        // Returns early unless the lyrics are synced, shown and built into lines.
        if (LyricsSyncType.SYNC != lyricsSyncType) {
            // 同期歌詞以外はスキップ
            return
        } else if (tabBinding.lyricsScrollView.visibility != View.VISIBLE) {
            // 歌詞非表示
            return
        } else if (textViewArray.size <= 0) {
            // 表示する歌詞行が無い場合は終了
            return
        }
        // テキスト更新
        val currentPosition = playerController.currentLyricsPosition
        var firstLineIndex = -1
        for (i in 0 until textViewArray.size) {
            // setLyricsPosition updates each line for the current position. A -1 result is treated
            // as a line not yet reached, and the first such index is kept.
            val index = textViewArray[i].setLyricsPosition(currentPosition, lyricsSyncType, false)
            if (index == -1 && firstLineIndex < 0) {
                // 未同期最初の位置を保持
                firstLineIndex = i
            }
        }
        if (playerController.stateData.param.lyricsSync) {
            // 全文歌詞スクロール
            val lineIndex = if (firstLineIndex >= 0) {
                // 未同期が見つかった場合、その前を指定
                if (firstLineIndex - 1 >= 0) {
                    firstLineIndex - 1
                } else {
                    0
                }
            } else {
                // 未同期が見つからない場合、最後の行を指定
                textViewArray.size - 1
            }
            // Scrolling only when the target line changes avoids restarting a smooth scroll on
            // every update.
            if (lineIndex != prevScrollLineIndex) {
                scrollLyricsTo(lineIndex.toLong(), true)
                prevScrollLineIndex = lineIndex
            }
        }
    }

    /**
     * Compares the current item with the stored id, then stores the current one, so a change is
     * reported only once. A second call right after returns true. No item counts as id -1.
     */
    private fun matchesQueue(): Boolean {
        val item = playerController.queueItem
        val id = item?.id ?: -1L

        // キューのアイテムIDが同じかどうか
        return (currentQueueId == id).also {
            currentQueueId = id
        }
    }

    /** スムーズスクロールのアニメーション */
    private var realSmoothScrollAnimation: ValueAnimator? = null

    /** 非同期歌詞の自動スクロールを開始する */
    fun startUnsyncScroll() {
        // Any running animation is cancelled first, so at most one runs. Every early return leaves
        // scrolling stopped.
        stopUnsyncScroll()
        if (playerController.lyrics == null) {
            // 歌詞なし
            return
        }
        if (playerController.stateData.param.lyricsSync &&
            lyricsSyncType == LyricsSyncType.UNSYNC) {
            // 自動スクロールかつ非同期歌詞の場合
            if (tabBinding.lyricsScrollView.visibility != View.VISIBLE) {
                // 歌詞非表示
                return
            } else if (playerController.isPlaying) {
                // 再生中

                // スクロールアニメーションの速度
                val speedRate = playerController.mediaSpeed

                // The zero-valued animator serves only as a clock over the playback duration
                // scaled by speed. Example: speed 2.0, duration 200000 ms and position 50000 ms
                // give a 100000 ms animator starting at 25000. A later play time of 30000 then
                // scrolls to 60000 ms.
                realSmoothScrollAnimation = ValueAnimator.ofInt(0).apply {
                    duration = (playerController.duration / speedRate).toLong()
                    removeAllUpdateListeners()
                    removeAllListeners()
                    currentPlayTime = (playerController.currentLyricsPosition / speedRate).toLong()
                    // prevTime skips frames whose play time has not moved. Frames during touch or
                    // manual scrolling are skipped while the clock keeps running, so scrolling
                    // jumps to the current time once it is allowed again.
                    var prevTime = -1L
                    addUpdateListener { animation ->
                        // スクロール処理
                        if (canScrolling()) {
                            val playTime = animation.currentPlayTime
                            if (playTime != prevTime) {
                                scrollLyricsTo(playTime.times(speedRate).toLong(), false)
                                prevTime = playTime
                            }
                        }
                    }
                }
                realSmoothScrollAnimation?.start()
            } else {
                // 一時停止中は即時スクロール
                scrollLyricsTo(playerController.currentLyricsPosition, false)
            }
        }
    }

    /** スクロールを停止する */
    fun stopUnsyncScroll() {
        realSmoothScrollAnimation?.apply {
            cancel()
            removeAllUpdateListeners()
            removeAllListeners()
        }
        realSmoothScrollAnimation = null
    }

    /**
     * 歌詞を現在の位置にスクロールする
     * @param force 同期OFFの場合でもスクロールするかどうか
     */
    fun scrollLyricsCurrent(force: Boolean) {
        // force bypasses the lyricsSync setting. Synced lyrics target the controller's latest line
        // index, and all others target the current time.
        if (force || playerController.stateData.param.lyricsSync) {
            if (LyricsSyncType.SYNC == lyricsSyncType) {
                scrollLyricsTo(playerController.getLyricsLatestLineIndex(), true)
            } else {
                scrollLyricsTo(playerController.currentLyricsPosition, false)
            }
        }
    }


    /** Viewの座標 */
    private var lyricsCurrentY: Int = 0

    /** 歌詞のスクロールに使用するView全体の高さ */
    private var lyricsViewHeight: Int = 0

    /** 歌詞コンテンツ全体の高さ */
    private var lyricsViewContentHeight: Int = 0

    /** 歌詞のスクロール範囲の時間 */
    private var lyricsViewScrollTime: Long = 0

    /** 時間ごとの移動幅 */
    private var lyricsViewRate: Float = 0.toFloat()

    /** 歌詞のイントロ時間分のスクリーン高さ */
    private var lyricsIntroHeight: Int = 0

    /**
     * 歌詞のスクロールを行う。
     * 行インデックス指定の場合、その行が中央に来るようにスクロールする。
     * 時間指定の場合、msの現在時間に対応する位置にスクロールする。
     *
     * @param currentScrollPosition スクロール位置
     * @param isLyricsIndex スクロール位置が歌詞の行インデックスかどうか。falseの場合は時間(ms)
     */
    private fun scrollLyricsTo(currentScrollPosition: Long, isLyricsIndex: Boolean) {
        // There is nothing to scroll without lines, and negative positions such as a -1 index are
        // ignored.
        if (textViewArray.size < 1 || currentScrollPosition < 0) {
            return
        }

        var x = 0
        var y = 0
        if (isLyricsIndex) {
            // Index指定の場合
            var index = currentScrollPosition.toInt()
            // An index past the end is clamped to the last line.
            if (index >= textViewArray.size) {
                index = textViewArray.size - 1
            }
            val lineHeight = textViewArray[index].height
            // Centers the line. With a 400 px view and a 60 px line, y = top - 170. A line taller
            // than the view is aligned to its top. x follows the line's left edge.
            val currentHeight = if (lyricsViewHeight < lineHeight) lyricsViewHeight else lineHeight
            x = textViewArray[index].left
            y = textViewArray[index].top - (lyricsViewHeight - currentHeight) / 2
        } else {
            // MS指定の場合
            val iMS = currentScrollPosition
            // Time is mapped through the rate from onMeasure, minus the intro height and half the
            // view, so the current point sits mid-view. Example: rate 0.0167, intro 166, view 400
            // and 100000 ms give 1666 - 166 - 200 = 1300.
            y = (iMS * lyricsViewRate).toInt() - lyricsIntroHeight - lyricsViewHeight / 2
        }
        // The target is recorded even when scrolling is blocked, so scrollDetectionTask measures
        // the manual offset against the latest automatic target.
        lyricsCurrentY = y

        if (canScrolling()) {
            // The stored manual offset is added to every target, so the user's adjustment persists
            // across later scrolls.
            tabBinding.lyricsScrollView.smoothScrollTo(x, y + playerController.stateData.param.lyricsScroll)
        }
    }

    /** スクロールをリセットする */
    fun scrollReset() {
        // Jumps without animation and zeroes the recorded target. The stored manual offset is left
        // as it is.
        tabBinding.lyricsScrollView.scrollTo(0, 0)
        lyricsCurrentY = 0
    }

    /**
     * 表示の自動消し処理
     */
    internal fun resetAutoHideOverlay() {
        // Cancels any pending hide, then schedules one 3000 ms later only when the style enables
        // auto-hide. Every interaction therefore restarts the countdown.
        uiHandler.removeCallbacks(autoHideOverlayRunnable)
        if (currentViewStyle.getLayoutOverlayHide(screenOrientation)) {
            uiHandler.postDelayed(autoHideOverlayRunnable, 3000)
        }
    }

    /** AlbumArt時のリスナ */
    private val albumArtShowToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
        resetCanScrolling()
        // Writes the choice into the playback param and shows or hides the pager. It then redoes
        // only the layout, since the split depends on which parts are visible. The button is
        // recolored with false.
        resetAutoHideOverlay()
        playerController.stateData.param.albumArtShown = isChecked
        tabBinding.albumArtViewPager.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        setStyle(false, true)
        tabBinding.albumArtShowToggleButton.setViewParamColor(false)
    }

    /** Lyrics Show時のリスナ */
    private val lyricsShowToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
        resetCanScrolling()
        // Hiding stops the time-based scroll animation and showing restarts it. startUnsyncScroll
        // itself returns early for synced lyrics or when following is off.
        resetAutoHideOverlay()
        playerController.stateData.param.lyricsShown = isChecked
        tabBinding.lyricsScrollView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        if (isChecked) {
            startUnsyncScroll()
        } else {
            stopUnsyncScroll()
        }
        setStyle(false, true)
        tabBinding.lyricsShowToggleButton.setViewParamColor(false)
    }

    /** Lyrics Sync時のリスナ */
    private val lyricsSyncToggleButtonCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
        resetCanScrolling()
        resetAutoHideOverlay()
        // Turning following on starts the unsynced clock when it applies. Synced lyrics follow
        // through updateSyncLyrics, which checks lyricsSync on every call.
        playerController.stateData.param.lyricsSync = isChecked
        if (isChecked) {
            startUnsyncScroll()
        } else {
            stopUnsyncScroll()
        }
        tabBinding.lyricsSyncToggleButton.setViewParamColor(false)
    }

    /** View Style変更トグルボタンの切替時。Viewの切替を行う。 */
    private val viewStyleButtonClickListener = View.OnClickListener { _: View ->
        if (!currentViewStyle.isAvailable) return@OnClickListener
        // Works on a copy of the current style. currentViewStyle changes only after the new style
        // has been stored in the param and reloaded from it.
        val vs = ViewStyleSet(activity, currentViewStyle.toMap())
        val currentId = vs.id
        val ids: List<Long> = ViewStyleController.getViewStyleIdList(activity, vs.isWide)
        // Picks the id after the current one and wraps to the first. Example: with ids [5, 8, 9],
        // current 8 gives 9; current 9 gives index 3, wrapped to 0 (id 5); an id not in the list
        // also gives index 0.
        var newIndex = 0
        for (i in ids.indices) {
            if (currentId == ids[i]) {
                newIndex = i + 1
                break
            }
        }
        if (newIndex >= ids.size) {
            newIndex = 0
        }
        vs.loadStyle(ids[newIndex], vs.isWide)
        playerController.stateData.param.style = vs.toMap()
        currentViewStyle = ViewStyleSet(activity, playerController.stateData.param.style)

        // Both visuals and layout are redone, because a style can change both colors and the
        // split.
        setStyle(true, true)
        resetAutoHideOverlay()
        tabBinding.viewStyleImageButton.setViewParamColor(playerController.isAppliedParam(PlaybackParamCheck.VIEW_STYLE))
    }

    /** AlbumArt Show ロングクリック */
    private val albumArtShowToggleButtonLongClickListener = View.OnLongClickListener { view: View ->
        changeAlbumArt(view)
        // Delegates to changeAlbumArt and restarts the auto-hide timer. Returning true consumes
        // the long click, so the toggle does not also switch.
        resetAutoHideOverlay()
        true
    }

    /** Lyrics Show ロングクリック */
    private val lyricsShowToggleButtonLongClickListener = View.OnLongClickListener { view: View ->
        changeLyrics(view)
        resetAutoHideOverlay()
        true
    }

    /** 歌詞の大きさ変更 */
    private val lyricsIncreaseButtonClickListener = View.OnClickListener {
        // The size rises by one only below the resource maximum. At the limit, both labels are
        // still rewritten with the unchanged size. Lines are resized directly rather than through
        // a setStyle pass.
        resetCanScrolling()
        resetAutoHideOverlay()
        var size = playerController.stateData.param.lyricsSize
        if (size < resources.getInteger(R.integer.lyrics_text_size_max)) {
            size++
            for (view in textViewArray) {
                view.setTextSize(size.toFloat())
            }
            playerController.stateData.param.lyricsSize = size
        }
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(size)
        popupBinding.tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(size)
        tabBinding.lyricsSizeTextView.setViewParamColor(false)
        popupBinding.tabFaceLyricsSizeTextView.setViewParamColor(false)
    }
    /** 歌詞の大きさ変更 */
    private val lyricsDecreaseButtonClickListener = View.OnClickListener {
        // Mirror of the increase listener, bounded below by the resource minimum.
        resetCanScrolling()
        resetAutoHideOverlay()
        var size = playerController.stateData.param.lyricsSize
        if (size > resources.getInteger(R.integer.lyrics_text_size_min)) {
            size--
            for (view in textViewArray) {
                view.setTextSize(size.toFloat())
            }
            playerController.stateData.param.lyricsSize = size
        }
        tabBinding.lyricsSizeTextView.text = MedolyUtils.unitSpBr(size)
        popupBinding.tabFaceLyricsSizeTextView.text = MedolyUtils.unitSpBr(size)
        tabBinding.lyricsSizeTextView.setViewParamColor(false)
        popupBinding.tabFaceLyricsSizeTextView.setViewParamColor(false)
    }

    /** 歌詞の先送 */
    private val lyricsForwardButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        // Each press moves the manual offset 100 ms forward. The label then shows the controller's
        // lyricsOffsetTotal.
        playerController.manualLyricsOffset = playerController.manualLyricsOffset + 100
        tabBinding.lyricsOffsetTextView.setViewParamColor(false)
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsSp(playerController.lyricsOffsetTotal)
    }

    /** 歌詞の遅送 */
    private val lyricsBackwardButtonClickListener = View.OnClickListener {
        resetCanScrolling()
        resetAutoHideOverlay()
        // Steps the manual offset back by 100 ms. The on-screen label is refreshed the same way as
        // for the forward button.
        playerController.manualLyricsOffset = playerController.manualLyricsOffset - 100
        tabBinding.lyricsOffsetTextView.setViewParamColor(false)
        tabBinding.lyricsOffsetTextView.text = MedolyUtils.unitMsSp(playerController.lyricsOffsetTotal)
    }

    companion object {
        /** タブ名 */
        const val TAG_NAME = "TAB_FACE"
    }
}

/** Viewの全体分割 */
const val VIEW_PART_VERTICAL = 1

/** Viewの全体分割 */
const val VIEW_PART_VERTICAL_INVERTED = 2

/** Viewの全体分割 */
const val VIEW_PART_HORIZONTAL = 3

/** Viewの全体分割 */
const val VIEW_PART_HORIZONTAL_INVERTED = 4
