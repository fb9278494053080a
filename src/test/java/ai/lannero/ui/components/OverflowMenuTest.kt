/*
 * Renders OverflowMenu in a compose rule hosted by HostActivityRule and checks how the item count
 * shapes it. Two items sit behind a button described as MoreVert, and a disabled one does nothing
 * when chosen. A single item shows only its icon as a button, and an empty menu shows no button.
 * MenuItemCollector keeps items in the order they were added.
 */
package ai.lannero.ui.components

import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import ai.lannero.ui.HostActivityRule
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverflowMenuTest {
    private val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)

    @Test
    fun twoItemsOpenAMenuAndTheChosenItemRunsOnce() {
        val clicked = mutableListOf<String>()
        rule.setContent {
            OverflowMenu {
                menuItem(icon = { Text("i1") }, text = { Text("Share") }, onClick = { clicked += "share" })
                menuItem(enabled = false, icon = { Text("i2") }, text = { Text("Delete") }, onClick = { clicked += "delete" })
            }
        }
        // While the menu is closed, its item labels are not in the tree.
        rule.onAllNodesWithText("Share").assertCountEquals(0)
        // MoreVert is the content description of the button that opens the menu.
        rule.onNodeWithContentDescription("MoreVert").performClick()
        rule.onNodeWithText("Share").performClick()
        assertEquals(listOf("share"), clicked)
        // Choosing an item closes the menu
        rule.onAllNodesWithText("Share").assertCountEquals(0)
        rule.onNodeWithContentDescription("MoreVert").performClick()
        rule.onNodeWithText("Delete").performClick()
        // Delete is disabled, so choosing it adds nothing and the list still holds only the first
        // click.
        assertEquals(listOf("share"), clicked)
    }

    @Test
    fun oneItemIsItsOwnButtonAndNoneShowsNothing() {
        var clicks = 0
        rule.setContent {
            OverflowMenu { menuItem(icon = { Text("only") }, text = { Text("Label") }, onClick = { clicks++ }) }
            // An OverflowMenu with no items, composed next to the single-item one.
            OverflowMenu { }
        }
        rule.onAllNodesWithContentDescriptionCount("MoreVert", 0)
        // Neither menu shows a MoreVert button, and the single item's label is not shown; only its
        // icon acts as the button.
        rule.onAllNodesWithText("Label").assertCountEquals(0)
        rule.onNodeWithText("only").performClick()
        assertEquals(1, clicks)
    }

    /**
     * Counts nodes by content description, so the assertion can expect zero matches.
     */
    private fun androidx.compose.ui.test.junit4.ComposeContentTestRule.onAllNodesWithContentDescriptionCount(d: String, n: Int) =
        onAllNodes(androidx.compose.ui.test.hasContentDescription(d)).assertCountEquals(n)

    @Test
    fun collectorKeepsItemsInDeclarationOrder() {
        val collector = MenuItemCollector()
        collector.menuItem(icon = {}, text = {}, onClick = {})
        collector.menuItem(enabled = false, icon = {}, text = {}, onClick = {})
        // enabled defaults to true; the two items come back in the order they were added.
        assertEquals(listOf(true, false), collector.items.map { it.isEnabled })
    }
}
