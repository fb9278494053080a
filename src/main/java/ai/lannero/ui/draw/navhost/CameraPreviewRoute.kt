/*
 * Serializable value holding a list of TarotCardChoice, which must itself be serializable to
 * compile.
 */
package ai.lannero.ui.draw.navhost

import kotlinx.serialization.Serializable
import tech.cylato.api.TarotCardChoice

@Serializable
data class CameraPreviewRoute(
    val selectedTarotCards: List<TarotCardChoice>,
)
