/*
 * Wraps the data store singletons in one Koin module, exposed read-only through dataStoreModule.
 */
package ai.lannero.datastore.di

import org.koin.core.module.Module
import org.koin.dsl.module

private val module: Module =
    module {
        DataStoreModuleDefinition.defineModule(this)
    }

val dataStoreModule: Module
    get() = module
