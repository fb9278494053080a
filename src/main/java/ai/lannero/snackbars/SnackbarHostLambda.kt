/*
 * Wraps ShowSnackbarContent in a lambda that takes SnackbarData, the shape of a SnackbarHost's
 * per-snackbar content slot.
 */
package ai.lannero.snackbars

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

object SnackbarHostLambda {
    val content: @Composable (SnackbarData) -> Unit = { snackbarData ->
        ShowSnackbarContent(snackbarData = snackbarData)
    }
}
