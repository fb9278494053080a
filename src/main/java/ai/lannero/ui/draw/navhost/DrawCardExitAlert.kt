/*
 * Stateless serializable data object; its single instance gets generated equals, hashCode and
 * toString.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object DrawCardExitAlert
