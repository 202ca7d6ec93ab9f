package com.selmenia.android.medoly.common.exception

import java.io.IOException

/**
 * Storage write permission kitkat exception.
 */
class StorageWritePermissionKitkatException : IOException()
