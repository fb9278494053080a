/*
 * Checks that the app's type-safe routes carry their arguments through Navigation Compose. host
 * builds a NavHost with one destination for each route, each showing its decoded arguments as
 * text, and keeps the controller in nav for the tests to drive. Tests navigate inside runOnIdle
 * and check the shown text. They also compare routes decoded back from the back stack, including
 * after popping.
 */
package ai.lannero.ui.router

import ai.lannero.ui.HostActivityRule
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRouteTest {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    /**
     * host sets this inside the composition, so it can only be used after host has run.
     */
    private lateinit var nav: NavHostController

    private fun host() = rule.setContent {
        nav = rememberNavController()
        NavHost(nav, startDestination = AppRoute.Main) {
            composable<AppRoute.Main> { Text("main") }
            composable<AppRoute.Paywall> {
                val route = it.toRoute<AppRoute.Paywall>()
                // Lists source, forSpread and onlyAddOn in that order, so Paywall(source =
                // "settings") reads "paywall settings false false".
                Text("paywall ${route.source} ${route.forSpread} ${route.onlyAddOn}")
            }
            composable<AppRoute.StoryRoute> {
                val route = it.toRoute<AppRoute.StoryRoute>()
                Text("story ${route.sid} ${route.title} ${route.likes} ${route.hasLiked}")
            }
            composable<AppRoute.ExplorerDailyCard> { Text("daily ${it.toRoute<AppRoute.ExplorerDailyCard>().startDate}") }
            composable<AppRoute.TarotMasterGreeting> { Text("greeting ${it.toRoute<AppRoute.TarotMasterGreeting>().tarotRoleId}") }
        }
    }

    @Test
    fun argumentsReachTheDestinationAndSurviveGoingBack() {
        host()
        // The second positional argument sets forSpread, and onlyAddOn keeps its default.
        rule.runOnIdle { nav.navigate(AppRoute.Paywall("daily-tarot", true)) }
        rule.onNodeWithText("paywall daily-tarot true false").assertExists()

        // The title mixes &, /, % and ? to show these characters survive being encoded into the
        // route.
        val story = AppRoute.StoryRoute(sid = "s-1", title = "Love & luck / 50% ?", likes = 7, hasLiked = true)
        rule.runOnIdle { nav.navigate(story) }
        rule.onNodeWithText("story s-1 Love & luck / 50% ? 7 true").assertExists()
        // Decoding the back-stack entry must give back a StoryRoute equal to the one navigated to,
        // every field intact.
        rule.runOnIdle { assertEquals(story, nav.currentBackStackEntry!!.toRoute<AppRoute.StoryRoute>()) }

        // Going back must restore the paywall's arguments from its saved entry.
        rule.runOnIdle { nav.popBackStack() }
        rule.onNodeWithText("paywall daily-tarot true false").assertExists()
        rule.runOnIdle {
            // Equality with a Paywall built by name shows that onlyAddOn kept its default, false.
            assertEquals(AppRoute.Paywall("daily-tarot", forSpread = true), nav.currentBackStackEntry!!.toRoute<AppRoute.Paywall>())
        }
    }

    @Test
    fun defaultsAndSingleArgumentRoutes() {
        host()
        rule.runOnIdle { nav.navigate(AppRoute.Paywall(source = "settings")) }
        rule.onNodeWithText("paywall settings false false").assertExists()
        rule.runOnIdle { nav.navigate(AppRoute.ExplorerDailyCard("2025-02-19")) }
        rule.onNodeWithText("daily 2025-02-19").assertExists()
        rule.runOnIdle { nav.navigate(AppRoute.TarotMasterGreeting(tarotRoleId = "Iris")) }
        rule.onNodeWithText("greeting Iris").assertExists()
        // Pops every destination above Main but keeps Main itself.
        rule.runOnIdle { nav.popBackStack(AppRoute.Main, inclusive = false) }
        rule.onNodeWithText("main").assertExists()
    }
}
