/*
 * Property-free serializable data object; one instance exists, and every reference compares equal.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object DrawCardRoute
