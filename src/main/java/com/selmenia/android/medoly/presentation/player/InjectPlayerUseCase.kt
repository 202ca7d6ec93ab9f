/*
 * Defers getting PlayerUseCase until invoked, then fetches it from the Koin root scope reached
 * through the component, passing along the stored qualifier and parameters. Because of this, it
 * can be built before the Koin lookup is needed.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.ComponentCallbacks
import com.selmenia.android.medoly.domain.PlayerUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectPlayerUseCase(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PlayerUseCase {

    override fun invoke(): PlayerUseCase {
        return callbacks.getKoin().rootScope.get(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
