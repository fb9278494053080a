/*
 * Checks that the resource id holders resolve to real resources under Robolectric. The first test
 * sends each numeric id through getString and checks one rendered text exactly. The second test
 * compares the named members with lookups by name, with known strings, with a formatted count,
 * with a text array and with a resource type.
 */
package ai.lannero.ui.conversation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.ResourceIds

@RunWith(RobolectricTestRunner::class)
class ResourceHoldersTest {
    /**
     * The application context resolves the app's own strings, arrays and drawables.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun numericIdsTheCodeReadsResolveToStrings() {
        val ids = listOf(
            ConversationResourceIds.conversationResourceIdA6, ConversationResourceIds.conversationResourceIdB6,
            ConversationResourceIds.conversationResourceIdC6, ConversationResourceIds.conversationResourceIdD6,
            ConversationResourceIds.conversationResourceIdLowerL, ConversationResourceIds.conversationResourceIdLowerK,
            ConversationResourceIds.conversationResourceIdW1, ConversationResourceIds.conversationResourceIdX1,
            ConversationResourceIds.conversationResourceIdB0, ConversationResourceIds.conversationResourceIdLowerD,
            ConversationResourceIds.conversationResourceIdLowerC1, ConversationResourceIds.conversationResourceIdLowerD1,
            ConversationResourceIds.conversationResourceIdLowerG0, ConversationResourceIds.conversationResourceIdLowerI0,
            ConversationResourceIds.conversationResourceIdLowerF0, ConversationResourceIds.conversationResourceIdLowerH0,
        )
        // Every id must resolve to a non-blank string once formatted with "Pro", and strings
        // without a placeholder ignore the extra argument. The failure message prints the id in
        // hex, so it names the id that failed.
        ids.forEach { assertTrue("0x%x".format(it), context.getString(it, "Pro").isNotBlank()) }
        assertEquals("You have the Pro plan", context.getString(ConversationResourceIds.conversationResourceIdD6, "Pro"))
    }

    @Test
    fun namedMembersPointAtTheResourceOfTheirName() {
        // The lookup by name returns 0 when no string "save" exists, so this also fails if that
        // resource is missing.
        assertEquals(context.resources.getIdentifier("save", "string", context.packageName), ConversationResourceIds.save)
        assertEquals("The Fool", context.getString(ResourceIds.theFool))
        assertEquals("Ace of Cups", context.getString(ResourceIds.aceOfCups))
        // The argument 3 fills the count placeholder, giving "Pick 3 cards".
        assertEquals("Pick 3 cards", context.getString(ConversationResourceIds.selectCardsFormat, 3))
        assertTrue(context.resources.getTextArray(ConversationAttrs.loadingTexts).isNotEmpty())
        // The placeholder image is only checked to be a drawable, not checked for its content.
        assertEquals("drawable", context.resources.getResourceTypeName(ConversationResources.placeholderImage))
    }
}
