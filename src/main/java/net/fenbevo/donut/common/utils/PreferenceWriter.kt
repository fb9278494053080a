package net.fenbevo.donut.common.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Failures are logged and swallowed, so callers never see an exception.
 */
suspend fun <T> setPreference(key: Preferences.Key<T>, value: T) {
    runCatching {
        Preference.edit {
            it[key] = value
        }
    }.onFailure {
        Logging.loggerFor("Preference").error("Failed to set ${key.name} with $value", it)
    }
}

/**
 * Reads the stored value, blocking until the store answers; a failed read gives [default].
 */
fun <T> Preferences.Key<T>.getOrDefault(default: T): T = runBlocking {
    runCatching {
        Preference.data.first()[this@getOrDefault] ?: default
    }.onFailure {
        Logging.loggerFor("Preference").error("Failed to get $name", it)
    }.getOrDefault(default)
}

/**
 * Writes in the background on the disk thread and returns at once; failures are logged.
 */
fun <T> Preferences.Key<T>.set(value: T) {
    scope.launch {
        runOnDisk { setPreference(this@set, value) }
    }
}

fun <T> DefaultPreferencePair<T>.set(value: T) = key.set(value)
