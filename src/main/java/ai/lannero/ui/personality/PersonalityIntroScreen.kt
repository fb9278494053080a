/*
 * Shows the personality test intro as a web page, with a back bar holding history and share
 * actions and a start button pinned to the bottom. Pressing start only sets a local flag, and the
 * view model's state decides what follows. A NewTestState goes straight to a new test. A
 * ResumeState opens a dialog offering to start over or resume the stored test id. A LoadingState
 * shows a progress overlay until the state changes. Each dialog exit, and a back press while the
 * flag is set, clears the flag and returns the screen to idle.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.components.WebContent
import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBar
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.appconfig.WebUrls
import net.fenbevo.donut.common.exts.release
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import org.koin.androidx.compose.koinViewModel

@Composable
fun PersonalityIntroScreen(
    onHistoryClick: () -> Unit,
    onShareClick: () -> Unit,
    onStartNewTest: () -> Unit,
    onResumeTest: (String) -> Unit,
    onBackClick: () -> Unit,
) {
    val personalityIntroViewModel = koinViewModel<PersonalityIntroViewModel>()
    // Collected with lifecycle awareness, so state updates stop arriving while the screen is below
    // STARTED.
    val state by personalityIntroViewModel.uiState().collectAsStateWithLifecycle()

    // Held with remember rather than rememberSaveable, so a configuration change resets it to
    // false and drops a pending start.
    var startTest by remember {
        mutableStateOf(false)
    }

    // Keying the effect on this boolean makes onStartNewTest fire once per false-to-true change,
    // not on every recomposition. For example, tapping start during LoadingState gives false; when
    // the state later becomes NewTestState the key flips to true and the effect runs.
    val goToNewTest = state is NewTestState && startTest
    LaunchedEffect(goToNewTest) {
        if (goToNewTest) {
            onStartNewTest()
        }
    }

    if (state is ResumeState && startTest) {
        // Without a test id to resume there is nothing to show on this pass
        val testId = (state as? ResumeState)?.testId ?: return
        // Confirm starts a new test and cancel resumes the stored test id. Both log the same
        // "report_start" event to Firebase and clear the flag before navigating.
        showConfirmDialog(
            title = null,
            content = {},
            confirmText = stringResource(ConversationResourceIds.dialogConfirm),
            dismissText = stringResource(ConversationResourceIds.dialogCancel),
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false),
            onDismiss = { startTest = false },
            onConfirm = {
                startTest = false
                EventTracking.track(TrackEvent.NamedEvent("report_start"), AnalyticsProvider.Firebase)
                onStartNewTest()
            },
            onCancel = {
                startTest = false
                EventTracking.track(TrackEvent.NamedEvent("report_start"), AnalyticsProvider.Firebase)
                onResumeTest(testId)
            }
        )
    }

    // The overlay appears only after the user has tapped start, so loading that happens before any
    // tap shows no indicator.
    ProgressIndicatorLayout(
        Modifier.fillMaxSize(),
        isLoading = state is LoadingState && startTest
    ) {
        // The 64dp top padding, added after the status bar inset, keeps the page below the app bar
        // that is drawn over it at the top.
        WebContent(
            url = WebUrls.getIntroUrlWithLang(),
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .padding(top = 64.dp),
            onRelease = { webView -> webView.release() }
        )
        BackAppBar(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().align(Alignment.TopCenter),
            title = {},
            onNavigationIconClick = onBackClick,
            actions = {
                IconButton(onClick = onHistoryClick) {
                    Icon(
                        imageVector = Icons.Outlined.History,
                        contentDescription = null,
                    )
                }
                IconButton(onClick = onShareClick) {
                    Icon(
                        imageVector = Icons.Outlined.Share,
                        contentDescription = "share"
                    )
                }
            }
        )
        // The click logs a Mixpanel button event and sets the flag. Navigation itself happens
        // later, through the effect or the dialog above.
        QuinTextButton(
            onClick = {
                EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.Mixpanel) {
                    put("btn", "report_start")
                }
                startTest = true
            },
            text = stringResource(ConversationResourceIds.startTest),
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp)
                .padding(bottom = 24.dp).height(56.dp).align(Alignment.BottomCenter),
        )
    }

    // A back press first cancels a pending start, including a loading overlay. Only a back press
    // with no pending start leaves the screen.
    BackHandler(
        onBack = {
            if (startTest) startTest = false else onBackClick()
        }
    )
}
