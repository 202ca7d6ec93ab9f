/*
 * Feeds the app database's queue cursor into a QueueCursorAdapter through the AndroidX loader
 * framework. Construction registers callbacks under loader id 1, and the manager then gets one
 * lazily built QueueCursorLoader that queries the DAO off the main thread. Each finished cursor is
 * swapped into the adapter.
 */
package com.selmenia.android.medoly.main

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.selmenia.android.medoly.db.AppDatabase

/**
 * Queue Cursor Loader.
 */
class QueueLoader(
        private val activity: FragmentActivity,
        private val cursorAdapter: QueueCursorAdapter
) {
    /** Loader manager. */
    private val loaderManager = LoaderManager.getInstance(this.activity)
    /** Cursor loader. */
    private val cursorLoader: QueueCursorLoader by lazy { QueueCursorLoader(this.activity) }
    /** Cursor loader callbacks. */
    private val cursorLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {

        /** Create loader. */
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            // Returns the same instance on every call, so load and reset act on the loader the
            // manager runs.
            return this@QueueLoader.cursorLoader
        }

        /** Loader loaded. */
        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
            // Drops results that arrive after a reset or abandon, so a stale cursor never reaches
            // the adapter.
            if (loader.isReset || loader.isAbandoned) return
            this@QueueLoader.cursorAdapter.swapCursor(data)
        }

        /** Loader reset. */
        override fun onLoaderReset(loader: Loader<Cursor>) {
            // Detaches the cursor once the loader's data is no longer valid.
            this@QueueLoader.cursorAdapter.swapCursor(null)
        }
    }


    companion object {
        /** Cursor loader. */
        private class QueueCursorLoader(context: Context) : CursorLoader(context) {

            private val dao = AppDatabase.buildDb(context).queueDao()

            override fun loadInBackground(): Cursor? {
                // Runs on the loader's background thread.
                return dao.getQueueCursor()
            }
        }
    }

    /** Constructor. */
    init {
        // Start loader
        loaderManager.restartLoader(1, null, cursorLoaderCallbacks)
    }

    fun load() {
        // Queries again even if results are already loaded.
        cursorLoader.forceLoad()
    }

    fun reset() {
        cursorLoader.reset()
    }

}
