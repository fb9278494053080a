package ai.lannero.ui.settings

import ai.lannero.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.payment.SubscriptionLevel

/** The plan's name as the expiry alert and paywall show it. */
@Composable
fun displayName(level: SubscriptionLevel): String = stringResource(
    when (level) {
        SubscriptionLevel.Basic -> R.string.plan_name_basic
        SubscriptionLevel.Pro -> R.string.proPlanName
        SubscriptionLevel.Max -> R.string.plan_name_max
    }
)
