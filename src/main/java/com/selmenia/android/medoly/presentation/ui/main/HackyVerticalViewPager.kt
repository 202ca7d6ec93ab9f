package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Vertical ViewPager.
 * Pages move up and down: the touch axes are swapped for the horizontal pager, and each page is
 * drawn shifted from its horizontal place to the vertical one. The IllegalArgumentException that
 * ViewPager throws for some multi-touch events (pointer index out of range) is swallowed.
 */
class HackyVerticalViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    init {
        // A page at offset 1 lies one width to the right; it is moved back by that width and
        // down by one height. ViewPager's position counts the left padding too, which is taken out.
        setPageTransformer(true) { page: View, position: Float ->
            val offset = position - paddingLeft.toFloat() / (width - paddingLeft - paddingRight)
            page.translationX = page.width * -offset
            page.translationY = page.height * offset
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Swaps the X and Y coordinates of the event, scaled to the view's width and height.
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            val intercepted = super.onInterceptTouchEvent(swapXY(ev))
            // The event goes on to the children, so its coordinates are swapped back.
            swapXY(ev)
            intercepted
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(swapXY(ev))
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
