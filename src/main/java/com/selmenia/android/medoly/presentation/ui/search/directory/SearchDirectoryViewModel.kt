/*
 * Holds the state of a browser over document-tree folders: the current directory, a home
 * directory, the filtered child list and a loading status, all as LiveData. initialize stores home
 * and loads it, while upDirectory and homeDirectory both go through loadList. loadList sets
 * LOADING and the current directory on the calling thread, lists the children on the IO
 * dispatcher, then publishes the list and a final status.
 */
package com.selmenia.android.medoly.presentation.ui.search.directory

import android.provider.DocumentsContract
import androidx.core.content.MimeTypeFilter
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.presentation.ui.search.LoadingStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ディレクトリビューモーデル
 */
class SearchDirectoryViewModel : ViewModel() {
    // 検索ステータス
    val status = MutableLiveData(LoadingStatus.NONE)
    // ディレクトリ一覧
    val list = MutableLiveData<List<DocumentFile>>(emptyList())
    /** 現在のディレクトリ */
    val directory = MutableLiveData<DocumentFile>()
    /** ルートディレクトリ */
    val home = MutableLiveData<DocumentFile>()

    /** ルートかどうか */
    val isRoot: Boolean
        get() = directory.value?.parentFile == null

    /** ラベル */
    val label: String
        get() {
            // The label is the document ID of the current directory's URI, or an empty string when
            // no directory is set.
            val uri = directory.value?.uri ?: return ""
            return DocumentsContract.getDocumentId(uri) ?: ""
        }

    /**
     * リスト読み込み
     */
    fun loadList(currentDirectory: DocumentFile) {
        // LiveData.value is set directly here, so this must be called on the main thread.
        status.value = LoadingStatus.LOADING
        directory.value = currentDirectory

        viewModelScope.launch {
            val l = runCatching {
                withContext(Dispatchers.IO) {
                    // A plain file gives an empty list, which ends as NO_ITEM.
                    if(currentDirectory.isFile) {
                        listOf()
                    } else {
                        currentDirectory.listFiles().filter {
                            it.isDirectory || MimeTypeFilter.matches(it.type, "audio/*")
                        }
                    }
                }
            }.getOrElse {
                // Any failure is logged and treated as an empty list, so the status ends as
                // NO_ITEM instead of staying LOADING.
                logE(it)
                listOf()
            }

            // Runs back on the main thread of viewModelScope, so LiveData is set directly.
            // A result for a directory that is no longer current is discarded.
            if (directory.value !== currentDirectory) return@launch
            list.value = l
            status.value = if (l.isEmpty()) {
                LoadingStatus.NO_ITEM
            } else {
                LoadingStatus.COMPLETED
            }
        }
    }

    /**
     * ホームディレクトリ設定と初期化
     */
    fun initialize(rootDirectory: DocumentFile) {
        home.value = rootDirectory
        loadList(rootDirectory)
    }

    /**
     * 親ディレクトリリストに移動
     */
    fun upDirectory() {
        directory.value?.let {
            // At a root whose parentFile is null, nothing is loaded and the status is left
            // unchanged.
            it.parentFile?.let { p ->
                loadList(p)
            }
        }
    }

    /**
     * ホームリストに移動
     */
    fun homeDirectory() {
        // Nothing happens until initialize has set home.
        home.value?.let {
            loadList(it)
        }
    }

}
