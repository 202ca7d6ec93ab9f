/*
 * Each state sets one visibility pattern for the search list screen's list, no-file and loading
 * layouts. Callers switch state by calling update on the new constant with the screen's binding.
 * At most one of the three views is shown, and the list is enabled only in COMPLETED.
 */
package com.selmenia.android.medoly.search

import android.view.View

import com.selmenia.android.medoly.databinding.FragmentSearchListBinding

/** Loading Status */
enum class LoadingStatus {
    /** None (before starting) */
    NONE {
        // Hides everything, giving a blank area before any search has started.
        override fun update(binding: FragmentSearchListBinding) {
            binding.searchListView.let {
                // The list is disabled as well as hidden, so it takes no input while not shown.
                it.isEnabled = false
                it.visibility = View.INVISIBLE
            }
            binding.searchNoFileLayout.let {
                it.visibility = View.INVISIBLE
            }
            binding.searchLoadingLayout.let {
                it.visibility = View.INVISIBLE
            }
        }
    },
    /** Loading */
    LOADING {
        // Only the loading layout is visible while results are fetched.
        override fun update(binding: FragmentSearchListBinding) {
            binding.searchListView.let {
                it.isEnabled = false
                it.visibility = View.INVISIBLE
            }
            binding.searchNoFileLayout.let {
                it.visibility = View.INVISIBLE
            }
            binding.searchLoadingLayout.let {
                it.visibility = View.VISIBLE
            }
        }
    },
    /** Load Completed */
    COMPLETED {
        // The only state that enables the list.
        override fun update(binding: FragmentSearchListBinding) {
            binding.searchListView.let {
                it.isEnabled = true
                it.visibility = View.VISIBLE
            }
            binding.searchNoFileLayout.let {
                it.visibility = View.INVISIBLE
            }
            binding.searchLoadingLayout.let {
                it.visibility = View.INVISIBLE
            }
        }
    },
    /** No Items */
    NO_ITEM {
        // Shows the no-file layout in place of an empty list.
        override fun update(binding: FragmentSearchListBinding) {
            binding.searchListView.let {
                it.isEnabled = false
                it.visibility = View.INVISIBLE
            }
            binding.searchNoFileLayout.let {
                it.visibility = View.VISIBLE
            }
            binding.searchLoadingLayout.let {
                it.visibility = View.INVISIBLE
            }
        }
    },
    /**
     * Ends the constants so the abstract member below can be declared.
     */
    ;

    /**
     * Update UI status
     */
    abstract fun update(binding: FragmentSearchListBinding)
}
