/*
 * Defers getting a ContentProviderHelper until it is invoked, then resolves it from the Koin root
 * scope reached through the given ComponentCallbacks, using the optional qualifier and lazily
 * built parameters.
 */
package com.selmenia.android.medoly.main

import android.content.ComponentCallbacks
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * ProviderHelperを実行時に初期化するProvider。
 */
internal class ContentProviderHelperProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (()-> DefinitionParameters)?
) : ()-> ContentProviderHelper {
    /**
     * The lookup runs on every invoke; nothing is cached here.
     */
    override fun invoke(): ContentProviderHelper =
        callbacks.getKoin().rootScope.get(qualifier = qualifier, parameters = parameters)
}
