/*
 * Keeps an empty composable as the gender editor's placeholder slot.
 */
package ai.lannero.ui.settings.profile

import androidx.compose.runtime.Composable

object GenderEditorSingletons {
    val genderEditorPlaceholder: @Composable () -> Unit = {}
}
