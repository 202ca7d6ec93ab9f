/*
 * Each status sets a fixed visibility pattern on the search list binding, showing at most one of
 * the list, the no-file layout and the loading layout, and enabling the list only when it is
 * shown. Callers switch the screen state by calling update on the chosen constant, and any
 * constant can follow any other.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.view.View
import com.selmenia.android.medoly.databinding.FragmentSearchListBinding

/**
 * Progress Status.
 */
enum class LoadingStatus {
    /** None.  */
    NONE {
        // NONE hides all three views, leaving a blank area until another status is applied.
        override fun update(binding: FragmentSearchListBinding) = binding.run {
            searchListView.isEnabled = false
            // INVISIBLE rather than GONE keeps the hidden views taking up their layout space, so
            // switching states does not reflow the screen.
            searchListView.visibility = View.INVISIBLE
            searchNoFileLayout.visibility = View.INVISIBLE
            searchLoadingLayout.visibility = View.INVISIBLE
        }
    },

    /** Loading.  */
    LOADING {
        override fun update(binding: FragmentSearchListBinding) = binding.run {
            searchListView.isEnabled = false
            searchListView.visibility = View.INVISIBLE
            searchNoFileLayout.visibility = View.INVISIBLE
            searchLoadingLayout.visibility = View.VISIBLE
        }
    },

    /** Completed.  */
    COMPLETED {
        // COMPLETED is the only status that enables the list, so the list takes input only while
        // it is visible.
        override fun update(binding: FragmentSearchListBinding) = binding.run {
            searchListView.isEnabled = true
            searchListView.visibility = View.VISIBLE
            searchNoFileLayout.visibility = View.INVISIBLE
            searchLoadingLayout.visibility = View.INVISIBLE
        }
    },

    /** No Items.  */
    NO_ITEM {
        // NO_ITEM disables the list as well as hiding it, and shows only the no-file layout.
        override fun update(binding: FragmentSearchListBinding) = binding.run {
            searchListView.isEnabled = false
            searchListView.visibility = View.INVISIBLE
            searchNoFileLayout.visibility = View.VISIBLE
            searchLoadingLayout.visibility = View.INVISIBLE
        }
    };

    /**
     * Update layout.
     */
    abstract fun update(binding: FragmentSearchListBinding)
}
