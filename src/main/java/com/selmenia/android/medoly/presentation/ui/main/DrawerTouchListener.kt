/*
 * Turns touches on a view into a drawer-closing swipe. onTouch passes every event to a
 * GestureDetector. Its scroll callback acts only while the drawer menu is open, and calls
 * takeDrawer on the activity once the finger has moved left past a threshold without drifting too
 * far vertically.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.selmenia.android.medoly.R

import kotlin.math.abs

/**
 * Drawer touch listener.
 */
class DrawerTouchListener(private val activity: MainActivity) : View.OnTouchListener{

    var swipe_min_x = activity.resources.getDimensionPixelSize(R.dimen.swipe_min_x)
    var swipe_off_y = activity.resources.getDimensionPixelSize(R.dimen.swipe_off_y)

    /**
     * Drawer gesture detector.
     */
    private val drawerGestureDetector: GestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null || e2 == null) {
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
            if (!activity.binding.mainDrawerLayout.isDrawerOpen(activity.binding.mainDrawerMenuLayout)) {
                return false
            }
            // Start minus current, so diffX is positive for a leftward move and negative for a
            // rightward one.
            val diffX = e1.x - e2.x
            val diffY = e1.y - e2.y
            // Vertical drift is checked first: with swipe_off_y at 50, a move 300px left and 80px
            // down is not treated as a swipe, however far left it goes.
            if (abs(diffY) > swipe_off_y) {
                return super.onScroll(e1, e2, distanceX, distanceY)
            } else if (diffX > swipe_min_x) {
                activity.takeDrawer()
                return true
            }
            return false
        }
    })

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return drawerGestureDetector.onTouchEvent(motionEvent)
    }
}
