package net.fenbevo.donut.common.utils

import androidx.datastore.preferences.core.Preferences

/**
 * Failures are logged and swallowed, so callers never see an exception.
 */
suspend fun <T> setPreference(key: Preferences.Key<T>, value: T) {
    runCatching {
        Preference.edit {
            it[key] = value
        }
    }.onFailure {
        Logging.loggerFor("Preference").e("Failed to set ${key.name} with $value", it)
    }
}
