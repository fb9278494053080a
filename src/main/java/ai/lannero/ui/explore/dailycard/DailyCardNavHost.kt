/*
 * Runs the daily tarot card flow as a nested navigation graph of shuffle, drawing, reading and
 * sharing steps. One DailyCardViewModel, resolved above the graph, decides the start step from
 * whether a card already exists for the date. It also carries the card chosen on the drawing step
 * to the reading step through its selectedCard property. An inner controller moves between the
 * steps, while the caller's navController is used only to leave the flow or open the paywall.
 * Dates travel in routes as strings and are parsed back with CalendarDate.fromString, so toString
 * and fromString must round-trip.
 */
package ai.lannero.ui.explore.dailycard

import datetime.CalendarDate
import datetime.fromString
import ai.lannero.common.DisabledImageLoaderHardwareEffect
import ai.lannero.ui.explore.dailycard.drawing.DailyCardDrawingScreen
import ai.lannero.ui.explore.dailycard.drawing.DrawingViewModel
import ai.lannero.ui.explore.dailycard.reading.DailyCardReadingScreen
import ai.lannero.ui.explore.dailycard.sharing.DailyCardShareViewModel
import ai.lannero.ui.explore.dailycard.sharing.SharingCardScreen
import ai.lannero.ui.explore.model.DailyCardBasicInfo
import ai.lannero.ui.router.AppRoute
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import androidx.navigation.toRoute
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.utils.DateFactory
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.TarotCardChoice

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun DailyCardNavHost(
    initDate: CalendarDate = DateFactory.now(),
    navController: NavController,
    onStartConversationWithRole: () -> Unit,
) {
    // Resolved here, outside every composable destination, so all destinations below work with
    // this same instance rather than each getting their own; the drawing step writes selectedCard
    // and the reading step reads it.
    val shareViewModel: DailyCardViewModel =
        koinViewModel<DailyCardViewModel>(
            parameters = { parametersOf(initDate) },
        )
    // A null value means it is not yet known, and it keeps the progress indicator up; true or
    // false then picks the start route below.
    val hasVisited by shareViewModel.hasCardFlow.collectAsStateWithLifecycle()

    // Loading until it is known whether today's card was already drawn
    ProgressIndicatorLayout(isLoading = hasVisited == null) {
        SharedTransitionLayout {
            val innerNavController = rememberNavController()
            // For example, hasVisited == true opens straight on the reading of initDate, while
            // false or a still-null value builds the shuffle route for that date. The shuffle
            // route is built with only a date here, so its requireCharge takes the route's
            // default.
            val startDestination =
                if (hasVisited == true) {
                    DailyCardReadingRoute(initDate.toString())
                } else {
                    DailyCardShuffleRoute(initDate.toString())
                }
            NavHost(
                navController = innerNavController,
                startDestination = startDestination,
                modifier = Modifier,
            ) {
                composable<DailyCardShuffleRoute> {
                    val route = it.toRoute<DailyCardShuffleRoute>()

                    // The first callback leaves the whole flow through the outer controller. The
                    // second advances to drawing and forwards the date and requireCharge
                    // unchanged.
                    DailyCardShufflingScreen(
                        {
                            navController.popBackStack()
                        },
                        {
                            innerNavController.navigate(DailyCardDrawingRoute(route.date, route.requireCharge))
                        },
                    )
                }

                composable<DailyCardDrawingRoute> {
                    val route = it.toRoute<DailyCardDrawingRoute>()
                    // Each drawing entry gets a DrawingViewModel for the date parsed from its own
                    // route.
                    val viewModel =
                        koinViewModel<DrawingViewModel>(parameters = { parametersOf(CalendarDate.fromString(route.date)) })
                    val currentState by viewModel.uiState.collectAsStateWithLifecycle()
                    // isTipsShow is re-read from isDrawn() on every recomposition. In onCompleted,
                    // selectedCard is assigned before navigating so that the reading destination
                    // finds the new card when it composes. The date is persisted, and the shared
                    // view model's date is updated before the reading route is pushed.
                    DailyCardDrawingScreen(
                        state = currentState,
                        isTipsShow = viewModel.isDrawn(),
                        routeAnimatedScope = this@composable,
                        onTipsHide = {
                            viewModel.resetDrawnFlag(it)
                        },
                        popBack = {
                            innerNavController.popBackStack()
                        },
                        onCompleted = { selectedCard ->
                            shareViewModel.selectedCard = selectedCard
                            viewModel.persistDate()
                            shareViewModel.setDate(CalendarDate.fromString(route.date))
                            innerNavController.navigate(
                                DailyCardReadingRoute(route.date),
                                if (route.requireCharge) {
                                    // A charged redraw is assumed to have started from an existing
                                    // reading entry. popUpTo removes the shuffle and drawing
                                    // entries above that reading entry but keeps it, and
                                    // launchSingleTop then stops a second copy from being stacked.
                                    // For example, Reading, Shuffle, Drawing becomes a single
                                    // Reading.
                                    navOptions {
                                        popUpTo<DailyCardReadingRoute> { inclusive = false }
                                        launchSingleTop = true
                                    }
                                } else {
                                    // Without a charge, the new reading entry is simply pushed on
                                    // top of the shuffle and drawing entries, which stay on the
                                    // back stack.
                                    null
                                },
                            )
                        },
                    )
                }

                composable<DailyCardReadingRoute> {
                    val args = it.toRoute<DailyCardReadingRoute>()
                    // The card shown comes from shareViewModel.selectedCard, which only the
                    // drawing destination in this host assigns. onDrawCard restarts at the shuffle
                    // step with the given date and charge flag. Back and paywall use the outer
                    // controller.
                    DailyCardReadingScreen(
                        date = CalendarDate.fromString(args.date),
                        fullDailyCard = shareViewModel.selectedCard,
                        dailyCardViewModel = shareViewModel,
                        onStartConversationWithRole = onStartConversationWithRole,
                        onShare = { basicInfo ->
                            innerNavController.navigate(
                                DailyCardSharingRoute(
                                    date = basicInfo.date,
                                    affirmation = basicInfo.affirmation,
                                    cardType = basicInfo.tarotCard.card,
                                    isReversed = basicInfo.tarotCard.isReversed,
                                    cardDescription = basicInfo.cardDescription,
                                    explain = basicInfo.explain,
                                ),
                            )
                        },
                        onDrawCard = { currentDate: CalendarDate, requireChareg: Boolean ->
                            innerNavController.navigate(DailyCardShuffleRoute(currentDate.toString(), requireChareg))
                        },
                        toPaywall = {
                            navController.navigate(AppRoute.Paywall("daily-tarot", true))
                        },
                        popBack = {
                            navController.popBackStack()
                        },
                    )
                }

                composable<DailyCardSharingRoute> {
                    val args = it.toRoute<DailyCardSharingRoute>()
                    // The route holds only flat fields, so the card choice is rebuilt here from
                    // cardType and isReversed before being handed to the sharing view model.
                    val cardBasicInfo =
                        DailyCardBasicInfo(
                            date = args.date,
                            affirmation = args.affirmation,
                            tarotCard = TarotCardChoice(args.cardType, args.isReversed),
                            cardDescription = args.cardDescription,
                            explain = args.explain,
                        )

                    val sharingViewModel = koinViewModel<DailyCardShareViewModel>(parameters = { parametersOf(cardBasicInfo) })
                    val shareUiState by sharingViewModel.state.collectAsStateWithLifecycle()
                    DisabledImageLoaderHardwareEffect()
                    // The trailing callback pops only the inner stack, which returns to the
                    // reading entry that opened sharing.
                    SharingCardScreen(shareUiState) {
                        innerNavController.popBackStack()
                    }
                }
            }
        }
    }
}
