/*
 * Provides a UserProfileRepository whose DataStore persists to user_profile.pb through
 * UserProfileSerializer, running disk work in DiskDispatch.scope.
 */
package ai.lannero.datastore.di

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.UserProfileSerializer
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import net.fenbevo.donut.common.utils.DiskDispatch
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UserProfileStoreFactory {
    /**
     * Called by Koin once for the single definition; the file path resolves only when DataStore
     * first reads, and params goes unused.
     */
    fun create(
        scope: Scope,
        params: ParametersHolder,
    ) = UserProfileRepository(
        DataStoreFactory.create(
            produceFile = {
                scope.androidContext().dataStoreFile("user_profile.pb")
            },
            serializer = UserProfileSerializer(),
            scope = DiskDispatch.scope,
        ),
    )
}
