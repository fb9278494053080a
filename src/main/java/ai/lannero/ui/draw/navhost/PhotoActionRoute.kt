/*
 * Serializable singleton with no properties; its toString prints just the object's name.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object PhotoActionRoute
