/*
 * A single object holding one compile-time constant, defaultIndex, set to 0.
 */
package net.fenbevo.donut.common.ui.theme

object ColorTokens {
    const val defaultIndex = 0
}
