/*
 * Runs the onboarding flow as a Compose navigation graph: a greeting, an introduction, a begin
 * screen that starts sign-in, a question screen, a notification-time screen and a card-cover
 * screen. One OnboardingViewModel from Koin is shared by the later destinations and holds the
 * loading, question, card-cover and commit state. Wherever the next route depends on that state
 * (after sign-in, after the questions, before the card cover), the NavController is handed to the
 * view model to decide. Firebase analytics events are sent when screens appear and on key actions.
 * The flow ends when the card-cover screen's final callback marks onboarding completed and calls
 * onFinishOnboarding.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.account.AuthSignActivity
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.UserSession

@Composable
fun OnboardingNavigationHost(onFinishOnboarding: () -> Unit) {
    val navController = androidx.navigation.compose.rememberNavController()
    val context = LocalContext.current
    val viewModel: OnboardingViewModel = org.koin.androidx.compose.koinViewModel()
    val accountInfoProvider: UserSession = org.koin.compose.koinInject()

    // The launcher is registered during composition so it exists before any launch call, and its
    // result goes to the view model together with the NavController so it can pick the route after
    // sign-in.
    val launcher =
        androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {
            viewModel.handleActivityResult(it, navController)
        }
    NavHost(
        navController = navController, startDestination = OnboardingRoute.HelloQuin
    ) {
        composable<OnboardingRoute.HelloQuin> {
            // LaunchedEffect keyed on Unit logs the event once each time this destination enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                EventTracking.track(TrackEvent.CustomEvent("first_page_start"), AnalyticsProvider.Firebase)
            }
            HelloQuin {
                navController.navigate(OnboardingRoute.Introduction)
            }
        }
        composable<OnboardingRoute.Introduction> {
            IntroductionScreen {
                EventTracking.track(TrackEvent.CustomEvent("introduce_completed"), AnalyticsProvider.Firebase)
                navController.navigate(OnboardingRoute.Begin)
            }
        }
        composable<OnboardingRoute.Begin>() {
            BeginScreen(isLoading = viewModel.isLoading,
                onBack = {
                    navController.popBackStack()
                },
                onMockNewUserLogin = {
                    navController.navigate(OnboardingRoute.UserQuestion(true, "", "", "", ""))
                },
                onMockGoToCardCover = {
                    viewModel.navigateToCardCover(navController)
                },
                onContinue = {
                    fun startLogin() {
                        // The local startLogin function gives both branches below the same
                        // tracking and the same launch of AuthSignActivity.
                        EventTracking.track(TrackEvent.CustomEvent("begin_journey"), AnalyticsProvider.Firebase)
                        // 启动登录流程
                        val intent = android.content.Intent(context, AuthSignActivity::class.java)
                        launcher.launch(intent)
                    }
                    if (accountInfoProvider.isSignedIn()) {
                        Logging.getLogger("Onboarding")
                            .info("User is already signed in: ${accountInfoProvider.isSignedIn()}, ${accountInfoProvider.uid}")
                        viewModel.handleLoginEnd(false, navController) {
                            startLogin()
                        }
                    } else {
                        startLogin()
                    }
                })
        }
        composable<OnboardingRoute.UserQuestion>(enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)
            )
        }, popEnterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)
            )
        }) {
            // toRoute decodes the typed arguments of this back stack entry, which are passed to
            // the screen as its initial answers.
            val userQuestion = it.toRoute<OnboardingRoute.UserQuestion>()

            UserQuestionScreen(onBack = {
                navController.popBackStack()
            }, onContinue = { questionState ->
                viewModel.viewModelScope.launch {
                    viewModel.updateQuestionState(questionState)
                    viewModel.navigateToNextStep(navController)
                }
            }, userAnswer = userQuestion)
        }
        composable<OnboardingRoute.NotificationTime>(
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)
                )
            }, popEnterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300)
                )
            }) {
            // Both events are sent together once when the notification page appears.
            LaunchedEffect(Unit) {
                EventTracking.track(
                    TrackEvent.CustomEvent("notification_page_appear"),
                    AnalyticsProvider.Firebase
                )
                EventTracking.track(
                    TrackEvent.CustomEvent("onboarding_notification"),
                    AnalyticsProvider.Firebase
                )
            }
            NotificationTimeScreen() {
                viewModel.navigateToCardCover(navController)
            }
        }
        composable<OnboardingRoute.CardCover> {
            // State is read from the view model at composition. A null nickname is shown as an
            // empty string.
            val commitState = viewModel.commitState
            val nickname = viewModel.questionState.nickname
            CardCoverScreen(onBack = {
                navController.popBackStack()
            }, commitCardCover = { cardCover ->
                EventTracking.track(
                    TrackEvent.CustomEvent("choose_card"), AnalyticsProvider.Firebase
                ) {
                    // The chosen card's sortIndex is attached to the event as card_index.
                    put("card_index", cardCover.sortIndex)
                }
                viewModel.commitCardCover(cardCover)
            }, state = commitState, nickname = nickname ?: "", cardCover = viewModel.cardCoverState
            ) {
                // Onboarding is marked completed before the caller's finish callback runs.
                viewModel.markOnboardingCompleted()
                onFinishOnboarding()
            }
        }
    }
}
