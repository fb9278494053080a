package ai.lannero.ui.feedback

import org.junit.Assert.assertTrue
import org.junit.Test

class FeedbackReasonTest {
    @Test
    fun reasonsFollowTheRating() {
        assertTrue(AccountGuard.reasonsFor(0).isEmpty())
        val low = AccountGuard.reasonsFor(1)
        val high = AccountGuard.reasonsFor(5)
        assertTrue(FeedbackReason.Inaccurate in low && FeedbackReason.Accurate !in low)
        assertTrue(FeedbackReason.Accurate in high && FeedbackReason.Inaccurate !in high)
        // "Other" is always offered, so a user can write their own reason.
        (1..5).forEach { assertTrue(FeedbackReason.Other in AccountGuard.reasonsFor(it)) }
    }
}
