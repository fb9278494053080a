/*
 * Creates a RatingStore backed by a DataStore on rating_dialog_condition.pb, serialized by
 * RatingConditionSerializer, with reads and writes in DiskDispatch.scope.
 */
package ai.lannero.datastore.di

import ai.lannero.datastore.rating.RatingConditionSerializer
import ai.lannero.datastore.rating.RatingStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import net.fenbevo.donut.common.utils.DiskDispatch
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RatingStoreFactory {
    /**
     * produceFile runs lazily, so the Android context is first needed on first DataStore access;
     * params is ignored and the result is held as a Koin single.
     */
    fun create(
        scope: Scope,
        params: ParametersHolder,
    ) = RatingStore(
        DataStoreFactory.create(
            produceFile = {
                scope.androidContext().dataStoreFile("rating_dialog_condition.pb")
            },
            serializer = RatingConditionSerializer(),
            scope = DiskDispatch.scope,
        ),
    )
}
