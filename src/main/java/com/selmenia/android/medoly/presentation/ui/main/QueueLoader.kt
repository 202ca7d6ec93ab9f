/*
 * Loads the queue table on a background thread and hands each result cursor to the adapter.
 * Construction registers the loader at once; load() forces another query, and the callbacks swap
 * the new cursor in or clear it on reset.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.QueueDao

/** Queue Loader  */
class QueueLoader(
        private val activity: FragmentActivity,
        private val cursorAdapter: QueueCursorAdapter
) {

    private val loaderManager = LoaderManager.getInstance(activity)
    /**
     * Built lazily once, so onCreateLoader and load() act on the same instance that the
     * LoaderManager manages.
     */
    private val cursorLoader: QueueCursorLoader by lazy { QueueCursorLoader(activity) }
    private val cursorLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return cursorLoader
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
            // Results from a loader that was reset or abandoned are dropped.
            if (!loader.isReset && !loader.isAbandoned) {
                cursorAdapter.swapCursor(data)
            }
        }
        override fun onLoaderReset(loader: Loader<Cursor>) {
            cursorAdapter.swapCursor(null)
        }
    }

    init{
        // restartLoader replaces any loader already held under this ID.
        loaderManager.restartLoader(Const.QUEUE_CURSOR_LOADER_ID, null, cursorLoaderCallbacks)
    }

    /** Load  */
    fun load() {
        cursorLoader.forceLoad()
    }

    /** Queue Cursor Loader Class  */
    private class QueueCursorLoader(context: Context) : CursorLoader(context) {

        private val dao: QueueDao = AppDatabase.buildDb(context).queueDao()

        /**
         * Runs off the main thread; the DAO's cursor is what onLoadFinished receives.
         */
        override fun loadInBackground(): Cursor? {
            return dao.getQueueCursor()
        }
    }
}
