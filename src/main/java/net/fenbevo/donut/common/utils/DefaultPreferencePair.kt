package net.fenbevo.donut.common.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.runBlocking

/**
 * A key with the value read while nothing is stored under it; the key's type fixes the default's.
 */
data class DefaultPreferencePair<T>(val key: Preferences.Key<T>, val default: T) {
    val defaultValue: T
        get() = default

    /**
     * The stored value, else the default. Both reading and setting block until the store answers.
     */
    var value: T
        get() = get()
        set(value) = runBlocking { setPreference(key, value) }

    fun get(): T = key.getOrDefault(default)
}
