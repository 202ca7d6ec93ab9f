/*
 * Lists the Koin modules passed to startKoin when the application is created.
 */
package com.selmenia.android.medoly

object Module {
    val modules: List<org.koin.core.module.Module> = listOf(
        coreModule,
        ioModule,
        functionModule,
        dataModule,
        repositoryModule,
        viewModelModule,
    )
}
