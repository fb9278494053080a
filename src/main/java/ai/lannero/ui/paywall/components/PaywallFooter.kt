/*
 * Lays out one row under the buy button: a small round checkbox, the terms-and-privacy text with
 * its two links, and an optional restore button. The footer keeps no state of its own. The
 * checkbox shows whatever globalMode the caller passes and only reports taps through
 * onGlobalModeChange.
 */
package ai.lannero.ui.paywall.components

import ai.lannero.R
import ai.lannero.ui.components.CircularCheckbox
import ai.lannero.ui.paywall.termsPrivacyPolicyText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Below the buy button: the box that accepts the terms and privacy policy (the purchase waits for
 * it), and a restore-purchases button where the paywall offers one.
 */
@Composable
fun PaywallFooter(
    modifier: Modifier = Modifier,
    globalMode: Boolean,
    onGlobalModeChange: (Boolean) -> Unit,
    onRestorePurchase: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box changes only when the caller stores the new value and recomposes with it.
        CircularCheckbox(checked = globalMode, modifier = Modifier.size(18.dp), onCheckedChange = onGlobalModeChange)
        // Weight 1 gives the text all the width the box and button leave, so long wording wraps
        // instead of pushing the button off.
        Text(
            termsPrivacyPolicyText(),
            modifier = Modifier.weight(1f),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
        )
        // With no callback the button is left out entirely.
        if (onRestorePurchase != null) {
            TextButton(onClick = onRestorePurchase) { Text(stringResource(R.string.paywall_restore_purchase), fontSize = 12.sp) }
        }
    }
}
