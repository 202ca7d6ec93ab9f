/*
 * Resolves a MediaBrowserLibrary from Koin's root scope on every invocation, using the stored
 * qualifier and parameters, so it can serve as a lazy factory function.
 */
package com.selmenia.android.medoly.player

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MediaBrowserLibraryProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : Function0<MediaBrowserLibrary> {
    override operator fun invoke(): MediaBrowserLibrary = callbacks.getKoin().rootScope.get(MediaBrowserLibrary::class, qualifier, parameters)
}
