package com.selmenia.android.medoly;

import java.io.IOException;

/**
 * Android Scoped Storageでない場合の権限不足エラー
 */
public class StorageWritePermissionKitkatException extends IOException {
}
