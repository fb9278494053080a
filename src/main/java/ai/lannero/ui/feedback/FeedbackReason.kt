package ai.lannero.ui.feedback

import ai.lannero.ui.conversation.R

/** A reason the user can pick for a rating; its name is what the server gets. */
enum class FeedbackReason(val resId: Int) {
    Inaccurate(R.string.feedback_reason_inaccurate),
    TooVague(R.string.feedback_reason_too_vague),
    Irrelevant(R.string.feedback_reason_irrelevant),
    TooLong(R.string.feedback_reason_too_long),
    HardToUnderstand(R.string.feedback_reason_hard_to_understand),
    NotDetailed(R.string.feedback_reason_not_detailed),
    Accurate(R.string.feedback_reason_accurate),
    Insightful(R.string.feedback_reason_insightful),
    Warm(R.string.feedback_reason_warm),
    Other(R.string.feedback_reason_other),
}

object AccountGuard {
    /** The reasons offered for a star rating: none before a rating, complaints for low ones, praise for five. */
    fun reasonsFor(rating: Int): List<FeedbackReason> = when (rating) {
        0 -> emptyList()
        in 1..2 -> listOf(
            FeedbackReason.Inaccurate, FeedbackReason.TooVague, FeedbackReason.Irrelevant,
            FeedbackReason.TooLong, FeedbackReason.HardToUnderstand, FeedbackReason.Other,
        )
        in 3..4 -> listOf(
            FeedbackReason.NotDetailed, FeedbackReason.TooVague, FeedbackReason.HardToUnderstand,
            FeedbackReason.TooLong, FeedbackReason.Other,
        )
        else -> listOf(
            FeedbackReason.Accurate, FeedbackReason.Insightful, FeedbackReason.Warm, FeedbackReason.Other,
        )
    }
}
