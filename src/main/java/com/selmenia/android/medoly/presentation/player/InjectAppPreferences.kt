/*
 * Lazily supplies AppPreferences: calling it resolves the instance from Koin's root scope, using
 * the component's Koin container and the stored qualifier and parameters. Each call does a new
 * lookup, so whether the same instance comes back depends on the Koin definition.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.ComponentCallbacks
import com.selmenia.android.medoly.data.AppPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectAppPreferences(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AppPreferences {

    override fun invoke(): AppPreferences {
        return callbacks.getKoin().rootScope.get(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
