/*
 * A function object that, when invoked, asks Koin for the MainViewModel tied to the owner, passing
 * the optional qualifier and parameters, so it can serve as a lazy initializer.
 */
package com.selmenia.android.medoly.presentation.ui.main

import androidx.lifecycle.LifecycleOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Internal lazy provider for property population.
 */
class MainViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MainViewModel {

    override fun invoke(): MainViewModel = owner.getViewModel(MainViewModel::class, qualifier, parameters)
}
