/*
 * Empty public class that declares no fields or methods at all.
 */
package com.selmenia.android.medoly.data;

public class StorageItem_$$ExternalSynthetic0
{
}
