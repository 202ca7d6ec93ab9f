package com.selmenia.android.medoly.value

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore

/**
 * The type of URI
 */
enum class UriType {
    /** The URI of file. */
    FILE,
    /** The URI of [MediaStore]. */
    CONTENT_PROVIDER,
    /** The URI of [DocumentsContract.isDocumentUri] and [DocumentsContract.buildTreeDocumentUri]. */
    DOCUMENT_TREE,
    /** The URI of [DocumentsContract.isDocumentUri] and ![DocumentsContract.buildTreeDocumentUri]. */
    DOCUMENT_FILE,
    /** The URI of Web. */
    WEB,
    /** Other types of URI. */
    OTHER,

    ;

    /**
     * The checks run in order. The MediaStore authority is tested before the "tree" segment, and
     * any other content URI falls through to DOCUMENT_FILE.
     */
    companion object {
        /**
         * Detect URI type.
         */
        fun detect(uri: Uri): UriType {
            // A null or empty scheme counts as a plain file path, the same as the file scheme.
            return if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme.isNullOrEmpty()) {
                // File
                FILE
            } else if (uri.scheme == ContentResolver.SCHEME_CONTENT && uri.authority == MediaStore.AUTHORITY) {
                // Media provider
                CONTENT_PROVIDER
            } else if (uri.scheme == ContentResolver.SCHEME_CONTENT && uri.pathSegments?.firstOrNull() == "tree") {
                // Document provider (tree)
                DOCUMENT_TREE
            } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                // Document provider (file)
                DOCUMENT_FILE
            } else if (uri.scheme == "http" || uri.scheme == "https") {
                // Web URI
                WEB
            } else {
                // Other
                OTHER
            }
        }
    }
}
