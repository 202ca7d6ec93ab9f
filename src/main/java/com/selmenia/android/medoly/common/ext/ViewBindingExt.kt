/*
 * Property delegates that bind an activity's or fragment's already inflated layout on each read
 * and set the binding's lifecycle owner, so reads must come after the content view exists.
 */
package com.selmenia.android.medoly.common.ext

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binding access delegate.
 */
inline fun <reified T : ViewDataBinding> AppCompatActivity.viewBinding(): ReadOnlyProperty<AppCompatActivity, T> {
    return object : ReadOnlyProperty<AppCompatActivity, T> {
        override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
            // Reads the first child of the content frame, which is the layout set by
            // setContentView; this throws if no content is set yet.
            val viewRoot = thisRef.findViewById<ViewGroup>(android.R.id.content)
            val viewId = viewRoot.get(0)
            // Throws if that root is not a data-binding layout.
            val binding = DataBindingUtil.bind<T>(viewId)!!
            binding.lifecycleOwner = thisRef
            return binding
        }
    }
}

/**
 * Binding access delegate.
 */
inline fun <reified T : ViewDataBinding> Fragment.viewBinding(): ReadOnlyProperty<Fragment, T?> {
    return object : ReadOnlyProperty<Fragment, T?> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
            // Returns null before the fragment's view is created or after it is destroyed.
            return thisRef.view?.let {
                // Uses the view lifecycle rather than the fragment itself, so observers stop when
                // the view is destroyed.
                DataBindingUtil.bind<T>(it)?.also { binding ->
                    binding.lifecycleOwner = thisRef.viewLifecycleOwner
                }
            }
        }
    }
}
