package com.selmenia.android.medoly;

import java.io.IOException;

/**
 * Android ScopedStorageの権限不足
 */
public class StorageWritePermissionException extends IOException {

}
