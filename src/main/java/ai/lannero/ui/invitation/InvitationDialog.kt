/*
 * Shows the invitation dialog while the Koin-provided view model reports loading, and clears that
 * flag when the dialog is dismissed. The content wraps the shared dialog body in a fixed-color,
 * extra-large-shaped surface with a close button beneath it, all inside an AlertDialog under
 * CylatoTheme(true).
 */
package ai.lannero.ui.invitation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import org.koin.androidx.compose.koinViewModel

@Composable
fun InvitationDialog() {
    val viewModel = koinViewModel<InvitationViewModel2>()
    if (viewModel.isLoading) {
        // Dismissal clears isLoading, which is the only condition that shows the dialog, so the
        // dialog leaves the composition once that change is read.
        InvitationDialogContent {
            viewModel.isLoading = false
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun InvitationDialogContent(
    onDismissRequest: () -> Unit = {}
) {
    CylatoTheme(true) {
        // Both an outside-tap dismissal and the close button below call onDismissRequest. Its
        // default does nothing, so a caller must pass a callback for either action to have an
        // effect.
        AlertDialog(onDismissRequest = onDismissRequest, content = {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Surface(
                            shape = MaterialTheme.shapes.extraLarge,
                            color = Color(0xFF6269AF)
                        ) {
                            InvitationComposables.dialogContent()
                        }
                        // The button centres itself through align, overriding the column's start
                        // alignment.
                        IconButton(
                            onClick = onDismissRequest,
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Icon(Icons.Rounded.Close, contentDescription = null)
                        }
                    }
                })
    }
}
