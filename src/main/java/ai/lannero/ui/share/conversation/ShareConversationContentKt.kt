/*
 * Loads a shared conversation by id and renders it as a fixed, light-themed card whose drawing is
 * handed back to the caller as a Bitmap. ShareConversationContent gets a ShareViewModel keyed by
 * the id and crossfades from a spinner to ConversationContent once the state is Success.
 * ConversationContent lays out the card: role header, the user's question, the reading overview,
 * and a footer with app branding and a QR icon. The card is wrapped in captureBitmap, and a
 * counter bumped by image loads inside the overview feeds its key. NightModeOnlyDrawable and the
 * tarotRoleBackground extension supply the header logo and the role-specific backdrop art.
 */
package ai.lannero.ui.share.conversation

import ai.lannero.common.captureBitmap
import ai.lannero.ui.conversation.ConversationState as DivinationState
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.R
import ai.lannero.ui.divination.OverviewPinnedContent
import ai.lannero.ui.reading.components.TarotRoleCircleProfile
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImagePainter
import net.fenbevo.donut.common.exts.defaultMinWidth
import net.fenbevo.donut.common.ui.AppFonts
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.AppTypography
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.reading.model.TarotRole

/**
 * Entry point for the share screen: the id selects which conversation the view model loads,
 * tarotRole styles the card, and onBitmapUpdate receives each captured image of the card.
 */
@Composable
internal fun ShareConversationContent(
    modifier: Modifier = Modifier,
    id: String,
    tarotRole: TarotRole,
    onBitmapUpdate: (Bitmap) -> Unit,
) {
    // The id is passed to Koin as a constructor parameter, so the view model is created for this
    // particular conversation.
    val viewModel =
        koinViewModel<ShareViewModel>(
            parameters = { parametersOf(id) },
        )
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state, so
    // the crossfade never shows stale values after returning to the screen.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // Wrapping the callback keeps the capture lambda pointing at the newest onBitmapUpdate even
    // when the parent passes a new lambda, without restarting the crossfade content.
    val onBitmapChanged by rememberUpdatedState(onBitmapUpdate)

    // Crossfade compares successive states, so moving from Loading to Success fades the spinner
    // out as the card fades in.
    Crossfade(targetState = uiState) {
        when (it) {
            ShareState.Loading -> {
                Box(
                    modifier = modifier,
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            is ShareState.Success -> {
                // The nickname fills both the "reading for" caption and the "question from" label.
                // The cast requires the shared content's state to be CardsExplanation; any other
                // state type throws at this point.
                ConversationContent(
                    modifier = modifier,
                    tarotRole = tarotRole,
                    userName = it.userProfileInfo.nickname,
                    onBitmapCaptured = onBitmapChanged,
                    photoTarot = it.data.photoTarot,
                    state = it.data.content.state as DivinationState.CardsExplanation,
                )
            }

            else -> {}
        }
    }
}

/**
 * Builds the shareable card from the CardsExplanation state. The optional photoTarot is passed
 * through to the overview, and onBitmapCaptured receives every bitmap taken of the card.
 */
@Composable
private fun ConversationContent(
    modifier: Modifier,
    tarotRole: TarotRole,
    userName: String,
    onBitmapCaptured: (Bitmap) -> Unit,
    photoTarot: PhotoTarotCard?,
    state: DivinationState.CardsExplanation,
) {
    // Capture key counter: it starts at 0 and goes up by one per successful image load, so after
    // two loads the key passed to captureBitmap is "2".
    var drawToken by remember { mutableIntStateOf(0) }

    // The card can be taller than the screen, so the outer column scrolls vertically; the 58dp
    // side padding frames the card on screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 58.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        // This spacer and the 40dp one at the bottom sit outside the captured Box, so they add
        // on-screen margin without becoming part of the bitmap.
        Spacer(modifier = Modifier.height(20.dp))
        // darkTheme is forced to false, so the shared card uses light colours whatever the device
        // theme is.
        CylatoTheme(darkTheme = false) {
            defaultMinWidth(392.dp) {
                // captureBitmap comes before background in the modifier chain, so the role tint is
                // drawn inside the region it wraps. The second value passed to the callback is
                // ignored.
                Box(
                    modifier = Modifier
                        .captureBitmap("long", drawToken.toString(), true) { bitmap, _ ->
                            onBitmapCaptured(bitmap)
                        }
                        .background(tarotRole.tintColor()),
                ) {
                    // The same role artwork is drawn at both the top and the bottom at 40%
                    // opacity, so the backdrop shows at each end of a tall card. On a short card
                    // the two copies can overlap.
                    Image(
                        painter = tarotRole.tarotRoleBackground,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter)
                            .alpha(0.4f),
                        contentScale = ContentScale.Fit,
                    )
                    Image(
                        painter = tarotRole.tarotRoleBackground,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter)
                            .alpha(0.4f),
                        contentScale = ContentScale.Fit,
                    )
                    Column {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .padding(top = 27.5.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A 50 percent corner radius on a square 32dp box clips the profile
                            // picture to a circle.
                            TarotRoleCircleProfile(
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(50)),
                                role = tarotRole,
                            )
                            // Role name above a dimmed caption naming the user the reading was
                            // for.
                            Column {
                                Text(
                                    text = tarotRole.name,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = AppTypography.body,
                                )
                                Text(
                                    text = stringResource(R.string.share_reading_for_user, userName),
                                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                                    style = AppTypography.caption,
                                )
                            }
                            // This weighted spacer takes up the leftover width and pushes the logo
                            // to the right edge of the header row.
                            Spacer(modifier = Modifier.weight(1f))
                            // The logo is skipped in previews, where the night-mode context lookup
                            // is not performed.
                            if (!LocalInspectionMode.current) {
                                NightModeOnlyDrawable(
                                    modifier = Modifier.height(28.56.dp),
                                    resId = R.drawable.share_header_logo,
                                )
                            }
                        }
                        // The divider is set 12dp below the header and 12dp above the question
                        // label, with 20dp side insets that match the text.
                        Spacer(modifier = Modifier.height(12.dp))
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 20.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f),
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = stringResource(R.string.share_question_from_user, userName),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                            style = AppTypography.body,
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = "\u201c" + state.prev.analysis.question + "\u201d",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontFamily = AppFonts.display,
                            style = AppTypography.quote.copy(lineHeight = 30.sp),
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // The arguments are positional: the modifier, the role id, the explanation
                        // state, the optional photo card, a callback that receives image painter
                        // states, and a flag. Only Success states affect the capture key.
                        OverviewPinnedContent(
                            Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(32.dp))
                                .padding(horizontal = 20.dp, vertical = 16.dp),
                            tarotRole.id,
                            state,
                            photoTarot,
                            {
                                // A finished image load changes the capture key, so the bitmap is captured again.
                                if (it is AsyncImagePainter.State.Success) {
                                    // Incrementing mutable int state recomposes the Box with a new
                                    // key string.
                                    drawToken++
                                }
                            },
                            true,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // IntrinsicSize.Max gives the row the height of its tallest child, which
                        // lets the VerticalDivider's fillMaxHeight stretch exactly to that height
                        // instead of to the whole card.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Max)
                                .padding(horizontal = 20.dp, vertical = 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Both footer halves take weight 1f, so they split evenly the width
                            // left after the 8dp gaps and the hairline divider.
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // FillBounds stretches the app icon to exactly 48dp on each side,
                                // whatever its aspect ratio.
                                Image(
                                    painter = painterResource(R.drawable.share_app_icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(48.dp),
                                    contentScale = ContentScale.FillBounds,
                                )
                                Column {
                                    Image(
                                        painter = painterResource(R.drawable.share_app_name),
                                        contentDescription = null,
                                        modifier = Modifier.height(18.15.dp),
                                    )
                                    Text(
                                        text = stringResource(R.string.share_app_tagline),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        style = AppTypography.label,
                                    )
                                }
                            }
                            // Dp.Hairline draws the divider one physical pixel wide on any screen
                            // density.
                            VerticalDivider(
                                modifier = Modifier
                                    .width(Dp.Hairline)
                                    .fillMaxHeight(),
                                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.6f),
                            )
                            // Right half of the footer holds the QR icon and its prompt and
                            // mirrors the left half's layout.
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Previews stop here and leave out the QR code.
                                if (LocalInspectionMode.current) return@defaultMinWidth
                                Image(
                                    imageVector = Icons.Filled.QrCode,
                                    contentDescription = "QR code",
                                    modifier = Modifier
                                        .size(48.dp)
                                        .clip(MaterialTheme.shapes.small),
                                )
                                Text(
                                    text = stringResource(R.string.share_scan_qr_code),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = AppTypography.label,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Bottom margin lets the end of the card scroll clear of the screen edge.
        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * Shows the night-mode variant of a bitmap drawable; draws nothing for other drawables.
 */
@Composable
private fun NightModeOnlyDrawable(
    modifier: Modifier,
    resId: Int,
) {
    // The current context is the base for a copy whose configuration is overridden.
    val context = LocalContext.current
    // The configuration is copied before uiMode is changed, so the app's own resources are left
    // untouched. Resources resolved through the new context prefer night-qualified variants. The
    // copy is remembered without keys, so it is built once per composition.
    val nightModeContext = remember {
        context.createConfigurationContext(
            Configuration(context.resources.configuration).apply {
                uiMode = Configuration.UI_MODE_NIGHT_YES
            },
        )
    }
    // The drawable is loaded again only when resId changes, not on every recomposition.
    val drawable = remember(resId) {
        ContextCompat.getDrawable(nightModeContext, resId)
    }
    // Only a BitmapDrawable yields a painter. For vector or other drawable types, painter stays
    // null, and no Image is composed, so the slot takes no space in the row.
    val painter = remember(drawable) {
        (drawable as? BitmapDrawable)?.bitmap?.let { bitmap ->
            BitmapPainter(bitmap.asImageBitmap())
        }
    }

    if (painter != null) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier,
        )
    }
}

private val TarotRole.tarotRoleBackground: Painter
    @Composable
    get() = when (id) {
        "rosa" -> painterResource(R.drawable.tarot_role_background_rosa)
        "scarlett" -> painterResource(R.drawable.tarot_role_background_scarlett)
        "phoebe" -> painterResource(R.drawable.tarot_role_background_phoebe)
        else -> painterResource(R.drawable.tarot_role_background_default)
    }
