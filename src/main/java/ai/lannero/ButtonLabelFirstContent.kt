/*
 * Label content for a button, showing the continue_with_github_cta string; the RowScope receiver
 * lets it fill a button's content slot.
 */
package ai.lannero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ButtonLabelFirstContent {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.continue_with_github_cta))
    }
}
