/*
 * Supplies the choices for a search input form, picking a data source by search type and returning
 * display strings. Storage types read names from the storage controller, and every other type
 * queries the content provider and keeps only the map's values. runBlocking makes the call
 * synchronous, so the calling thread waits until the lookup returns.
 */
package com.selmenia.android.medoly.presentation.ui.search

import androidx.lifecycle.ViewModel
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import com.selmenia.android.medoly.data.storage.StorageController
import com.selmenia.android.medoly.domain.PlayerUseCase
import kotlinx.coroutines.runBlocking

/**
 * Search ViewModel.
 */
class SearchViewModel (
    private val contentProviderHelper: ContentProviderHelper,
    private val storageController: StorageController,
    private val useCase: PlayerUseCase
) : ViewModel() {

    /** 現在の検索状態のリスト */
    val currentConditionMap = SearchConditionMap()

    /**
     * Get search input form list.
     */
    fun getFormInputList(searchType: SearchType): List<String>  = runBlocking {
        return@runBlocking when (searchType) {
            SearchType.STORAGE -> storageController.getStorageList().map { it.name }
            // Genre and genre-name types share GENRE's search and display columns but use the URI
            // of the type that was passed in, and the playlist types below work the same way.
            SearchType.GENRE, SearchType.GENRE_NAME -> contentProviderHelper.getContentList(searchType.uri, SearchType.GENRE.searchCol, SearchType.GENRE.displayCol).values.toList()
            SearchType.PLAYLIST, SearchType.PLAYLIST_NAME -> contentProviderHelper.getContentList(searchType.uri, SearchType.PLAYLIST.searchCol, SearchType.PLAYLIST.displayCol).values.toList()
            else -> contentProviderHelper.getContentList(searchType.uri, searchType.searchCol, searchType.displayCol).values.toList()
        }
    }

}
