/*
 * Wires the app's object graph for Koin dependency injection, grouped into modules by layer. Each
 * get() resolves a constructor argument by its type from whatever modules are loaded, so these
 * modules work only when loaded together into one Koin instance. Definitions are built lazily on
 * first request, so the order of declarations across modules does not matter. androidContext()
 * needs the Android context to be registered with Koin at startup.
 */
package com.selmenia.android.medoly

import android.content.Context
import android.os.storage.StorageManager
import com.google.gson.Gson
import com.selmenia.android.medoly.common.util.PreferencesFileManager
import com.selmenia.android.medoly.common.util.ThumbnailReader
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.AppDatabase
import com.selmenia.android.medoly.data.db.ContentProviderHelper
import com.selmenia.android.medoly.data.db.PlaybackParamDao
import com.selmenia.android.medoly.data.db.QueueDao
import com.selmenia.android.medoly.data.db.RecentlyPlayedDao
import com.selmenia.android.medoly.data.storage.StorageController
import com.selmenia.android.medoly.domain.PlayerUseCase
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import com.selmenia.android.medoly.domain.repository.QueueRepository
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.CommonViewModel
import com.selmenia.android.medoly.presentation.ui.main.MainViewModel
import com.selmenia.android.medoly.presentation.ui.search.SearchViewModel
import com.selmenia.android.medoly.presentation.ui.search.directory.SearchDirectoryViewModel
import com.selmenia.android.prefs.Prefs
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val coreModule = module {
    single {
        AppDatabase.buildDb(androidContext())
    }
    single {
        Prefs(androidContext())
    }
    single {
        Gson()
    }
    // The cast assumes the system returns a StorageManager for this service name.
    single { androidContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager }
}

val ioModule = module {
    single { ContentProviderHelper(androidContext()) }
    single { StorageController(androidContext(), get()) }
    single { OutputDeviceManager(androidContext()) }
}

val functionModule = module {
    single { PlayerController(androidContext()) }
    single { PreferencesFileManager(androidContext(), get()) }
    // Each of the five injected arguments is resolved by its constructor parameter type.
    single { Migrator(androidContext(), get(), get(), get(), get(), get()) }
    // A factory, unlike single, builds a new ThumbnailReader on every injection.
    factory { ThumbnailReader(androidContext(), get()) }
}

val dataModule = module {
    single { AppPreferences(get()) }
    // These DAOs come from the single AppDatabase above, so they all share that one database
    // instance.
    single { get<AppDatabase>().queueDao() }
    single { get<AppDatabase>().playbackParamDao() }
    single { get<AppDatabase>().recentlyPlayedDao() }
}

val repositoryModule = module {
    single { QueueRepository(androidContext(), get(), get(), get()) }
    single { PlaybackParamRepository(get(), get()) }
    single { PlayerUseCase(get(), get(), get(), get(), get()) }
}

val viewModelModule: Module = module {
    // A viewModel definition is tied to the lifecycle of the owner that requests it, not held for
    // the whole app.
    viewModel { SearchDirectoryViewModel() }

    viewModel { CommonViewModel(get(), get()) }

    viewModel { MainViewModel(get()) }

    viewModel { SearchViewModel(get(), get(), get()) }
}
