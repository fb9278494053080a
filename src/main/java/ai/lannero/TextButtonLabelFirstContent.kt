/*
 * Label content for a text button, showing the restore_at_app_start_cta string; the RowScope
 * receiver lets it fill a button's content slot.
 */
package ai.lannero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object TextButtonLabelFirstContent {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.restore_at_app_start_cta))
    }
}
