package net.fenbevo.donut.common.utils

import n6.h_2

/**
 * Default keys block for reportException; adds no custom keys.
 */
internal object NoOpKeysBlock {
  fun configure(keyValue: h_2) {}
}
