/*
 * Resolves StateData from Koin's root scope on each invocation with the stored qualifier and
 * parameters; whether every call yields the same instance depends on the Koin definition.
 */
package com.selmenia.android.medoly.player

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class StateDataProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : Function0<StateData> {
    override operator fun invoke(): StateData = callbacks.getKoin().rootScope.get(StateData::class, qualifier, parameters)
}
