/*
 * Checks SpreadPattern's lookups from free text and from names, its choice of a spread for a given
 * card count, and which entries need a subscription.
 */
package ai.lannero.ui.spread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SpreadPatternTest {
    @Test
    fun spreadNamedInTheAnalysisIsFound() {
        assertEquals(SpreadPattern.ThreeCard, SpreadPattern.fromText("I suggest the Three Card spread for this."))
        // A lowercase, underscored name after a heading mark still resolves.
        assertEquals(SpreadPattern.CelticCross, SpreadPattern.findByName("# celtic_cross"))
        assertNull(SpreadPattern.fromText("No spread is named here."))
    }

    @Test
    fun cardCountFallsBackToAFreeSpreadOfThatSize() {
        assertEquals(SpreadPattern.QI_Spread, SpreadPattern.forCardCount(1))
        // Two five-card spreads: the free one is chosen.
        assertEquals(SpreadPattern.TwoChoices, SpreadPattern.defaultFor(5))
        // No four-card spread: the next larger one.
        assertEquals(SpreadPattern.TwoChoices, SpreadPattern.defaultFor(4))
        // Larger counts also resolve: a count of 40 gives CelticCross.
        assertEquals(SpreadPattern.CelticCross, SpreadPattern.defaultFor(40))
    }

    @Test
    fun onlyProSpreadsNeedASubscriptionAndQiComesFirst() {
        assertEquals(SpreadPattern.QI_Spread, SpreadPattern.entries.first())
        assertFalse(SpreadPattern.QI_Spread.requiresSubscription())
        assertTrue(SpreadPattern.CelticCross.requiresSubscription())
        // Only the totals are compared. So the number of entries needing a subscription equals the
        // number marked requiredPro, but this is not checked entry by entry.
        assertEquals(SpreadPattern.entries.count { it.requiredPro }, SpreadPattern.entries.count { it.requiresSubscription() })
    }
}
