/*
 * Base class for search-screen fragments: it injects preferences through Koin, casts the host
 * activity to SearchActivity, and reads its tab from the fragment arguments, falling back to a
 * SEARCH tab when none was given.
 */
package com.selmenia.android.medoly.presentation.ui.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selmenia.android.medoly.data.AppPreferences
import org.koin.android.ext.android.inject

/**
 * Base fragment of search screens.
 */
abstract class AbstractSearchFragment : Fragment() {

    /** Preference */
    protected val prefs: AppPreferences by inject()

    /** Activity */
    val searchActivity: SearchActivity
        get() = requireActivity() as SearchActivity

    /**
     * This is read through from the activity on each access, so it throws when the fragment is
     * detached or hosted by another activity.
     */
    protected val currentConditionMap: SearchConditionMap
        get() = searchActivity.currentConditionMap

    /** Fragment Type */
    val fragmentSearchType: SearchType
        get() = fragmentSearchTab.type

    /** Fragment Tab Data */
    val fragmentSearchTab: SearchTab
        get() = arguments?.getParcelable(ARG_SEARCH_FRAGMENT_TAB) ?: SearchTab(SearchType.SEARCH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 画面回転で再利用する
        retainInstance = true
    }

}
