/*
 * Shows pending event popups as bottom sheets and turns a popup's action into navigation.
 * EventPopups reads the list of popup states from MonthlyEventViewModel and draws one EventPopup
 * for each entry. The popup reports only whether a positive or a negative button was pressed.
 * EventPopups then marks the event as seen. For a positive action it also logs an analytics event
 * and passes the popup's continue URL, or its id, to the handler from rememberEventNavigator. That
 * handler matches the string against known fragments and either asks the activity-scoped
 * DrawerViewModel for an in-app route or opens a web page.
 */
package ai.lannero.ui.event

import android.content.Context
import android.content.ContextWrapper
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.personality.navigation.PersonalityRoutes
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.skin.navigation.SkinNavigationRoute
import ai.lannero.ui.web.WebViewActivity
import ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import coil3.compose.AsyncImage
import events.EventType
import events.PopupActionType
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.isWebUrl
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope

/**
 * Draws one popup as a modal bottom sheet with a themed background image, a close button and one
 * button for each action. A SKIP action calls onNegative and any other action type calls
 * onPositive, each passing state.type.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EventPopup(
    state: PopupUiState,
    onPositive: (EventType?) -> Unit,
    onNegative: (EventType?) -> Unit,
) {
    val popup = state.popup
    // The flag is keyed on state.id and saved across recreation. A closed popup therefore stays
    // closed after a configuration change, while a popup with a different id starts out visible
    // again.
    var visible by rememberSaveable(state.id) { mutableStateOf(true) }

    // Once the flag is cleared, the sheet leaves composition on the next recomposition.
    if (!visible) {
        return
    }

    // skipPartiallyExpanded opens the sheet straight to full height. confirmValueChange answers
    // false to every proposed change of sheet value.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { false }
    )
    
    // A dismiss request only clears visible and calls neither callback, so the event is not marked
    // seen.
    ModalBottomSheet(
        onDismissRequest = { visible = false },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // Clearing visible before the hide animation makes the next recomposition remove the sheet
        // whatever the animation does. The coroutine is needed because hide() suspends.
        val hide: () -> Unit = {
            coroutineScope.launch {
                visible = false
                sheetState.hide()
            }
        }
        val isLightTheme = isLightTheme()
        // Each image has a light and a dark variant, and the current theme picks one.
        val background = if (isLightTheme) popup.background.light else popup.background.dark
        val icon = if (isLightTheme) popup.icon.light else popup.icon.dark

        // The padding comes before the background, so the rounded card is drawn 16 dp inside the
        // sheet's edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .background(MaterialTheme.colorScheme.background, RoundedCornerShape(16.dp)),
        ) {
            // matchParentSize sizes the image to the Box after the Column has been measured, so
            // the background never enlarges the card. The same corner shape clips the image.
            AsyncImage(
                model = background,
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop,
            )
            // The close button only hides the sheet and reports nothing, just like a dismiss
            // request.
            IconButton(onClick = hide, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            Column(
                modifier = Modifier.padding(horizontal = 32.dp).padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AsyncImage(model = icon, contentDescription = null, modifier = Modifier.size(128.dp))
                Text(text = popup.title, style = MaterialTheme.typography.titleLarge)
                Text(text = popup.desc, style = MaterialTheme.typography.bodyMedium)
                // Actions are drawn in list order. Every type other than SKIP gets a filled button
                // that counts as positive, and every button hides the sheet before calling back.
                popup.actions.forEach { action ->
                    when (action.type) {
                        PopupActionType.SKIP -> TextButton(
                            onClick = { hide(); onNegative(state.type); },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(action.text.capitalize()) }

                        else -> Button(
                            onClick = { hide(); onPositive(state.type); },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(action.text.capitalize()) }
                    }
                }
            }
        }
    }
}

@Composable
fun EventPopups() {
    val eventViewModel: MonthlyEventViewModel = koinViewModel()
    val popups = eventViewModel.state.collectAsStateWithLifecycle().value
    // With no popups the function returns before a navigator is created.
    if (popups.isEmpty()) {
        return
    }
    val eventNavigator = rememberEventNavigator(EventDisplayType.Popup)
    // The callbacks ignore their EventType argument and use the popup captured by the loop
    // instead. A positive action tracks the event, marks it seen, then navigates with continueUrl,
    // falling back to the popup id when that is null. A negative action only marks it seen.
    popups.forEach { popup ->
        EventPopup(
            state = popup,
            onPositive = {
                EventTracking.track(
                    TrackEvent.CustomEvent("popup_activity"),
                    AnalyticsProvider.Firebase
                ) {
                    // The Firebase event carries the popup id under the key value.
                    put("value", popup.id)
                }
                eventViewModel.markEventSeen(popup.id)
                eventNavigator(popup.continueUrl ?: popup.id)
            },
            onNegative = { eventViewModel.markEventSeen(popup.id) },
        )
    }
}

// Upper-cases the first character, leaving the rest unchanged.
private fun String.capitalize(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

/**
 * Builds a click handler that maps a continue URL or event id to a destination. The source
 * argument only changes the pathway value tracked for report links.
 */
@Composable
fun rememberEventNavigator(source: EventDisplayType): (String) -> Unit {
    val context = LocalContext.current
    val scope = currentKoinScope()
    // Outside of previews the view model is shared with the hosting activity found in the context chain.
    val viewModelStoreOwner = if (!LocalInspectionMode.current) {
        // The chain is unwrapped through baseContext one link at a time, stopping at the first
        // ViewModelStoreOwner. If the chain has none, or a preview has no local owner, the elvis
        // operator throws.
        generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        LocalViewModelStoreOwner.current
    } ?: throw IllegalStateException("No ViewModelStoreOwner found in the context chain")
    val navigateViewModel: DrawerViewModel = koinViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        scope = scope,
    )
    // The handler is remembered without keys, so it keeps the context, view model and source from
    // the first composition. The checks run in order and the first substring match wins. For
    // example, a string containing both test-report and /invite goes to the personality intro.
    return remember {
        { urlOrId: String ->
            Logging.logger("Quin.EventPopups").info("Event clicked: $urlOrId")
            if (urlOrId.contains("test-report")) {
                val reportPathway = when (source) {
                    EventDisplayType.Popup -> "report_entry_popup"
                    EventDisplayType.Event -> "report_entry_event"
                }
                // Report and invite links log a click before routing, while tarot and skin links
                // route without tracking.
                EventTracking.track(TrackEvent.Click) {
                    put("btn", "report_entry")
                    put("pathway", reportPathway)
                }
                navigateViewModel.requestRoute(PersonalityRoutes.PersonalityIntroRoute)
            } else if (urlOrId.contains("your-tarot-cards")) {
                navigateViewModel.requestRoute(PhotoTarotNavigationRoute.PhotoTarotRoot)
            } else if (urlOrId.contains("/invite")) {
                EventTracking.track(TrackEvent.Click) {
                    put("btn", "invite_friends")
                    put("page_name", "invitation_popup")
                }
                navigateViewModel.requestRoute(AppRoute.Invitation)
            } else if (urlOrId.contains("/new-tarot-card")) {
                navigateViewModel.requestRoute(SkinNavigationRoute.SkinMallRoute())
            } else if (urlOrId.isWebUrl()) {
                WebViewActivity.start(context, urlOrId)
            } else {
                Logging.logger("Quin.EventPopups").error("Failed to open event url: $urlOrId")
            }
        }
    }
}
