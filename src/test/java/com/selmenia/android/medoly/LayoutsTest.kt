/*
 * Inflates every layout file under the module's res/layout directory inside a set-up MainActivity
 * and, where the data-binding mapper knows the layout, inflates it through DataBindingUtil as
 * well. Failures are collected, not thrown, so one run names every broken layout.
 */
package com.selmenia.android.medoly

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

@RunWith(HostRunner::class)
class LayoutsTest {
    /** Each of the app's layouts inflates in the main screen; each one that the app's mapper knows gets its binding. */
    @Test
    fun everyLayoutInflatesAndBinds() {
        Host()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        // The path is relative to the working directory, and list() returns null when the
        // directory is missing, so the !! fails there; sorting keeps the failure list in a stable
        // order.
        val failed = File("src/main/res/layout").list()!!.sorted().mapNotNull { name ->
            val id = activity.resources.getIdentifier(name.removeSuffix(".xml"), "layout", activity.packageName)
            runCatching {
                val view = inflater.inflate(id, FrameLayout(activity), false)
                // Only a view whose root tag is a String that the mapper maps to a nonzero id goes
                // on to the binding check.
                if (DataBinderMapperImpl().getLayoutId(view.tag as? String) != 0) {
                    val binding: ViewDataBinding? = DataBindingUtil.inflate(inflater, id, FrameLayout(activity), false)
                    checkNotNull(binding) { "no binding" }
                }
            }.exceptionOrNull()?.let { "$name: $it" }
        }
        assertEquals(emptyList<String>(), failed)
    }
}
