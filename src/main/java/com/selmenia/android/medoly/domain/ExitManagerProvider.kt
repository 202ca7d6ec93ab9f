package com.selmenia.android.medoly.domain

import com.selmenia.android.medoly.common.value.SendingChangedState
import com.selmenia.android.medoly.data.ExitManager

private class ExitManagerProvider(
    private val puc: PlayerUseCase,
) : () -> ExitManager {

    /**
     * Provides exit manager.
     */
    override fun invoke(): ExitManager {
        // Each call builds a new ExitManager whose exit callback posts EXIT to the event flow
        // without suspending.
        return ExitManager().apply {
            setExitListener {
                puc._eventFlow.tryEmit(SendingChangedState.EXIT)
            }
        }
    }
}
