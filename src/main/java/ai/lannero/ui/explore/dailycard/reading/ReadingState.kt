/*
 * Models the daily card screen as one of four states: expired, loading, not yet drawn with an
 * optional error, or success holding the full card and whether a reading is under way. The success
 * state also builds a basic info object from its card. Each state overrides toString with a short
 * label.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.ui.explore.model.DailyCardBasicInfo

/**
 * to determine the state of this daily card screen
 */
internal sealed interface ReadingState {
    data object ExpiredState : ReadingState {
        override fun toString(): String {
            return "Expired"
        }
    }

    data object LoadingState : ReadingState {
        override fun toString(): String {
            return "Loading"
        }
    }

    data class NotDrawnYetState(
        val error: Throwable? = null,
    ) : ReadingState {
        override fun toString(): String {
            return "NotDrawnYet(error=$error)"
        }
    }

    data class SuccessState(
        val fullDailyCard: FullDailyCard,
        val isInReading: Boolean,
    ) : ReadingState {
        /**
         * Built once when the state is created; it drops chosenTag and question, and maps
         * cardExplanation to explain. Because it is declared in the body, equals and hashCode
         * ignore it.
         */
        val basicInfo = DailyCardBasicInfo(
            date = fullDailyCard.date,
            affirmation = fullDailyCard.affirmation,
            tarotCard = fullDailyCard.tarotCard,
            cardDescription = fullDailyCard.cardDescription,
            explain = fullDailyCard.cardExplanation,
        )

        override fun toString(): String {
            return "Success(fullDailyCard=$fullDailyCard, isInReading=$isInReading)"
        }
    }
}
