package com.selmenia.android.medoly.common.value

import android.net.Uri
import android.provider.MediaStore

/**
 * URI type.
 */
enum class UriType {
    /** File URI. */
    FILE,

    /** Content provider. */
    CONTENT_PROVIDER,

    /** Document tree. */
    DOCUMENT_TREE,

    /** Document file. */
    DOCUMENT_FILE,

    /** Web URI. */
    WEB,

    /** Other type. */
    OTHER,
    ;

    companion object {
        /**
         * Detect URI type.
         *
         * @param uri URI value.
         * @return URI type.
         */
        fun detect(uri: Uri): UriType {
            return when {
                // A URI with no scheme is treated as a file.
                uri.scheme == "file" || uri.scheme.isNullOrEmpty() -> FILE
                // MediaStore content is checked first, so it is never classed as a document tree.
                uri.scheme == "content" && uri.authority == MediaStore.AUTHORITY -> CONTENT_PROVIDER
                uri.scheme == "content" && uri.pathSegments?.firstOrNull() == "tree" -> DOCUMENT_TREE
                // Any other content URI counts as a document file.
                uri.scheme == "content" -> DOCUMENT_FILE
                uri.scheme == "http" || uri.scheme == "https" -> WEB
                else -> OTHER
            }
        }
    }
}
