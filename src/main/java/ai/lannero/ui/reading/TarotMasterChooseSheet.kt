/*
 * Shows a modal bottom sheet that lists tarot roles and lets the user pick one.
 * TarotMasterChooseSheet finds a ViewModelStoreOwner, gets a DrawerViewModel from Koin with it,
 * collects its roles as Compose state and passes the list to TarotMasterChooseSheetContent. The
 * content shows a spinner while the list is empty and otherwise one TarotMasterItem card per role.
 * Tapping a card hides the sheet first and only then reports the chosen role. In inspection mode
 * the owner comes from LocalViewModelStoreOwner and avatars use a local placeholder resource
 * instead of the role's URL.
 */
package ai.lannero.ui.reading

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.reading.components.RoleTag
import ai.lannero.ui.drawer.DrawerViewModel
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.component.ScrollableColumn
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.contentPrimary
import net.fenbevo.donut.common.ui.theme.contentSecondary
import net.fenbevo.donut.common.ui.theme.contentTertiary
import net.fenbevo.donut.common.ui.theme.fillMaskMuted
import net.fenbevo.donut.common.ui.theme.fillMaterialBold
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.reading.model.TarotRole

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TarotMasterChooseSheet(
    onChoose: (TarotRole) -> Unit,
    onDismiss: () -> Unit,
) {
    // The owner sets which store keeps the DrawerViewModel. Outside previews it is taken from the
    // context chain instead of LocalViewModelStoreOwner, so the view model is scoped to the first
    // context that is itself a ViewModelStoreOwner. If no owner is found on either path, error
    // throws an IllegalStateException during composition.
    val owner = if (LocalInspectionMode.current) {
        LocalViewModelStoreOwner.current
    } else {
        // Walk up the ContextWrapper chain to the first ViewModelStoreOwner
        generateSequence(LocalContext.current) {
            // The sequence starts with LocalContext itself and follows baseContext links. It ends
            // when a context is not a ContextWrapper, because returning null stops
            // generateSequence. For example, for a theme wrapper around an activity that
            // implements ViewModelStoreOwner, the sequence is the wrapper and then the activity,
            // and firstOrNull returns the activity.
            when (it) {
                is ContextWrapper -> it.baseContext
                else -> null
            }
        }.firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } ?: error("No ViewModelStoreOwner found in the context chain")
    // Passing the resolved owner makes repeated compositions under the same owner receive the same
    // DrawerViewModel instance, not a new one.
    val viewModel: DrawerViewModel = koinViewModel(viewModelStoreOwner = owner)
    // Each new emission of roles recomposes the sheet, which is how the spinner gives way to the
    // list.
    val roles by viewModel.roles.collectAsState()

    TarotMasterChooseSheetContent(
        roles = roles,
        onChoose = onChoose,
        onDismiss = onDismiss,
    )
}

/**
 * The default state skips the half-expanded step, so the sheet opens fully. The same SheetState
 * instance has to reach both ModalBottomSheet and the click handler, or hide() would animate a
 * sheet that is not on screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TarotMasterChooseSheetContent(
    roles: List<TarotRole>,
    onChoose: (TarotRole) -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
) {
    // onDismissRequest covers swipe-down and scrim taps. Choosing a role does not call onDismiss;
    // it reports through onChoose only.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = ColorTokens.fillMaterialBold.copy(alpha = 0.96f),
        contentWindowInsets = { WindowInsets.safeDrawing },
    ) {
        // The column is capped at 80% of the available height, so the role list scrolls inside
        // that space and does not grow the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.8f) // Take up most of the screen
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Title
            Text(
                text = stringResource(ConversationResourceIds.tarotMasterChooseTitle),
                style = HeadlineTypography.headlineLarge.copy(
                    fontWeight = FontWeight.Light,
                    fontFamily = Fonts.AutoSmileySans(),
                    lineHeight = 40.5.sp
                ),
            )
            
            // Subtitle
            Text(
                text = stringResource(ConversationResourceIds.tarotMasterChooseSubtitle),
                style = SecondaryTypography.titleMedium.copy(
                    lineHeight = 27.2.sp
                ),
                color = ColorTokens.contentSecondary,
                textAlign = TextAlign.Center,
            )
            
            // An empty list is shown as loading. The spinner is replaced as soon as roles emits a
            // non-empty list.
            if (roles.isEmpty()) {
                // Progress indicator while the role list is empty
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    CircularProgressIndicator(modifier = Modifier.padding(32.dp))
                }
            } else {
                // List of Roles
                ScrollableColumn(
                    scrollState = null,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Spacer(Modifier.height(8.dp))
                    // sheetState.hide() is a suspend function and click lambdas are not
                    // coroutines, so a scope tied to this composition is used to launch it.
                    val scope = rememberCoroutineScope()
                    // Roles whose tags are null get an empty list, so the tag row simply renders
                    // nothing for them.
                    roles.forEach { role ->
                        TarotMasterItem(
                            name = role.name,
                            description = role.description,
                            tags = role.tags ?: emptyList(),
                            avatarUrl = role.avatarRes,
                            onClick = {
                                scope.launch {
                                    // hide() suspends until the closing animation ends, so
                                    // onChoose runs only after the sheet is gone. If the coroutine
                                    // is cancelled first, for example because the composition
                                    // leaves, the exception skips onChoose.
                                    sheetState.hide()
                                    onChoose(role)
                                }
                            },
                        )
                    }
                    // The final spacer is as tall as the navigation bar, so the last card can
                    // scroll clear of it.
                    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
                }
            }
        }
    }
}

/**
 * Draws one role as a card: a round avatar on the left and, to its right, the name, a row of tags
 * and the description. The whole card is clickable and forwards to onClick.
 */
@Composable
fun TarotMasterItem(
    name: String,
    description: String,
    tags: List<String> = emptyList(),
    avatarUrl: String,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = ColorTokens.fillMaskMuted),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Previews do not load network images, so the placeholder resource id is passed as the
            // model; Coil accepts a drawable resource id as a model.
            val previewAvatarModel = if (LocalInspectionMode.current) {
                ConversationResources.tarotMasterAvatarPlaceholder
            } else {
                avatarUrl
            }
            // A null contentDescription makes the avatar decorative for accessibility. The
            // placeholder painter shows while the URL loads.
            AsyncImage(
                model = previewAvatarModel,
                contentDescription = null,
                modifier = Modifier
                    .size(88.dp)
                    .clip(CircleShape),
                placeholder = painterResource(ConversationResources.tarotMasterAvatarPlaceholder)
            )
            
            // weight(1f) gives the text column all width left after the 88dp avatar and the 16dp
            // gap, so long descriptions wrap instead of pushing the avatar out.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = name,
                        style = HeadlineTypography.titleLarge.copy(
                            fontFamily = Fonts.AutoSmileySans(),
                            lineHeight = 28.5.sp
                        ),
                        color = ColorTokens.contentPrimary
                    )
                    Spacer(Modifier.weight(1f))
                }

                Spacer(Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Tags are laid out in a single row that does not wrap.
                    tags.forEach { tag ->
                        RoleTag(tag)
                    }
                }

                Spacer(Modifier.height(8.dp))
                Text(
                    text = description,
                    style = SecondaryTypography.bodySmall.copy(lineHeight = 16.2.sp),
                    color = ColorTokens.contentTertiary
                )
            }
        }
    }
}
