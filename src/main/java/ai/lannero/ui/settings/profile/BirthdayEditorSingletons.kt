/*
 * Keeps an empty composable as the birthday editor's placeholder slot.
 */
package ai.lannero.ui.settings.profile

import androidx.compose.runtime.Composable

object BirthdayEditorSingletons {
    val birthdayEditorPlaceholder: @Composable () -> Unit = {}
}
