/*
 * Stateless serializable data object; a single instance, compared and encoded the same everywhere.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object ShuffleCardRoute
