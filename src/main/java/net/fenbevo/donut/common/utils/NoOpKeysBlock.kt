/*
 * Supplies the default keys block, which adds no keys.
 */
package net.fenbevo.donut.common.utils

import com.google.firebase.crashlytics.KeyValueBuilder

internal object NoOpKeysBlock {
  fun configure(keyValue: KeyValueBuilder) {}
}
