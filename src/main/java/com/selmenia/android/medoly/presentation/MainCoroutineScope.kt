/*
 * Gives coroutines launched from it the Android main dispatcher, with one private job per instance
 * as their parent.
 */
package com.selmenia.android.medoly.presentation

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * The context is rebuilt on each read, but it always holds the same job instance.
 */
class MainCoroutineScope : CoroutineScope {
    /**
     * Parent job.
     */
    private val job: CompletableJob = Job()
    /**
     * {@inheritDoc}
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
