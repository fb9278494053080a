/*
 * Holds one Preferences DataStore for the app, the "donut" store, with a one-time migration from
 * the default SharedPreferences. init, or Mock in previews, must set the store before data or any
 * read or write; otherwise the lateinit access throws. Reads and writes come in blocking and
 * background forms over the same store.
 */
package net.fenbevo.donut.common.utils

import android.content.Context
import android.preference.PreferenceManager
import androidx.compose.runtime.Composable
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object Preference {
    suspend fun edit(
        transform: suspend (MutablePreferences) -> Unit,
    ) {
        // The store runs transform in the caller's context: off the main thread, a write never
        // waits for a main thread that blocks on another write.
        withContext(Dispatchers.IO) { store.edit(transform) }
    }

    val data: Flow<Preferences>
        get() = store.data

    /** The stored value, else the pair's default; blocks until the store answers. */
    fun <T> get(pair: DefaultPreferencePair<T>): T = pair.key.getOrDefault(pair.default)

    /** Writes and waits for the write. */
    fun <T> put(pair: DefaultPreferencePair<T>, value: T) = runBlocking { setPreference(pair.key, value) }

    /** Writes in the background. */
    fun <T> set(key: Preferences.Key<T>, value: T) = key.set(value)

    fun <T> set(pair: DefaultPreferencePair<T>, value: T) = pair.key.set(value)
    /**
     * The delegate keeps a single store per file name in the process, and the migration runs
     * before the first data is read.
     */
    private val Context.dataStore by preferencesDataStore(
        name = "donut",
        produceMigrations = {
            listOf(
                SharedPreferencesMigration(
                    produceSharedPreferences = {
                        PreferenceManager.getDefaultSharedPreferences(it)
                    },
                ),
            )
        },
    )
    private lateinit var store: DataStore<Preferences>

    /**
     * Fills the store only when none is set, so a real store from init is kept; the mock writes to
     * a new temp file.
     */
    @Composable
    fun Mock() {
        if (!this::store.isInitialized) {
            store = PreferenceDataStoreFactory.create(
                produceFile = {
                    File.createTempFile("mock", ".preferences_pb")
                },
            )
        }
    }

    /**
     * Reading the first value right away loads the file and runs the migration early; a failure is
     * only logged.
     */
    fun init(context: Context) {
        store = context.dataStore
        scope.launch {
            runOnDisk {
                runCatching {
                    data.first()
                }.onFailure {
                    Logging.getLogger("Preference").error("Failed to cache", it)
                }
            }
        }
    }
}
