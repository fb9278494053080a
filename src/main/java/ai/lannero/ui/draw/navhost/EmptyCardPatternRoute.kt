/*
 * Serializable singleton with no state, so its encoded form never varies between uses.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object EmptyCardPatternRoute
