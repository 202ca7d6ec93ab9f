/*
 * Provider function that returns OutputDeviceManager on demand from the root scope of the Koin
 * container reached through the given ComponentCallbacks. The qualifier and parameters are passed
 * unchanged on every call, and resolution waits until invoke runs, not construction.
 */
package com.selmenia.android.medoly.presentation.player

import android.content.ComponentCallbacks
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectOutputDeviceManager(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> OutputDeviceManager {

    override fun invoke(): OutputDeviceManager {
        return callbacks.getKoin().rootScope.get(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
