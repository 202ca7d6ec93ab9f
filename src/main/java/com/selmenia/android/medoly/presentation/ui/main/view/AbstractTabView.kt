/*
 * Provides the shared base for the main screen's tab views: it builds a tab widget (spinner, image
 * and auto-sizing label) for subclasses to fill, and leaves showing content and widgets to them.
 * Once inflated, it attaches a pinch listener to the activity's tab content frame and creates one
 * transparent popup window that subclasses reuse. Koin lazily injects the view model, player
 * controller and preferences. Album-art and lyrics popup menus list the current queue item's
 * choices and pass the tapped index back to the view model. Vertical pinches become stepwise
 * onScaleChanged calls for the screen's top or bottom edge.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Menu
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.library.LyricsResourceType
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import com.selmenia.android.medoly.presentation.ui.main.MainViewModel

import java.util.EventListener

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Abstract TabView.
 */
abstract class AbstractTabView protected constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    /**
     * Delegated to Koin, so each dependency is resolved on first access rather than during
     * construction.
     */
    internal val viewModel: MainViewModel by inject()
    internal val playerController: PlayerController by inject()
    internal val prefs: AppPreferences by inject()
    /**
     * Outside the layout editor the context must be a MainActivity, or construction throws ClassCastException.
     */
    internal lateinit var activity: MainActivity
    /**
     * In the layout editor activity stays uninitialized, so code that uses it must first check
     * isInEditMode, as onFinishInflate does.
     */
    init {
        if (!isInEditMode) activity = context as MainActivity
    }
    /**
     * Created in onFinishInflate, so it is null before inflation finishes and in edit mode;
     * hidePopupWindow then does nothing.
     */
    protected var popupWindow: PopupWindow? = null
    /** Widget layout */
    val widgetLayout = (View.inflate(context, R.layout.layout_tabwidget, null) as LinearLayout).also {
        // Width 0 with weight 1 makes the widget take its width by weight from a horizontal parent
        // instead of from its content.
        it.layoutParams = LinearLayout.LayoutParams(
            0, it.resources.getDimensionPixelSize(R.dimen.tab_height), 1F
        )
    }
    protected val tabWidgetProgressBar: ProgressBar = widgetLayout.findViewById(R.id.tabWidgetProgressBar)
    protected val tabWidgetImageView: ImageView = widgetLayout.findViewById(R.id.tabWidgetImageView)
    protected var tabWidgetTextView: TextView = (widgetLayout.findViewById<View>(R.id.tabWidgetTextView) as TextView).also {
        it.setLines(1)
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        // Starts at 14sp on one line; uniform autosize shrinks the text in 2sp steps (14, 12, … 4)
        // until it fits.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 4, 14, 2, TypedValue.COMPLEX_UNIT_SP)
    }
    // Popup balloon size
    protected var balloonSize = resources.getDimensionPixelSize(R.dimen.popup_balloon_height)

    /**
     * While null, pinches are still tracked but no scale callbacks are sent.
     */
    var screenScaleListener: ScreenScaleListener? = null

    // Gesture
    internal var gestureTouchListener: OnTouchListener = GestureTouchListener(context)

    /**
     * Runs after the property initializers above it, because Kotlin runs initializers in
     * declaration order, so the progress bar and image view already exist; the widget starts with
     * the image shown.
     */
    init {
        // Progress
        setProgress(false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Everything below needs the MainActivity and a real window, which edit mode lacks.
        if (isInEditMode) return

        // Gesture
        activity.findViewById<View>(R.id.tabContentFrame).setOnTouchListener(gestureTouchListener)

        // Popup
        popupWindow = PopupWindow(context).also {
            it.width = WindowManager.LayoutParams.WRAP_CONTENT
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
            // Outside-touchable plus focusable lets a tap outside or Back dismiss the popup; the
            // transparent background shows only the content.
            it.isOutsideTouchable = true
            it.isFocusable = true
            it.animationStyle = R.style.AnimationSlideBottomInOut
        }
    }

    /**
     * Show popup window
     */
    abstract fun showPopupWindow()

    /**
     * Hide popup window
     */
    open fun hidePopupWindow() {
        popupWindow?.dismiss()
    }

    /**
     * Update main view
     */
    abstract fun updateView()

    /**
     * Update status view
     */
    abstract fun updateWidget()

    /**
     * Set progress.
     */
    protected fun setProgress(isProgress: Boolean) {
        // Exactly one of spinner and image is visible at a time.
        if (isProgress) {
            tabWidgetProgressBar.visibility = View.VISIBLE
            tabWidgetImageView.visibility = View.GONE
        } else {
            tabWidgetProgressBar.visibility = View.GONE
            tabWidgetImageView.visibility = View.VISIBLE
        }
    }

    /**
     * Change album art.
     */
    protected fun changeAlbumArt(view: View): Boolean {
        // Returns false and shows nothing when there is no queue item or it has no album art;
        // returns true once the menu is shown.
        val queueItem = viewModel.queueItem ?: return false
        if (queueItem.albumArtList.isEmpty()) return false

        // Create popup menu
        val albumArtMenu = PopupMenu(context, view)
        val menu = albumArtMenu.menu
        for (i in queueItem.albumArtList.indices) {
            val albumArt = queueItem.albumArtList[i]
            val albumResourceType = albumArt.resourceType
            val description = albumArt.description
            val title = if (description.isEmpty()) albumResourceType.getName(context) else "$description "
            // Item id and order both equal the list index, so the clicked item's id is the index
            // given to selectAlbumArt.
            menu.add(Menu.NONE, i, i, title).apply {
                isCheckable = true
                if (i == queueItem.albumArtIndex)  this.isChecked = true

                // Icon
                val thumbnailSize = context.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
                val thumb = albumArt.thumbnailImage
                // A recycled bitmap can no longer be drawn, so it falls back to the generic image
                // icon just like a missing thumbnail.
                if (thumb != null && !thumb.isRecycled) {
                    val resize = resize(thumb, thumbnailSize, thumbnailSize)
                    setIcon(BitmapDrawable(resources, resize))
                } else {
                    setIcon(R.drawable.ic_image)
                }
            }
        }

        // Show popup menu
        albumArtMenu.setOnMenuItemClickListener { item ->
            viewModel.selectAlbumArt(item.itemId)
            false
        }
        albumArtMenu.also {
            MedolyUtils.showMenuIcon(it)
            // Non-exclusive checkable gives group Menu.NONE check marks; only the item matching
            // albumArtIndex is checked.
            menu.setGroupCheckable(Menu.NONE, true, false)
            it.show()
        }
        return true
    }

    /**
     * Resizes bitmap keeping the aspect ratio as much as possible
     */
    private fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // Fits the bitmap inside the box while keeping its ratio; for example 200x100 into 64x64
        // gives ratioBitmap 2 and ratioMax 1, so the width stays 64 and the height becomes 64 / 2
        // = 32. A non-positive bound returns the original bitmap.
        if (maxHeight > 0 && maxWidth > 0) {
            val width = image.width
            val height = image.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()
            var finalWidth = maxWidth
            var finalHeight = maxHeight
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
        } else {
            return image
        }
    }

    /**
     * Change lyrics.
     */
    protected fun changeLyrics(view: View): Boolean {
        // Same flow as changeAlbumArt, but items go in group 1 and call selectLyrics; an entry
        // whose resource type is null has no icon.
        val queueItem = viewModel.queueItem ?: return false
        if (queueItem.lyricsList.isEmpty()) return false

        // メニュー表示
        val lyricsPopup = PopupMenu(context, view)
        val menu = lyricsPopup.menu
        for (i in queueItem.lyricsList.indices) {
            val lyrics = queueItem.lyricsList[i]
            val resourceType = lyrics.resourceType
            val description = lyrics.description
            // With an empty description and a null resource type the title is null.
            val title = if (description.isEmpty()) resourceType?.getName(context) else "$description "

            menu.add(1, i, i, title).apply {
                isCheckable = true
                if (i == queueItem.lyricsIndex) this.isChecked = true

                if (resourceType != null) {
                    when (resourceType) {
                        LyricsResourceType.EXTERNAL -> setIcon(R.drawable.ic_file_text)
                        LyricsResourceType.INTERNAL -> setIcon(R.drawable.ic_file_audio)
                        LyricsResourceType.SERVICE -> setIcon(R.drawable.ic_db)
                    }
                }
            }
        }

        // Show popup menu
        lyricsPopup.setOnMenuItemClickListener { item ->
            viewModel.selectLyrics(item.itemId)
            false
        }
        lyricsPopup.also {
            MedolyUtils.showMenuIcon(it)
            // Group 1 matches the group used when adding the lyrics items.
            menu.setGroupCheckable(1, true, false)
            it.show()
        }

        return true
    }

    /**
     * Reports vertical pinch gestures to the screen scale listener.
     */
    private inner class GestureTouchListener(context: Context) : OnTouchListener {
        private val gestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Baselines for span and edge positions; each reported step moves them by one
            // threshold, so one long pinch can report several steps.
            var startSpanY: Float = 0f
            var startMinY: Float = 0f
            var startMaxY: Float = 0f

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                startSpanY = detector.currentSpanY
                startMinY = currentMinY
                startMaxY = currentMaxY
                return super.onScaleBegin(detector)
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                if (screenScaleListener != null) {
                    val diffY = detector.currentSpanY - startSpanY
                    val threshold = SCALE_THRESHOLD.toFloat()
                    // Example with threshold 60: start span 300 and top edge 500; spreading to
                    // span 370 with the top at 430 gives diffY 70 and a top move of 70, so TOP +1
                    // is sent and the baselines become 440 and 360, leaving diffY 10 with no more
                    // steps.
                    if (diffY > threshold && startMinY - currentMinY > threshold) {
                        // 上を削る
                        screenScaleListener!!.onScaleChanged(1, ScreenScaleListener.TOP)
                        startMinY -= threshold
                        startSpanY += threshold
                    }
                    else if (diffY < -threshold && startMinY - currentMinY < -threshold) {
                        // 上を戻す
                        screenScaleListener!!.onScaleChanged(-1, ScreenScaleListener.TOP)
                        startMinY += threshold
                        startSpanY -= threshold
                    }

                    // A separate if, not an else, so one onScale call can report both a top and a
                    // bottom step; onScaleChanged's return value is ignored.
                    if (diffY < -threshold && startMaxY - currentMaxY > threshold) {
                        // 下を削る
                        screenScaleListener!!.onScaleChanged(-1, ScreenScaleListener.BOTTOM)
                        startMaxY -= threshold
                        startSpanY -= threshold
                    }
                    else if (diffY > threshold && startMaxY - currentMaxY < -threshold) {
                        // 下を戻す
                        screenScaleListener!!.onScaleChanged(1, ScreenScaleListener.BOTTOM)
                        startMaxY += threshold
                        startSpanY += threshold
                    }
                }
                return super.onScale(detector)
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                // Resets edge baselines so the next pinch is measured from where the fingers now
                // are.
                startMinY = currentMinY
                startMaxY = currentMaxY
            }
        })

        /**
         * Written by onTouch before the detector sees the event, so the callbacks read the current
         * event's top and bottom pointers.
         */
        private var currentMinY = 0f
        private var currentMaxY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Single-pointer events return false, so normal touch handling of the frame goes on.
            if (event.pointerCount >= 2) {
                var minY = event.rawY
                var maxY = event.rawY
                // Screen offset of the primary pointer, applied to every pointer to turn
                // view-local Y into screen Y; the primary pointer's rawY seeds min and max.
                val off = event.rawY - event.y
                (0 until event.pointerCount).forEach {
                    val y = event.getY(it) + off
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y
                }
                currentMinY = minY
                currentMaxY = maxY

                var done = gestureDetector.onTouchEvent(event)
                // While no scale is in progress, the view gets a synthesized cancel so it drops
                // touch state from the multi-touch; the obtained event is recycled back to the
                // pool after use.
                if (!gestureDetector.isInProgress) {
                    val obtain = MotionEvent.obtain(event.downTime, event.eventTime, MotionEvent.ACTION_CANCEL, event.x, event.y, 0)
                    done = v.onTouchEvent(obtain)
                    obtain.recycle()
                }

                return done
            } else {
                return false
            }
        }
    }

    /**
     * Screen scale listener.
     */
    interface ScreenScaleListener : EventListener {
        /**
         * Change scale.
         *
         * @param scaleOffset scale offset
         * @param side TOP or BOTTOM
         */
        fun onScaleChanged(scaleOffset: Int, side: Int): Int

        companion object {
            const val MAXIMIZE = -1
            /**
             * Passed as the side argument to onScaleChanged.
             */
            const val TOP = 0
            const val BOTTOM = 1
        }
    }

    companion object {

        /**
         * In pixels, the unit of both span and raw Y values.
         */
        private const val SCALE_THRESHOLD = 60
    }

}
