/*
 * Shows a one-time bottom-sheet alert about a subscription that is about to expire, with one
 * button that leads to the paywall and one that only closes the sheet.
 * SubscriptionExpirationAlertEffect reads the first alert value from the view model and keeps it
 * in local state; while that state is non-null it renders SubscriptionExpirationAlertSheet. Both
 * buttons first animate the sheet away and then call onDismiss, which clears the state and records
 * the dismissal in the view model. The paywall button also calls onGoToPaywall right away, without
 * waiting for the animation.
 */
package ai.lannero.ui.popup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.settings.displayName
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.getFillBgPop
import org.koin.androidx.compose.koinViewModel

/**
 * Loads the expiration alert data once and shows the alert bottom sheet
 * while that data is set.
 *
 * [onGoToPaywall] is invoked by the non-dismiss button.
 */
@Composable
fun SubscriptionExpirationAlertEffect(onGoToPaywall: () -> Unit) {
    // The view model is tied to the current LocalViewModelStoreOwner, so recompositions reuse the
    // same instance; with no owner present, this throws IllegalStateException with the given
    // message.
    val vm: SubscriptionPopupViewModel = koinViewModel(
        viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    )
    // Null means hidden. The value is kept across recompositions but is lost when this composable
    // leaves the composition.
    var show by remember { mutableStateOf<ExpirationAlertData?>(null) }

    // The Unit key runs this once per entry into the composition, so leaving and re-entering the
    // composition loads the alert again.
    LaunchedEffect(Unit) {
        // Suspends until the flow emits, then keeps only that first value; a null emission leaves
        // the sheet hidden.
        show = vm.expirationAlertFlow.first()
    }

    // Clearing show removes the sheet from the composition, so the dismissal is recorded exactly
    // once per dismiss call.
    show?.let { data ->
        SubscriptionExpirationAlertSheet(
            data = data,
            onGoToPaywall = onGoToPaywall,
            onDismiss = {
                show = null
                vm.recordExpirationAlertDismissed()
            },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SubscriptionExpirationAlertSheet(
    data: ExpirationAlertData,
    onGoToPaywall: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Block drag / backdrop dismiss. Only the explicit buttons may dismiss.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { _ -> false }
    )
    // Scope of the sheet's composition; the hide animation keeps running in it after a button
    // press.
    val scope = rememberCoroutineScope()
    // Hides the sheet first, then calls onDismiss. In the opposite order, the caller would drop
    // the sheet from composition mid-animation and cancel this scope. The trailing Unit makes the
    // lambda return Unit rather than the launched Job, so it fits onClick.
    val closeAndDismiss = {
        scope.launch {
            // Suspends until the hide animation has finished.
            bottomSheetState.hide()
            onDismiss()
        }
        Unit
    }
    // closeAndDismiss only starts a coroutine and returns at once, so onGoToPaywall runs before
    // the sheet is hidden and before onDismiss.
    val goToPaywallAndDismiss = {
        closeAndDismiss()
        onGoToPaywall()
    }

    // A system dismiss request goes straight to onDismiss with no hide animation; in the effect
    // above, that still clears the state and records the dismissal.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = bottomSheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
    ) {
        // Shell: transparent sheet with a rounded, padded card inside.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .background(
                    ColorTokens.getFillBgPop(),
                    RoundedCornerShape(16.dp)
                ),
        ) {
            // Background image filling the card.
            Image(
                painter = painterResource(ConversationResources.expirationAlertBackground),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop,
            )

            // Close button, top-right. Its content insets the circle by 30dp and the icon by 18dp,
            // so 120dp leaves a 24dp icon.
            IconButton(
                onClick = closeAndDismiss,
                modifier = Modifier.align(Alignment.TopEnd).size(120.dp),
                content = ComposableSingletons.`lambda-1`,
            )

            // Content is inset 32dp on each side and 12dp at the top and bottom, on top of the
            // card's 16dp outer padding.
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(ConversationResources.expirationAlertMascot),
                    contentDescription = null,
                    modifier = Modifier.size(164.dp),
                )
                // The title has no format arguments.
                Text(
                    text = stringResource(ConversationResourceIds.expirationAlertTitle),
                    style = MaterialTheme.typography.headlineSmall,
                )
                // Arguments are passed in order: level display name first, then leftDays. The
                // resource's placeholders must match that order and those types.
                Text(
                    text = stringResource(
                        ConversationResourceIds.expirationAlertMessage,
                        displayName(data.level),
                        data.leftDays,
                    ),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // With the column's 8dp spacing on both sides, the gap between the message and the
                // button is 8 + 16 + 8 = 32dp.
                Spacer(modifier = Modifier.height(16.dp))
                // Non-dismiss button: closes the sheet and routes to the paywall.
                Button(
                    onClick = goToPaywallAndDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 56.dp),
                    shape = RoundedCornerShape(20.dp),
                    content = ComposableSingletons.`lambda-2`,
                )
                // Dismiss button: closes the sheet only.
                TextButton(
                    onClick = closeAndDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 56.dp),
                    shape = RoundedCornerShape(20.dp),
                    content = ComposableSingletons.`lambda-3`,
                )
            }
        }
    }
}
