/*
 * Shows the invitation page. InvitationScreen resolves InvitationViewModel2 and UserSession,
 * requests invitation info through AccountGuard, logs a view event, and then hands off to
 * InvitationContent. InvitationContent reads the invited count and the code from that same view
 * model. It lays out one scrolling column: header art, a count card, rules, a tier list, the
 * share-code card and tips, with the invite button fixed in the Scaffold's bottom bar. The count
 * card's tier row and the tier column both get PeriodOption.fromNumber of the same count. The copy
 * button logs a click, sets the clipboard and then shows a toast.
 */
package ai.lannero.ui.invitation

import ai.lannero.account.AccountGuard
import ai.lannero.ui.components.QuinButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.invitation.components.InvitationRuleView
import ai.lannero.ui.invitation.components.InvitationTierColumn
import ai.lannero.ui.invitation.components.InvitationTierRow
import ai.lannero.ui.invitation.components.InvitationTipsCard
import ai.lannero.ui.invitation.components.badgeBackgroundBrush
import ai.lannero.ui.invitation.components.badgeTextColor
import ai.lannero.ui.invitation.components.invitationTitleBrush
import ai.lannero.ui.navigation.BackAppBar
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.foundation.shape.RoundedCornerShape
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.AppFonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.utils.showToast
import net.fenbevo.donut.common.exts.isLightTheme
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.period.PeriodOption
import tech.cylato.api.UserSession

/**
 * Starts the side effects only and leaves all layout to InvitationContent, passing onBack through
 * to the app bar.
 */
@Composable
fun InvitationScreen( onBack: () -> Unit) {
    // koinViewModel scopes the instance to the current ViewModelStoreOwner, so the second call in
    // InvitationContent gets this same instance and sees what loadInvitationInfo fills in.
    val vm = koinViewModel<InvitationViewModel2>()
    val accountInfoProvider = koinInject<UserSession>()
    val context = LocalContext.current
    // The key is the sign-in state read at this composition. If a later recomposition of this
    // screen reads a different value, the effect is cancelled and relaunched, so the guarded load
    // runs again.
    LaunchedEffect(accountInfoProvider.isSignedIn()) {
        AccountGuard.requireSignedIn(
            accountInfoProvider,
            context = context,
        ) {
            // Passed as the block that AccountGuard.requireSignedIn receives along with the
            // session and context, so loading goes through that call rather than running directly.
            vm.loadInvitationInfo()
        }
    }

    // Keyed on Unit, so the view event is sent once each time the screen enters composition and
    // not on recompositions.
    LaunchedEffect(Unit) {
        EventTracking.track(
            TrackEvent.CustomEvent("invitation_view"),
            AnalyticsProvider.Firebase
        ) {
            track("aid","2405")
        }

    }
    InvitationContent(
        onBack = onBack
    )
}

@Composable
private fun InvitationContent(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    val vm = koinViewModel<InvitationViewModel2>()
    // Read once per composition and passed down by value, so InvitationCount and
    // InvitationTierColumn always work from the same number.
    val invitedCount = vm.invitationInfo.invitedCount
    // Captured here because shareInvitation needs a Context and the click lambda cannot read a
    // CompositionLocal itself.
    val context = LocalContext.current
    Scaffold(
        modifier = modifier,
        bottomBar = {
            QuinButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 12.dp)
                    .navigationBarsPadding()
                    .height(56.dp),
                text = stringResource(ConversationResourceIds.inviteFriends),
                onClick = {
                    EventTracking.track(
                        TrackEvent.Click,
                        AnalyticsProvider.Mixpanel
                    ) {
                        // The click is logged to Mixpanel before shareInvitation runs, so the
                        // event is recorded even if sharing throws.
                        track("btn", "invite_friends")
                        track("pathway", "setting")
                        track("page_name", "invitation")
                    }
                    vm.shareInvitation(context)
                },
            )
        },
        topBar = {
            BackAppBar(
                onNavigationIconClick = onBack,
            )
        },
        // Insets are handled by the content itself
        contentWindowInsets = WindowInsets(0.dp),
    ) {
        // Scrolls as a whole and spaces every child 20dp apart. It ignores the Scaffold's inner
        // padding, so it lays out under the app bar and the bottom button; the trailing spacer
        // makes room at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Sized by its foreground Column. The background image uses matchParentSize, so it
            // stretches to that height instead of setting it.
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                // FillBounds scales each axis on its own, so the art stretches rather than crops
                // when the header's aspect ratio differs.
                Image(
                    painter = painterResource(ConversationResources.invitationHeaderBackground),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.FillBounds,
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Scaffold gets zero content insets, so this spacer is what keeps the title
                    // below the status bar while the header background still draws behind it.
                    Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
                    Spacer(Modifier.height(64.dp))
                    // The title fills the width and the badge is aligned into the top-end corner
                    // of the same Box, so the two overlap instead of sitting side by side.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    ) {
                        Text(
                            text = stringResource(ConversationResourceIds.invitationTitle),
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.88f),
                            fontWeight = FontWeight(600),
                            fontFamily = AppFonts.display,
                            textAlign = TextAlign.Center,
                            style = Typography.Title.large.copy(brush = invitationTitleBrush),
                        )
                        // Order matters here. rotate comes first, so the red-spot shadow, the
                        // clip, the brush background and the padding all tilt 18 degrees together.
                        // The padding comes last, so it sits inside the coloured shape.
                        // RoundedCornerShape(50) means 50 percent corners, which makes a pill at
                        // any size.
                        Text(
                            text = stringResource(ConversationResourceIds.invitationBadge),
                            modifier = Modifier
                                .wrapContentSize()
                                .align(Alignment.TopEnd)
                                .rotate(18f)
                                .shadow(
                                    elevation = 20.dp,
                                    shape = RoundedCornerShape(50),
                                    spotColor = Color.Red,
                                )
                                .clip(RoundedCornerShape(50))
                                .background(badgeBackgroundBrush)
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                            color = badgeTextColor,
                            style = Typography.Label.medium,
                        )
                    }
                    // FillWidth keeps the aspect ratio, so this image's height follows the screen
                    // width and, together with the spacers and the title, sets the header's
                    // height.
                    Image(
                        painter = painterResource(ConversationResources.invitationHeaderImage),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillWidth,
                    )
                }
            }
            InvitationCount(invitedCount)
            InvitationRuleView(Modifier.fillMaxWidth().padding(horizontal = 24.dp))
            // The section title sits centred between two decorative images, 12dp apart. The images
            // have a null content description, so accessibility services skip them.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(ConversationResources.sectionDecorationStart),
                    contentDescription = null,
                )
                Text(
                    text = stringResource(ConversationResourceIds.invitationSectionTitle),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight(600),
                    fontFamily = AppFonts.display,
                    style = Typography.Title.small,
                )
                Image(
                    painter = painterResource(ConversationResources.sectionDecorationEnd),
                    contentDescription = null,
                )
            }
            // Gets the same PeriodOption.fromNumber(invitedCount) as the tier row inside
            // InvitationCount, so both tier views reflect one count.
            InvitationTierColumn(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                PeriodOption.fromNumber(invitedCount),
            )
            Text(
                text = stringResource(ConversationResourceIds.invitationProgressHint),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                textAlign = TextAlign.Center,
                style = Typography.Body.small,
            )
            // The code is nullable and is passed unchanged as ShareCode's animation target.
            ShareCode(vm.invitationCode)
            InvitationTipsCard()
            // navigationBarsPadding adds the navigation bar inset outside the 64dp height. The gap
            // is therefore 64dp plus that inset, which lets the last card scroll up from behind
            // the bottom button (56dp tall, with 12dp plus the same inset below it).
            Spacer(
                Modifier
                    .navigationBarsPadding()
                    .height(64.dp)
            )
        }
    }
}

/**
 * Card that turns the invited count into a sentence, shows the tier row for that count and adds a
 * hint line.
 */
@Composable
private fun InvitationCount(invitedCount:Int){
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.getFillBgContainer(),
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Builds prefix, space, count, space, suffix. Only the count carries the SpanStyle.
            // For invitedCount 3 that gives the prefix, then "3" at 48sp in the primary colour,
            // then the suffix, with the rest in cardTitleTextStyle at 21sp.
            Text(
                text = buildAnnotatedString {
                    // buildAnnotatedString is inline, so its block runs during composition, which
                    // is why stringResource can be called inside it.
                    append(
                        stringResource(ConversationResourceIds.invitedCountPrefix)
                    )
                    append(" ")
                    append(
                        AnnotatedString(
                            invitedCount.toString(),
                            SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 48.sp,
                                fontWeight = FontWeight(600),
                            ),
                        )
                    )
                    append(" ")
                    append(
                        stringResource(ConversationResourceIds.invitedCountSuffix)
                    )
                },
                style = cardTitleTextStyle,
            )
            InvitationTierRow(
                Modifier.fillMaxWidth(),
                PeriodOption.fromNumber(invitedCount),
            )
            Text(
                text = stringResource(ConversationResourceIds.invitedCountHint),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                textAlign = TextAlign.Center,
                style = Typography.Body.small,
            )
        }
    }
}

/**
 * Wraps the code in a card and animates from one code value to the next. The content for each
 * state comes from InvitationScreenSingletons.lambda2.
 */
@Composable
internal fun ShareCode(code: String?){
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.getFillBgContainer(),
        ),
    ) {
       // targetState is compared by equality, so the transition runs only when the code value
       // actually changes, such as from null to a string, not on every recomposition.
       AnimatedContent(targetState = code, content = InvitationScreenSingletons.lambda2)
    }
}

/**
 * Takes a non-null code. It shows a title, then a rounded strip holding the code and a copy
 * button.
 */
@Composable
internal fun ShareCodeContent(code: String){
    // The clipboard and the toast text are read here because CompositionLocals and stringResource
    // are unavailable inside onClick, which runs outside composition. The click lambda captures
    // both.
    val clipboardManager = LocalClipboardManager.current
    val copyToastMessage = stringResource(ConversationResourceIds.codeCopiedToast)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(ConversationResourceIds.shareCodeTitle),
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Light,
            ),
        )
        // The padding comes before the clip, so the strip is inset 8dp. The clip comes before the
        // background, so the tinted fill gets the 16dp corners. spacedBy with CenterHorizontally
        // centres the code and the button as a pair, 16dp apart.
        Row(
            modifier = Modifier
                .height(76.dp)
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(CodeBackgroundColor.copy(alpha = 0.72f)),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = code,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Normal,
                    fontStyle = FontStyle.Italic,
                ),
            )
            // Logs the click to Mixpanel first, then copies the exact code string and shows the
            // toast text captured above.
            IconButton(
                onClick = {
                    EventTracking.track(
                        TrackEvent.Click,
                        AnalyticsProvider.Mixpanel
                    ) {
                        track("btn", "invite_code_copy")
                        track("page_name", "invite")
                    }
                    clipboardManager.setText(AnnotatedString(code))
                    showToast(copyToastMessage)
                },
            ) {
                Icon(
                    painter = painterResource(ConversationResources.copyIcon),
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * A composable getter, so it can only be read inside composition. It picks the light or dark value
 * again on every read.
 */
private val CodeBackgroundColor: Color
    @Composable get() = if (isLightTheme()) Color(0xFFE7E8EE) else Color(0xFF1E1E1F)

/**
 * Rebuilt on every read because it takes onBackground from the current MaterialTheme. The
 * lineHeight of 27.3sp is 1.3 times the 21sp font size.
 */
private val cardTitleTextStyle: TextStyle
    @Composable get() = TextStyle(
       color = MaterialTheme.colorScheme.onBackground,
        fontSize = 21.sp,
        fontWeight = FontWeight.Light,
        lineHeight = 27.3.sp,
        textAlign = TextAlign.Center,
    )

/**
 * Joins prefix, highlight and suffix with no separator and styles only the highlight. For example,
 * highlightText("Invited ", "3", " friends") gives "Invited 3 friends" with only "3" styled, so
 * callers supply their own spaces.
 */
@Composable
fun highlightText(
    prefix: String,
    highlight: String,
    suffix: String,
    style: SpanStyle = SpanStyle(color = Color(0xFFF6DC54)),
): AnnotatedString {
    return buildAnnotatedString {
        append(prefix)
        // withStyle pushes the style before the block and pops it after, so the suffix appended
        // next stays unstyled.
        withStyle(style = style) {
            append(highlight)
        }
        append(suffix)
    }
}
