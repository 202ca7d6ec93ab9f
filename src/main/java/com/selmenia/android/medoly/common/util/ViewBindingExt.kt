/*
 * Property delegates that return a data-binding object for an activity's or fragment's root view
 * and attach a lifecycle owner so LiveData in the layout updates. Neither delegate caches; each
 * read calls DataBindingUtil.bind again.
 */
package com.selmenia.android.medoly.common.util

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <T : ViewDataBinding> AppCompatActivity.viewBinding(): ReadOnlyProperty<AppCompatActivity, T> =
    object : ReadOnlyProperty<AppCompatActivity, T> {
        override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T =
            (thisRef.findViewById<View>(android.R.id.content) as ViewGroup)[0].run {
                // Throws if the content frame's first child is not a data-binding layout.
                DataBindingUtil.bind<T>(this)!!.apply {
                    lifecycleOwner = thisRef
                }
            }
    }

fun <T : ViewDataBinding> Fragment.viewBinding(): ReadOnlyProperty<Fragment, T?> =
    object : ReadOnlyProperty<Fragment, T?> {
        // Null while the fragment has no view, before onCreateView or after onDestroyView.
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T? =
            thisRef.view?.run {
                DataBindingUtil.bind<T>(this)?.apply {
                    // Uses the view's lifecycle owner, not the fragment's, so observers stop when
                    // the view is destroyed.
                    lifecycleOwner = thisRef.viewLifecycleOwner
                }
            }
    }
