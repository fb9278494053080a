package ai.lannero

import ai.lannero.datastore.di.dataStoreModule
import org.koin.core.module.Module
import tech.cylato.api.apiModule

/**
 * The modules App starts. appModule and dataModule (AppKoinModules.kt) and quota.quotaModule join
 * the list as they come into the build.
 */
val appModules: List<Module> = listOf(dataStoreModule, apiModule)
