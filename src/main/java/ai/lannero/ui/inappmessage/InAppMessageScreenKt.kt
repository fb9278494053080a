/*
 * Shows a scrolling inbox of in-app messages inside a scaffold with a back app bar. The public
 * entry point gets a view model from Koin, collects its message state with lifecycle awareness and
 * hands it to a stateless content function, which picks an empty, loading or list layout. Each
 * list row shows the formatted creation date, a header image and an optional title, then a body
 * chosen by the message type. Three card builders share one rounded, shadowed surface style. Cards
 * with an action end in a tappable row that opens the action string in the web view activity.
 */
package ai.lannero.ui.inappmessage

import ai.lannero.data.InAppMessageUiModel
import ai.lannero.ui.conversation.ConversationDrawables
import ai.lannero.ui.conversation.ConversationStrings
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.web.WebViewActivity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import message.MessageType
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.utils.DateFormatter
import org.koin.androidx.compose.koinViewModel

/**
 * Takes only a back callback; all message data comes from the view model, so callers need not
 * supply or load anything.
 */
@Composable
fun InAppMessageScreen(
    popBackStack: () -> Unit
) {
    // koinViewModel resolves the view model from the current ViewModelStoreOwner, so the same
    // instance survives recomposition and configuration changes while that owner lives.
    val viewModel = koinViewModel<InAppMessageViewModel>()

    // By default collectAsStateWithLifecycle collects only while the lifecycle is at least
    // STARTED, so updates pause in the background; the delegate makes each new state trigger
    // recomposition.
    val state by viewModel.messages.collectAsStateWithLifecycle()
    // Keeping the layout apart from the view model lets it be driven by a plain state value.
    InAppMessageScreenContent(state, popBackStack)
}

/**
 * Picks a body by state; any state other than Empty, Loading or Success leaves the scaffold body
 * blank under the app bar.
 */
@Composable
private fun InAppMessageScreenContent(
    state: InAppMessageState,
    popBackStack: () -> Unit,
) {
    // The padding passed to the body lambda carries the top bar's height, and every branch applies
    // it so content does not sit under the app bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                title = { Text(stringResource(ConversationStrings.in_app_message_title)) },
                onBack = { popBackStack() }
            )
        }
    ) { padding ->
        when (state) {
            InAppMessageState.Empty -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The icon is decorative, so contentDescription is null and accessibility
                        // services read only the text below it.
                        Icon(
                            painter = painterResource(ConversationDrawables.ic_message_empty),
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                        )
                        Text(
                            text = stringResource(ConversationStrings.message_list_empty),
                            style = Typography.Standard.bodyMedium,
                        )
                    }
                }
            }

            InAppMessageState.Loading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            is InAppMessageState.Success -> {
                // contentPadding insets the items by 24dp at the sides and 16dp at the top and
                // bottom without clipping scrolled rows, and spacedBy puts 32dp between messages,
                // with none before the first.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentPadding = PaddingValues(
                        horizontal = 24.dp,
                        vertical = 16.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                ) {
                    // Keying by messageId keeps each row's state with its message when the list
                    // changes; Compose requires these keys to be unique, so two items with the
                    // same messageId would throw.
                    items(
                        items = state.items,
                        key = { it.messageId },
                    ) { model ->
                        MessageItem(
                            model = model
                        )
                    }
                }
            }

            else -> {}
        }
    }
}

/**
 * Builds one message: the shared date, header and title, then a body picked by messageType. Types
 * outside the listed ones get no body, so they show only the date, the header and any title.
 */
@Composable
private fun MessageItem(
    modifier: Modifier = Modifier,
    model: InAppMessageUiModel,
) {
    // Read once here because DateFormatter and openAction both need a Context, and the click
    // lambdas below capture it.
    val context = LocalContext.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        val date = DateFormatter.formatLocalDate(
            localDate = model.createdAt.toLocalDate(),
            context = context,
        )
        // The date is centered across the full width and dimmed to 48% of the onSurface color's
        // opacity.
        Text(
            text = date,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
            textAlign = TextAlign.Center,
            style = Typography.Standard.bodySmall,
        )
        // With a fixed 20dp height, FillHeight scales the header image to that height and keeps
        // its aspect ratio for the width.
        Image(
            painter = painterResource(ConversationDrawables.ic_message_header),
            contentDescription = null,
            modifier = Modifier.height(20.dp),
            contentScale = ContentScale.FillHeight,
        )
        // Null, empty and whitespace-only titles are skipped; after this check the smart cast lets
        // title pass as a non-null String.
        if (!model.title.isNullOrBlank()) {
            Text(
                text = model.title,
                style = Typography.Emphasis.headlineSmall,
            )
        }
        // The six system types show plain text only. The manual types may add an image, an action
        // row or both, and fall back to simpler layouts when those fields are missing.
        when (model.messageType) {
            MessageType.Renew,
            MessageType.Subscription,
            MessageType.PurchaseTimes,
            MessageType.IssueMembership,
            MessageType.Invitation,
            MessageType.IssueTimes -> {
                Text(
                    text = model.content,
                    style = Typography.Standard.bodyLarge,
                )
            }

            MessageType.ManualAction,
            MessageType.ManualText -> {
                // A null or blank action gives plain text. Otherwise the result is a text card,
                // and its action row always appears, because the inner isNotBlank check then
                // always passes.
                if (!model.action.isNullOrBlank()) {
                    TextActionMessage(
                        modifier = Modifier.fillMaxWidth(),
                        buttonText = model.actionTips,
                        content = model.content,
                        onAction = if (model.action.isNotBlank()) {
                            { openAction(context, model.action) }
                        } else {
                            null
                        },
                    )
                } else {
                    Text(
                        text = model.content,
                        style = Typography.Standard.bodyLarge,
                    )
                }
            }

            // ManualImage never gets an action row, even when an action is set; without an image
            // URL it falls back to plain text.
            MessageType.ManualImage -> {
                if (!model.imageUrl.isNullOrBlank()) {
                    ImageTextMessage(
                        modifier = Modifier.fillMaxWidth(),
                        imageUrl = model.imageUrl,
                        content = model.content,
                    )
                } else {
                    Text(
                        text = model.content,
                        style = Typography.Standard.bodyLarge,
                    )
                }
            }

            // ManualFull covers four cases: an image card or a text card depending on imageUrl,
            // each with an action row only when action is non-blank. Example: a blank imageUrl
            // with an action set gives a text card with an action row.
            MessageType.ManualFull -> {
                if (!model.imageUrl.isNullOrBlank()) {
                    ImageActionMessage(
                        modifier = Modifier.fillMaxWidth(),
                        imageUrl = model.imageUrl,
                        buttonText = model.actionTips,
                        content = model.content,
                        onAction = if (!model.action.isNullOrBlank()) {
                            { openAction(context, model.action) }
                        } else {
                            null
                        },
                    )
                } else {
                    TextActionMessage(
                        modifier = Modifier.fillMaxWidth(),
                        buttonText = model.actionTips,
                        content = model.content,
                        onAction = if (!model.action.isNullOrBlank()) {
                            { openAction(context, model.action) }
                        } else {
                            null
                        },
                    )
                }
            }

            else -> {}
        }
    }
}

/**
 * Starts the web view activity with the action string as its URL; a null url does nothing.
 */
private fun openAction(context: Context, url: String?) {
    if (url != null) WebViewActivity.start(context, url)
}

/**
 * A card with the body text and, when onAction is non-null, a divider and a 48dp tap row; a null
 * onAction leaves only the text.
 */
@Composable
private fun TextActionMessage(
    modifier: Modifier = Modifier,
    buttonText: String?,
    content: String,
    onAction: (() -> Unit)? = null,
) {
    // shadow comes before background, so clip = true trims the surface fill to the 20dp rounded
    // corners; in the reverse order the fill would be drawn outside the clip with square corners.
    Column(
        modifier = modifier
            .shadow(
                elevation = 3.dp,
                shape = RoundedCornerShape(20.dp),
                clip = true,
            )
            .background(color = MaterialTheme.colorScheme.surface),
    ) {
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp,
                ),
            style = Typography.Standard.bodyLarge,
        )
        // Action row
        onAction?.let {
            // Dp.Hairline draws a one-pixel line regardless of screen density.
            HorizontalDivider(thickness = Dp.Hairline)
            // clickable comes before padding, so the whole 48dp row responds to taps, including
            // its 16dp side insets.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable { it() }
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only a null buttonText falls back to the default label; an empty string shows an
                // empty label.
                Text(
                    text = buttonText
                        ?: stringResource(ConversationStrings.message_action_default),
                    color = MaterialTheme.colorScheme.primary,
                    style = Typography.Standard.titleSmall,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

/**
 * Uses the same card style with the image above the text and no action row.
 */
@Composable
private fun ImageTextMessage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    content: String,
) {
    Column(
        modifier = modifier
            .shadow(
                elevation = 3.dp,
                shape = RoundedCornerShape(20.dp),
                clip = true,
            )
            .background(color = MaterialTheme.colorScheme.surface),
    ) {
        // FillWidth with fillMaxWidth scales the loaded image to the card width and keeps its
        // aspect ratio, so the card's height follows the image.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp,
                ),
            style = Typography.Standard.bodyLarge,
        )
    }
}

/**
 * Combines the image card with the action row from TextActionMessage; the row is built the same
 * way but guarded by an explicit null check on onAction.
 */
@Composable
private fun ImageActionMessage(
    modifier: Modifier = Modifier,
    imageUrl: String,
    buttonText: String?,
    content: String,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .shadow(
                elevation = 3.dp,
                shape = RoundedCornerShape(20.dp),
                clip = true,
            )
            .background(color = MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 24.dp
                ),
            style = Typography.Standard.bodyLarge,
        )
        // Action row
        if (onAction != null) {
            HorizontalDivider(thickness = Dp.Hairline)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clickable { onAction() }
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = buttonText
                        ?: stringResource(ConversationStrings.message_action_default),
                    color = MaterialTheme.colorScheme.primary,
                    style = Typography.Standard.titleSmall,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
