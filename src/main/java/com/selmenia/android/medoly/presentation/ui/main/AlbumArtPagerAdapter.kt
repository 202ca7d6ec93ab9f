/*
 * Supplies album art bitmaps to a ViewPager. setAlbumArtList replaces the stored list only when it
 * differs, then notifies the pager. The pager then calls instantiateItem to build one ImageView
 * per page and destroyItem to remove it.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.selmenia.android.medoly.domain.AlbumArt

class AlbumArtPagerAdapter(
        private val context: Context
) : PagerAdapter() {

    /** リストサイズ */
    private val listSize: Int get() = albumArtList.size

    /** リスト */
    private val albumArtList: MutableList<AlbumArt> = ArrayList()

    fun setAlbumArtList(inputList: List<AlbumArt>?) : Boolean {
        val list = inputList ?: ArrayList()
        var isDifferent = false
        // Counts as unchanged when the sizes match and every incoming item is already held, such
        // as the same items in another order. A null input acts as an empty list.
        if (list.size != count || !this.albumArtList.containsAll(list)) {
            this.albumArtList.clear()
            this.albumArtList.addAll(list)
            isDifferent = true
        }

        if (isDifferent) {
            notifyDataSetChanged()
        }
        return isDifferent
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(context)
        // An out-of-range position still gets an empty ImageView, so the pager always has a view
        // to add.
        if (position >= 0 && position < listSize) {
            val albumArt = albumArtList[position]
            val bitmap = albumArt.screenImage
            view.setImageBitmap(bitmap)
        }

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return listSize
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so an identity check pairs
        // them.
        return view === obj
    }
}
