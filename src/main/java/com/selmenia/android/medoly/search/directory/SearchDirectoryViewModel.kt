/*
 * Holds the browsing state for a document tree: the current directory, a home directory, the
 * filtered listing and a loading status. initialize stores home and then loads it. upDirectory and
 * homeDirectory reuse loadList and do nothing when the parent or home is null. loadList sets the
 * status and directory at once and publishes the list and COMPLETED later.
 */
package com.selmenia.android.medoly.search.directory

import android.provider.DocumentsContract
import androidx.core.content.MimeTypeFilter
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selmenia.android.medoly.search.LoadingStatus
import kotlinx.coroutines.launch

/** View Model */
class SearchDirectoryViewModel : ViewModel() {

    /** ステータス */
    val status: MutableLiveData<LoadingStatus> = MutableLiveData(LoadingStatus.NONE)

    /** ディレクトリリスト */
    val list = MutableLiveData<List<DocumentFile>>(emptyList())

    /** 現在のディレクトリ */
    val directory = MutableLiveData<DocumentFile?>()

    /** Home ディレクトリ */
    val home = MutableLiveData<DocumentFile?>()

    /** ルートディレクトリ（スタート地点） */
    val isRoot: Boolean
        get() = directory.value?.parentFile == null

    /** ラベル */
    val label: String
        get() = directory.value?.uri?.let {  DocumentsContract.getDocumentId(it) } ?: ""

    /**
     * 新規ディレクトリ読込
     * @param currentDirectory 現在のディレクトリ
     */
    fun loadList(currentDirectory: DocumentFile) {
        status.value = LoadingStatus.LOADING
        directory.value = currentDirectory

        // viewModelScope runs on the main dispatcher, which allows the direct LiveData value
        // assignments. listFiles also runs there.
        viewModelScope.launch {
            if (!currentDirectory.isFile) {
                list.value = currentDirectory.listFiles().filter {
                    it.isDirectory || MimeTypeFilter.matches(it.type, "audio/*")
                }.toList()
            } else {
                // When a file is passed as the directory, the result is an empty listing rather
                // than an error.
                list.value = emptyList()
            }
            status.value = LoadingStatus.COMPLETED
        }
    }

    /**
     * 新規ディレクトリ読込
     * @param rootDirectory 新しいベースディレクトリ
     */
    fun initialize(rootDirectory: DocumentFile) {
        home.value = rootDirectory
        loadList(rootDirectory)
    }

    /**
     * 親ディレクトリ読み込み
     */
    fun upDirectory() {
        // At the root, parentFile is null (isRoot is true), so the call does nothing.
        directory.value?.parentFile?.let {
            loadList(it)
        }
    }

    /**
     * ホームディレクトリ読み込み
     */
    fun homeDirectory() {
        home.value?.let {
            loadList(it)
        }
    }

}
