/*
 * Serializable route keys for the personality screens: data objects need no arguments, while data
 * classes carry a testId that kotlinx.serialization encodes with the route.
 */
package ai.lannero.ui.personality.navigation

import kotlinx.serialization.Serializable

object PersonalityRoutes {
    @Serializable
    data object PersonalityIntroRoute

    @Serializable
    data object StartAnalysisRoute

    @Serializable
    data object AnalysisHistoryRoute

    /**
     * Being a data class, two instances are equal exactly when their testId strings match.
     */
    @Serializable
    data class AnalysisQuestionRoute(val testId: String)

    @Serializable
    data class Analyzing(val testId: String)

    @Serializable
    data class Report(val testId: String)

    @Serializable
    data class LockedReport(val testId: String)

    /**
     * Unlike ShareMyReport, this route carries no testId.
     */
    @Serializable
    data object Share

    @Serializable
    data class ShareMyReport(val testId: String)
}
