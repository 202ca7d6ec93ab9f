/*
 * Keeps a TabHost and this pager adapter in step. addTab registers a tab spec with the tab view's
 * widget layout as indicator and an empty placeholder as content, then appends the tab view as a
 * pager page, so pages follow the order of addTab calls. Touching the indicator of the tab already
 * selected opens that tab's popup window.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost

import androidx.viewpager.widget.PagerAdapter

import com.selmenia.android.medoly.presentation.ui.main.view.AbstractTabView

/**
 * Tab Pager Adapter
 **/
class MainTabPagerAdapter(private val context: Context, private val tabHost: TabHost) : PagerAdapter() {

    /** Tab view list */
    private val tabViewList = ArrayList<AbstractTabView>()

    fun addTab(tabView: AbstractTabView, tagName: String) {
        val tabSpec = tabHost.newTabSpec(tagName)

        val layout = tabView.widgetLayout
        layout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false in both branches leaves the touch unconsumed, so normal tab
                // selection still runs.
                if (tabHost.currentTabTag != tagName) {
                    return false
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    tabView.showPopupWindow()
                }
                return false
            }
        })

        tabSpec.setIndicator(layout)
        tabSpec.setContent(
            object : TabHost.TabContentFactory {
                override fun createTabContent(tag: String): View {
                    // The pager shows the real page, so TabHost only gets an empty zero-sized
                    // view.
                    return View(context).apply {
                        minimumWidth = 0
                        minimumHeight = 0
                    }
                }
            }
        )
        tabHost.addTab(tabSpec)

        tabViewList.add(tabView)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): AbstractTabView {
        val view = tabViewList[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    override fun getCount(): Int {
        return tabViewList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view === obj
    }


}
