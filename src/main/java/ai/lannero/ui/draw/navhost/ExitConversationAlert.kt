/*
 * Serializable data object holding no data, so its one instance always compares equal.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object ExitConversationAlert
