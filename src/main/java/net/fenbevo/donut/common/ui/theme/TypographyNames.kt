package net.fenbevo.donut.common.ui.theme

import androidx.compose.ui.text.TextStyle

/** The style groups of [Typography], for callers that import them by their own names. */
typealias HeadlineTypography = Typography.HeadlineTypography
typealias SecondaryTypography = Typography.SecondaryTypography

/** Style names of other screens, each one of the styles of [Typography] or [DonutTypography]. */
object AppTypography {
    object Styles {
        val body: TextStyle get() = Typography.Styles.body
        val title: TextStyle get() = Typography.Styles.title
    }
    val DonutTypography = Typography.CaptionTypography.INSTANCE
    val SecondaryTypography = Typography.SecondaryTypography.INSTANCE
    val body: TextStyle get() = Typography.Body.medium
    val label: TextStyle get() = Typography.Label.medium
    val caption: TextStyle get() = Typography.CaptionTypography.caption
    val quote: TextStyle get() = Typography.HeadlineTypography.headlineSmall
}

object CommonTypography {
    val bodyLarge: TextStyle get() = Typography.bodyLarge
}

object PrimaryTypography {
    val titleSmall: TextStyle get() = Typography.titleSmall
}

object AppTextStyles {
    val topBarTitle: TextStyle get() = Typography.Title.medium
}
