/*
 * A function object that, on each invoke, resolves a PlayerController from the Koin root scope
 * reached through the given component callbacks, using the optional qualifier and parameters, so
 * it can serve as a lazy initializer.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.ComponentCallbacks

import com.selmenia.android.medoly.presentation.player.PlayerController

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Internal lazy provider for property population.
 */
class PlayerControllerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PlayerController {

    override fun invoke() = callbacks.getKoin().rootScope.get<PlayerController>(
        qualifier = qualifier,
        parameters = parameters
    )
}
