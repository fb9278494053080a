/*
 * Label content for a button, showing the same continue_with_github_cta string as
 * ButtonLabelFirstContent, in a RowScope content slot.
 */
package ai.lannero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ButtonLabelSecondContent {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.continue_with_github_cta))
    }
}
