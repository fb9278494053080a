/*
 * Serializable singleton with no properties, so every reference is equal and encodes identically.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object CardPatternRoute
