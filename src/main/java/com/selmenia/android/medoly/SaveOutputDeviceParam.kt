package com.selmenia.android.medoly

import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity

/**
 * Save output device parameter
 * @param entity Parameter set
 */
private suspend fun Migrator.saveOutputDeviceParam(entity: OutputDeviceParamEntity) {
    // Must be called from a coroutine because the DAO call suspends.
    playbackParamDao.setOutputDeviceParameter(entity)
}
