package com.selmenia.android.medoly.common.exception

import java.io.IOException

/**
 * Storage write permission exception.
 */
class StorageWritePermissionException : IOException()
