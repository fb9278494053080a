/*
 * Serializable singleton without fields, so it carries no data when encoded or compared.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable

@Serializable
data object DrawCardPopupCardAlert
