/*
 * Backs a ViewPager with tab pages and mirrors each page as a TabHost tab. addTab builds a TabHost
 * spec that uses the page's widget layout as its indicator and an empty placeholder as its
 * content. It then appends the page and notifies the pager. Tab index and page position stay
 * aligned only while pages are added solely through addTab. Each page view is its own key object,
 * matched by identity.
 */
package com.selmenia.android.medoly.main

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import androidx.viewpager.widget.PagerAdapter

/**
 * メインタブのPagerAdapter
 */
class MainTabPagerAdapter(
    private val context: Context,
    private val tabHost: TabHost
) : PagerAdapter() {

    /** タブページリスト */
    private val tabViewList = ArrayList<AbstractTabView>()

    /**
     * タブページを追加
     * @param tabView
     * @param tagName
     */
    fun addTab(tabView: AbstractTabView, tagName: String) {
        // タブを作成
        val spec = tabHost.newTabSpec(tagName)

        // タブレイアウトを設定
        val widgetLayout = tabView.getWidgetLayout()
        widgetLayout.setOnTouchListener(object : View.OnTouchListener {
            // Touches on a tab that is not current do nothing extra. On the current tab, a press
            // shows the page's popup. Returning false lets the TabHost still handle the touch.
            override fun onTouch(view: View, event: MotionEvent): Boolean { // カレントタブタグチェック
                if (tabHost.currentTabTag != tagName) {
                    return false
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    tabView.showPopupWindow()
                }
                return false
            }
        })
        spec.setIndicator(widgetLayout)
        spec.setContent(object : TabHost.TabContentFactory {
            override fun createTabContent(tag: String): View {
                // ViewPagerを使うため無効
                val view = View(context)
                view.minimumWidth = 0
                view.minimumHeight = 0
                return view
            }
        })
        tabHost.addTab(spec)

        // リストに追加
        tabViewList.add(tabView)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): AbstractTabView {
        val view = tabViewList[position]
        // addView throws if the page still has a parent, so this relies on destroyItem having
        // removed the view before it is instantiated again.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return tabViewList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity works here because instantiateItem returns the page view itself as the key.
        return view === obj
    }
}
