/*
 * Holds the settings screen's composable lambdas as vals of one object, each created once. Some
 * read values at composition: a string resource, the theme's surface colour, or a UserSession from
 * Koin. Others build QuotaUsage values inline for AccountInfoBanner. None of them holds state
 * shared with the others.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography
import org.koin.compose.koinInject
import tech.cylato.api.Period
import tech.cylato.api.TimeRange
import tech.cylato.api.UserSession
import tech.cylato.api.credits.QuotaUsage
import tech.cylato.api.credits.SubscriptionInfo

object SettingsSingletons {
    val settingsTitleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.settingsTitle),
            style = DonutTypography.hero,
        )
    }
    /**
     * koinInject resolves UserSession from the Koin container during composition, so a UserSession
     * definition must be registered before this lambda runs or resolution throws.
     */
    val settingsApiLambda: @Composable () -> Unit = {
        val userSession: UserSession = koinInject()
        Text(text = userSession.displayName, style = itemContentStyle)
    }

    /**
     * Alignment.BottomCenter in the Box anchors SettingsScreen to the bottom, and the Box paints
     * the theme surface colour behind it.
     */
    val settingsSectionLambda: @Composable () -> Unit = {
        Box(
            modifier =
            Modifier
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The 128 dp bottom padding is fixed here and is not derived from window insets.
            SettingsScreen(PaddingValues(bottom = 128.dp))
        }
    }

    /**
     * Builds a new QuotaUsage on each recomposition from literal subscription fields with a
     * one-year period, and passes null as its second argument.
     */
    val settingsQuotaLambda: @Composable () -> Unit = {
        AccountInfoBanner(
            quotaUsage =
            QuotaUsage(
                subscription =
                    SubscriptionInfo(
                        subscriptionType = null,
                        nextBillingAt = null,
                        paymentType = "wechat",
                        expiredAt = "2024-06-05T06:43:56.000Z",
                        renewAt = null,
                        plan = "basic",
                        period =
                        Period(
                            1,
                            unit = TimeRange.YEAR,
                        ),
                    ),
                null,
            ),
        )
    }

    /**
     * Builds a QuotaUsage equal in every field to the one in settingsQuotaLambda.
     */
    val settingsQuotaAltLambda: @Composable () -> Unit = {
        AccountInfoBanner(
            quotaUsage =
            QuotaUsage(
                subscription =
                    SubscriptionInfo(
                        subscriptionType = null,
                        nextBillingAt = null,
                        paymentType = "wechat",
                        expiredAt = "2024-06-05T06:43:56.000Z",
                        renewAt = null,
                        plan = "basic",
                        period =
                        Period(
                            1,
                            unit = TimeRange.YEAR,
                        ),
                    ),
                null,
            ),
        )
    }

    /**
     * Composes nothing, so any slot given this lambda stays empty.
     */
    val settingsEmptyLambda: @Composable () -> Unit = {}
}
