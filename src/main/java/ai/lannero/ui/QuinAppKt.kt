/*
 * Builds the app's root Compose navigation graph. QuinApp hosts a NavHost that starts at
 * AppRoute.Main and maps each typed route to its screen; most screens pop the back stack from
 * their close callback, and feature graphs add their own destinations through builder extensions.
 * The Conversation destination first runs ConsumeLaunchArgumentsEffect. That effect reads pending
 * launch arguments from a DrawerViewModel held by a context-level owner, turns them into the
 * parameters that create the conversation view models, and then consumes the arguments once to
 * start a draw for monthly events.
 */
package ai.lannero.ui

import ai.lannero.ui.account.invitation.InvitationCodeScreen
import ai.lannero.ui.conversation.ConversationRequest
import ai.lannero.ui.conversation.ConversationScreen
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.chat.ChatSource
import ai.lannero.ui.conversation.chat.SuggestedQuestionsViewModel
import ai.lannero.ui.conversation.rememberStartDrawCardHelper
import ai.lannero.ui.divination.TarotMasterGreetingScreen
import ai.lannero.ui.draw.DrawCardScreen
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.event.EventViewModel
import ai.lannero.ui.explore.StoryInfo
import ai.lannero.ui.explore.StoryScreen
import ai.lannero.ui.explore.dailycard.DailyCardNavHost
import ai.lannero.ui.history.AllHistoryScreen
import ai.lannero.ui.inappmessage.InAppMessageScreen
import ai.lannero.ui.invitation.InvitationDialog
import ai.lannero.ui.invitation.InvitationInputScreen
import ai.lannero.ui.invitation.InvitationScreen
import ai.lannero.ui.main.MainScreen
import ai.lannero.ui.paywall.addPaywallGraph
import ai.lannero.ui.paywall.discount520.Paywall520Effects
import ai.lannero.ui.personality.navigation.personalityGraph
import ai.lannero.ui.reading.components.rememberTarotRole
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.settings.FAQScreen
import ai.lannero.ui.settings.about.AboutScreen
import ai.lannero.ui.settings.profile.addAccountProfileGraph
import ai.lannero.ui.skin.navigation.skinGraph
import ai.lannero.ui.spread.SpreadDeskListScreen
import ai.lannero.ui.yourtarot.addPhotoTarotDestinations

import android.content.ContextWrapper

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute

import kotlinx.datetime.LocalDate

import ai.lannero.navigation.DivinationSelection

import net.fenbevo.donut.common.track.TrackExposure

import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

import tech.cylato.api.ReadingTopic
import tech.cylato.api.reading.model.TarotRole

@Composable
fun QuinApp(
    app: QuinAppState,
    modifier: Modifier = Modifier
) {
    val navController = app.navController

    // Sits outside NavHost, so it stays in composition while QuinApp does, whatever destination is
    // current, and it shares the same controller.
    Paywall520Effects(navController = navController)

    NavHost(
        navController = navController,
        startDestination = AppRoute.Main,
        modifier = modifier
    ) {
        composable<AppRoute.Main> {
            MainScreen(app = app)
        }

        composable<AppRoute.StoryRoute> { backStackEntry ->
            TrackExposure("story_appear", "story_disappear")
            // toRoute decodes the typed route's arguments from this back stack entry; its fields
            // are copied one to one into StoryInfo.
            val route: AppRoute.StoryRoute = backStackEntry.toRoute()
            StoryScreen(
                StoryInfo(
                    sid = route.sid,
                    title = route.title,
                    likes = route.likes,
                    hasLiked = route.hasLiked
                )
            ) {
                navController.popBackStack()
            }
        }

        composable<AppRoute.Conversation> {
            // Runs first in this destination because Koin uses constructor parameters only when a
            // view model is first created in a store, so any later lookup of the same types in
            // this entry's store gets the instances built here.
            ConsumeLaunchArgumentsEffect(navController)
            // A single helper instance is passed to the conversation, spread list and draw card
            // screens, so all three work on the same controller.
            val startDrawCardHelper = rememberStartDrawCardHelper(navController)
            // onOpenDrawer pops this Conversation entry, which returns to whatever destination
            // pushed it.
            ConversationScreen(
                drawController = startDrawCardHelper,
                onOpenDrawer = { navController.popBackStack() }
            )
            SpreadDeskListScreen(
                drawController = startDrawCardHelper
            )
            // 抽卡页面
            DrawCardScreen(
                drawController = startDrawCardHelper
            ) {
                navController.popBackStack()
            }
            InvitationDialog()
            InvitationInputScreen() {
                // Pushes the Invitation destination on top of Conversation instead of popping.
                navController.navigate(AppRoute.Invitation)
            }
        }

        composable<AppRoute.TarotMasterGreeting> { backStackEntry ->
            val route: AppRoute.TarotMasterGreeting = backStackEntry.toRoute()
            val role by rememberTarotRole(route.tarotRoleId)
            // onContinue pops the greeting inclusively without saving state, so it is not left
            // under the new conversation, and only then launches the conversation with the
            // resolved role.
            TarotMasterGreetingScreen(
                role = role,
                onContinue = {
                    navController.popBackStack<AppRoute.TarotMasterGreeting>(inclusive = true, saveState = false)
                    app.conversationNavigator.launchNewConversationWithTarotMaster(role)
                },
                onBack = { navController.popBackStack() }
            )
        }

        composable<AppRoute.AllHistory> {
            AllHistoryScreen(conversationLauncher = app.conversationNavigator) { navController.popBackStack() }
        }

        composable<AppRoute.FAQ> {
            FAQScreen {
                navController.popBackStack()
            }
        }

        composable<AppRoute.About> {
            AboutScreen {
                navController.popBackStack()
            }
        }

        composable<AppRoute.InputInvitationCode> {
            InvitationCodeScreen {
                navController.popBackStack()
            }
        }

        composable<AppRoute.Invitation> {
            InvitationScreen {
                navController.popBackStack()
            }
        }

        composable<AppRoute.InAppMessageRoute> {
            InAppMessageScreen {
                navController.popBackStack()
            }
        }

        addPaywallGraph(navController)

        addAccountProfileGraph(navController)

        composable<AppRoute.ExplorerDailyCard> { backStackEntry ->
            val route: AppRoute.ExplorerDailyCard = backStackEntry.toRoute()
            // LocalDate.parse expects an ISO date such as 2024-03-01; a malformed startDate throws
            // while this destination composes.
            val calendar = LocalDate.parse(route.startDate)
            DailyCardNavHost(calendar, navController) {
                app.conversationNavigator.launchNewConversationWithTarotMaster(TarotRole.defaultRole())
            }
        }

        // The function reference resolves to the no-argument popBackStack overload and serves as
        // the shared back action.
        addPhotoTarotDestinations(navController, app.conversationNavigator, navController::popBackStack)

        personalityGraph(navController)

        skinGraph(navController)
    }
}

@Composable
fun ConsumeLaunchArgumentsEffect(navController: NavHostController) {
    // 沿 Context 包装链查找第一个 ViewModelStoreOwner
    val viewModelStoreOwner: ViewModelStoreOwner =
        if (!LocalInspectionMode.current) {
            // Walks each Context through ContextWrapper.baseContext until one is a
            // ViewModelStoreOwner, so DrawerViewModel comes from that owner's store rather than
            // this back stack entry's store. In inspection mode the local owner is used instead,
            // and if neither yields an owner this fails with error.
            generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
                .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
        } else {
            LocalViewModelStoreOwner.current
        } ?: error("No ViewModelStoreOwner found in the context chain")

    val navigationViewModel: DrawerViewModel = koinViewModel(viewModelStoreOwner = viewModelStoreOwner)

    // Defaults are a new conversation with the default role's id and no template; each branch
    // below overrides one or both.
    var initConversationData: ConversationRequest =
        ConversationRequest.NewConversation(TarotRole.defaultRole().id)
    var initTemplate: ChatSource? = null

    // Only reads the arguments here. For example, CategorySelection sets just the template,
    // PhotoTarotSelection sets both, and null keeps the default conversation with the GENERAL
    // category template.
    when (val arguments = navigationViewModel.launchArguments) {
        is DivinationSelection.CategorySelection -> {
            initTemplate = ChatSource.FromCategory(arguments.topic)
        }
        is DivinationSelection.ExistingDivinationSelection -> {
            initConversationData = ConversationRequest.ExistingConversation(arguments.item, arguments.content)
        }
        is DivinationSelection.TarotMasterSelection -> {
            initConversationData = ConversationRequest.NewConversation(arguments.roleId)
        }
        is DivinationSelection.PhotoTarotSelection -> {
            initConversationData = ConversationRequest.PhotoTarotConversation(arguments.card)
            initTemplate = ChatSource.FromTask(arguments.card.id)
        }
        is DivinationSelection.MonthEventSelection -> {
            val eventInfo = arguments.eventInfo
            // recommendQuestion and patternData are asserted non-null, so a missing one throws
            // during composition, while a null pattern is passed on as an empty string.
            initConversationData = ConversationRequest.EventConversation(
                eventInfo.recommendQuestion!!,
                eventInfo.pattern ?: "",
                eventInfo.patternData!!,
                eventInfo.id,
            )
        }
        null -> {
            initTemplate = ChatSource.FromCategory(ReadingTopic.GENERAL)
        }
    }

    // The parameters apply only when this view model is created; on recomposition the stored
    // instance is returned and the recomputed initConversationData is ignored.
    val divinationViewModel: DivinationViewModel = koinViewModel(parameters = { parametersOf(initConversationData) })
    val cardDrawViewModel: DrawCardViewModel = koinViewModel()
    val eventViewModel: EventViewModel = koinViewModel()
    val context = LocalContext.current

    // The result is discarded; the call only creates SuggestedQuestionsViewModel with initTemplate
    // in this entry's store.
    koinViewModel<SuggestedQuestionsViewModel>(parameters = { parametersOf(initTemplate) })

    // Keyed on Unit, so it runs once each time this destination enters composition. The value
    // returned by consumeLaunchArguments, not the one read above, decides whether a draw starts,
    // and only MonthEventSelection starts one.
    LaunchedEffect(Unit) {
        val arguments = navigationViewModel.consumeLaunchArguments()
        if (arguments is DivinationSelection.MonthEventSelection) {
            // Inside the action the draw is resolved first, the monthly event is consumed only
            // after a destination exists, and prepareDraw is called last with that destination.
            divinationViewModel.drawCards(
                context = context,
                action = { request, spread, prepareDraw ->
                    val destination = cardDrawViewModel.drawCard(request, spread)
                    if (destination == null) {
                        // With no destination the Conversation entry is popped and the action
                        // returns early, so the event is not consumed and prepareDraw never runs.
                        navController.popBackStack()
                        return@drawCards
                    }

                    eventViewModel.consumeMonthlyEvent(arguments.eventInfo.id)

                    prepareDraw(destination)
                }
            )
        }
    }
}
