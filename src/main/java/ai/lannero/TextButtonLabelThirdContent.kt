/*
 * Label content for a text button, showing the cancel_cta string, the same resource
 * TextButtonLabelSecondContent shows.
 */
package ai.lannero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object TextButtonLabelThirdContent {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.cancel_cta))
    }
}
