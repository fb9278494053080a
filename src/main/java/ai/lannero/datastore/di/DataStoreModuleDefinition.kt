/*
 * Registers three Koin singletons, each built by a factory's create function when first requested.
 */
package ai.lannero.datastore.di

import org.koin.core.module.Module

object DataStoreModuleDefinition {
    fun defineModule(module: Module) {
        with(module) {
            single(definition = UserProfileStoreFactory::create)

            single(definition = LocalStorageStoreFactory::create)

            single(definition = RatingStoreFactory::create)
        }
    }
}
