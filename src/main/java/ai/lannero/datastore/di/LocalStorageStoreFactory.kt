/*
 * Builds a LocalStorageDataSource over a DataStore that persists to local_storage.pb, encodes with
 * LocalStorageSerializer and runs its disk work in DiskDispatch.scope.
 */
package ai.lannero.datastore.di

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.datastore.localstorage.LocalStorageSerializer
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import net.fenbevo.donut.common.utils.DiskDispatch
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocalStorageStoreFactory {
    /**
     * Koin supplies scope for the Android context; params is unused. Registered as single, which
     * keeps one DataStore on this file, since two active instances on one file are not allowed.
     */
    fun create(
        scope: Scope,
        params: ParametersHolder,
    ) = LocalStorageDataSource(
        DataStoreFactory.create(
            produceFile = {
                scope.androidContext().dataStoreFile("local_storage.pb")
            },
            serializer = LocalStorageSerializer(),
            scope = DiskDispatch.scope,
        ),
    )
}
