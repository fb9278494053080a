/*
 * Draws a settings card that summarizes a user's subscription and usage counts from a UserUsage.
 * Whether the subscription is null, and which level it has, choose the background, title and
 * optional pill label through three extension properties with nullable receivers. The same null
 * check routes a tap on the header to onUnLock or onRenew. A lower panel shows the remaining count
 * and a collapsible detail list of free, VIP and add-on counts, whose small button forwards to
 * onAddOn. The open or closed state of that list lives only in local remembered state.
 */
package ai.lannero.ui.settings.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.settings.model.SubscriptionLevel
import ai.lannero.ui.settings.model.UserUsage
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.utils.DateFormatter

/**
 * The three callbacks run only from click handlers, never during composition, and the caller's
 * modifier is applied only to the outer Card.
 */
@Composable
fun PremiumBanner(
    modifier: Modifier = Modifier,
    userUsage: UserUsage,
    onAddOn: () -> Unit,
    onUnLock: () -> Unit,
    onRenew: () -> Unit,
) {
    // Read once in composable scope because DateFormatter.formatLocalDate below needs a Context to
    // format the expiry date.
    val context = LocalContext.current
    // Passing darkTheme = false means the MaterialTheme.colorScheme reads inside the card use what
    // CylatoTheme provides for the non-dark case.
    CylatoTheme(darkTheme = false) {
        // animateContentSize here animates the card's height when the detail list below opens or
        // closes.
        Card(
            modifier = modifier.animateContentSize(),
            shape = RoundedCornerShape(32.dp)
        ) {
            // Min intrinsic height sizes the Box to its Column, so the background Image, which
            // uses matchParentSize and so adds nothing to measurement, stretches to the text's
            // height rather than the image's own size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                contentAlignment = Alignment.TopStart,

                ) {
                // Crop fills the whole Box and may cut the edges, and TopCenter keeps the image's
                // top visible when it is taller than the content.
                Image(
                    painter = userUsage.subscription?.level.bgPainter,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop,
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // clickable comes before padding, so the padded area is part of the tap
                    // target. Any non-null subscription, Supreme included, goes to onRenew; only a
                    // null one goes to onUnLock.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                if (userUsage.subscription == null) {
                                    onUnLock()
                                } else {
                                    onRenew()
                                }
                            }
                            .padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null subscription gives a null level through the safe call, and the
                        // title property maps that null to the no-subscription title.
                        Text(
                            text = userUsage.subscription?.level.title,
                            color = ColorTokens.getFillBgContainer(),
                            style = Typography.HeadlineTypography.headlineLarge.copy(fontFamily = Fonts.heavyFamily)
                        )
                        // Copying the property into a local val lets Kotlin smart-cast it to
                        // non-null inside the branch.
                        val subscription = userUsage.subscription
                        if (subscription != null) {
                            // Only the date part of the expiry is shown. isAutoRenew decides
                            // whether it is worded as a renewal date or as an expiry date.
                            val date = subscription.expiredTime.toLocalDate()
                            val formattedDate = DateFormatter.formatLocalDate(date, context)
                            val text = if (userUsage.isAutoRenew) {
                                stringResource(ConversationResourceIds.auto_renew_date_format, formattedDate)
                            } else {
                                stringResource(ConversationResourceIds.expire_date_format, formattedDate)
                            }
                            Text(
                                text = text,
                                color = ColorTokens.getFillBgContainer(),
                                style = Typography.SecondaryTypography.labelSmall
                            )

                        } else {
                            // With no subscription, these two summary lines take the place of the
                            // single date line.
                            Text(
                                text = stringResource(ConversationResourceIds.no_subscription_summary),
                                color = ColorTokens.getFillBgContainer(),
                                style = Typography.SecondaryTypography.labelSmall
                            )
                            Text(
                                text = stringResource(ConversationResourceIds.no_subscription_feature),
                                color = ColorTokens.getFillBgContainer(),
                                style = Typography.SecondaryTypography.labelSmall
                            )
                        }
                        // Only Supreme yields null, so the pill is hidden at the top level. It
                        // reads unlock for no subscription and upgrade for Basic and Advance. The
                        // pill has no handler of its own, so a tap on it reaches the header's
                        // clickable.
                        val buttonText = userUsage.subscription?.level.buttonText
                        if (buttonText != null) {
                            Box(
                                modifier = Modifier
                                    .wrapContentWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(MaterialTheme.colorScheme.primary)
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = buttonText,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = Typography.CaptionTypography.captionMedium,
                                )
                            }
                        }
                    }



                    // This is a fill at 60 percent alpha over the background image. Its own
                    // animateContentSize lets it grow smoothly as the list opens.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .animateContentSize()
                            .background(
                                color = ColorTokens.getFillBgContainer()
                                    .copy(alpha = 0.6f),
                            )
                            .padding(
                                horizontal = 24.dp,
                                vertical = 16.dp,
                            ),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Plain remember, not rememberSaveable, so the list starts closed whenever
                        // the banner enters composition and after a configuration change.
                        var expanded by remember { mutableStateOf(false) }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The remaining count comes from userUsage.remainCount() and is passed
                            // as the format argument.
                            Text(
                                stringResource(ConversationResourceIds.remain_count_format, userUsage.remainCount()),
                                color = ColorTokens.getFillBgContainer(),
                            )
                            // Only the arrow icon toggles the list, not the whole row. It points
                            // up while the list is open and down while it is closed.
                            Icon(
                                imageVector = if (expanded) {
                                    Icons.Filled.KeyboardArrowUp
                                } else {
                                    Icons.Filled.KeyboardArrowDown
                                },
                                contentDescription = null,
                                modifier = Modifier.clickable {
                                    expanded = !expanded
                                },
                                tint = ColorTokens.getFillBgContainer(),
                            )
                        }
                        // The content is composed only while expanded is true, with an enter and
                        // exit animation around it.
                        AnimatedVisibility(expanded) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The free line shows only for a positive count; for example,
                                // freeCount() of 0 omits it entirely.
                                if (userUsage.freeCount() > 0) {
                                    Text(
                                        stringResource(ConversationResourceIds.free_count_format, userUsage.freeCount()),
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                                        textAlign = TextAlign.Center,
                                        style = Typography.SecondaryTypography.labelSmall,
                                    )
                                }
                                // The VIP line needs a subscription. vipCount() is destructured as
                                // used count first, total second.
                                if (userUsage.subscription != null) {
                                    val (vipCountUsed, vipCountTotal) = userUsage.vipCount()
                                    VipCount(vipCountUsed, vipCountTotal)
                                }
                                // The add-on row shows whenever the list is open, even when
                                // addOnCount() is zero, so the add-on button stays reachable.
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        stringResource(ConversationResourceIds.add_on_count_format, userUsage.addOnCount()),
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                                        textAlign = TextAlign.Center,
                                        style = Typography.SecondaryTypography.labelSmall,
                                    )
                                    // A 16 dp height with zero content padding and a 44 dp minimum
                                    // width makes a small pill, and RoundedCornerShape(50) rounds
                                    // each corner by 50 percent, which fully rounds the ends.
                                    Button(
                                        onClick = {
                                            onAddOn()
                                        },
                                        modifier = Modifier
                                            .height(16.dp)
                                            .defaultMinSize(minWidth = 44.dp),
                                        shape = RoundedCornerShape(50),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = ColorTokens.getFillBgContainer()
                                                .copy(alpha = 0.2f),
                                        ),
                                        contentPadding = PaddingValues(0.dp),
                                    ) {
                                        BannerButtonContent()
                                    }
                                }
                            }
                        }
                    }




                }


            }
        }
    }
}

/**
 * Shows remaining and total, with remaining taken as total minus used; for example, used 3 and
 * total 10 format as 7 and 10.
 */
@Composable
private fun VipCount(
    vipCountUsed: Int,
    vipCountTotal: Int
) {
    Text(
        stringResource(ConversationResourceIds.vip_count_format, vipCountTotal - vipCountUsed, vipCountTotal),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        style = Typography.SecondaryTypography.labelSmall,
    )
}


/**
 * The when has no else, so as an expression it compiles only because null plus these three levels
 * cover every value. A new level must then be added here and in the two properties below.
 */
private val SubscriptionLevel?.bgPainter: Painter
    @Composable
    get() = when(this) {
        // A null receiver stands for no subscription, which gets its own background.
        null -> painterResource(ConversationResources.banner_bg_no_subscription)
        SubscriptionLevel.Basic -> painterResource(ConversationResources.banner_bg_basic)
        SubscriptionLevel.Advance -> painterResource(ConversationResources.banner_bg_advance)
        SubscriptionLevel.Supreme -> painterResource(ConversationResources.banner_bg_supreme)
    }

/**
 * Returning null, rather than an empty string, is what lets the banner skip the pill Box entirely.
 */
private val SubscriptionLevel?.buttonText: String?
    @Composable
    get() = when(this) {
        null -> stringResource(ConversationResourceIds.unlock_button)
        // Basic and Advance share the same upgrade label.
        SubscriptionLevel.Basic -> stringResource(ConversationResourceIds.upgrade_button)
        SubscriptionLevel.Advance -> stringResource(ConversationResourceIds.upgrade_button)
        SubscriptionLevel.Supreme -> null
    }

/**
 * Read through the safe call on subscription, so the null branch supplies the title shown to users
 * without a plan.
 */
private val SubscriptionLevel?.title: String
    @Composable
    get() = when(this) {
        null -> stringResource(ConversationResourceIds.no_subscription_title)
        SubscriptionLevel.Basic -> stringResource(ConversationResourceIds.basic_plan_title)
        SubscriptionLevel.Advance -> stringResource(ConversationResourceIds.advance_plan_title)
        SubscriptionLevel.Supreme -> stringResource(ConversationResourceIds.supreme_plan_title)
    }

/** The add-on pill's label: a small plus. */
@Composable
private fun BannerButtonContent() {
    // The 12 dp icon sits inside the 16 dp button, which has zero content padding, and is tinted
    // with the same container color that the button's fill uses at 20 percent alpha.
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = null,
        modifier = Modifier.height(12.dp),
        tint = ColorTokens.getFillBgContainer(),
    )
}
