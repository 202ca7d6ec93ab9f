package com.selmenia.android.medoly

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun Migrator.migrateVersionUp(prevVersionCode: Int) = GlobalScope.launch(Dispatchers.Main) {
    // Each step gets the previous version code and runs in sequence on the main thread.
    versionUpFrom123(prevVersionCode)
    versionUpFrom125(prevVersionCode)
    versionUpFrom140(prevVersionCode)
    versionUpFrom144(prevVersionCode)
}
