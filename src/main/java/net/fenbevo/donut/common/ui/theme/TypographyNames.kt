package net.fenbevo.donut.common.ui.theme

/** The style groups of [Typography], for callers that import them by their own names. */
typealias HeadlineTypography = Typography.HeadlineTypography
typealias SecondaryTypography = Typography.SecondaryTypography
