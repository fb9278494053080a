/*
 * Shows the quota's subscription as a card: the plan name, then the end date in the device's time
 * zone when one is known.
 */
package ai.lannero.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.cylato.api.credits.QuotaUsage
import java.time.ZoneId

/** The account's plan and when it ends, as the quota reports them; nothing shows without a plan. */
@Composable
fun AccountInfoBanner(quotaUsage: QuotaUsage, modifier: Modifier = Modifier) {
    val subscription = quotaUsage.subscription ?: return
    Card(modifier = modifier) {
        Column(modifier = Modifier.padding(16.dp)) {
            // A missing plan name shows as empty text; the row is not hidden.
            Text(text = subscription.plan.orEmpty(), style = itemContentStyle)
            subscription.expiredAt()?.let {
                // The end instant is moved into the device's default zone before the date is
                // taken, so one end time can read as different days in different zones;
                // LocalDate.toString gives the yyyy-MM-dd form.
                Text(text = it.atZone(ZoneId.systemDefault()).toLocalDate().toString(), style = itemContentStyle)
            }
        }
    }
}
