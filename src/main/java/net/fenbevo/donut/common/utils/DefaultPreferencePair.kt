package net.fenbevo.donut.common.utils

import androidx.datastore.preferences.core.Preferences

/**
 * The key is star-typed, so nothing checks default against its value type.
 */
data class DefaultPreferencePair(val key: Preferences.Key<*>, val default: Any?)
