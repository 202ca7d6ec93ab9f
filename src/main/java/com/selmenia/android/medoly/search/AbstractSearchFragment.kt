/*
 * Base fragment for search screens that gives subclasses preferences, the hosting SearchActivity's
 * shared condition map, and the tab passed in its arguments. prefs is set in onAttach and appPref
 * wraps it lazily, so neither may be read before attach. If no tab argument was given, a TITLE tab
 * is used.
 */
package com.selmenia.android.medoly.search

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.prefs.Prefs

/**
 * Abstract search fragment
 */
abstract class AbstractSearchFragment : Fragment() {


    /** Application Preferences */
    protected val appPref: AppPreferences by lazy {
                // Built on first read and kept from then on, so it wraps whichever prefs existed
                // at that moment.
                AppPreferences(prefs)
            }

    /** Preferences */
    protected lateinit var prefs: Prefs
    /** Search activity */
    val searchActivity: SearchActivity get() = (requireActivity() as SearchActivity)
    /** Current condition map in the Activity */
    protected val currentConditionMap: SearchConditionMap get() = searchActivity.currentConditionMap
    /** This fragment type */
    val fragmentSearchType: SearchType get() = fragmentSearchTab.type
    /** This fragment tab */
    protected val fragmentSearchTab: SearchTab get() = arguments?.getParcelable(ARG_SEARCH_FRAGMENT_TAB) ?: SearchTab(SearchType.TITLE)

    /**
     * {@inheritDoc}
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        prefs = Prefs(context)
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach still runs after each recreation, so prefs is rebuilt while appPref keeps the
        // instance it first wrapped.
        retainInstance = true
    }

}
