/*
 * Resolves each design color token to a concrete color at composition time. Every getter is
 * @Composable and calls isLightTheme(). It takes the value from MainColorScheme when that returns
 * true, and from AltColors otherwise. The lower group of getters are aliases under Material-style
 * names, and most of them forward to a token getter above, so they inherit the same switch.
 * Because the check runs inside each getter, callers need no palette passed in and get the current
 * theme's color on each composition.
 */
package net.fenbevo.donut.common.ui.theme

import androidx.compose.runtime.Composable
import net.fenbevo.donut.common.exts.isLightTheme

val ColorTokens.contentPrimary
    @Composable get() = if (isLightTheme()) MainColorScheme.contentPrimary else AltColors.contentPrimary
val ColorTokens.contentSecondary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentSecondary else AltColors.contentSecondary
val ColorTokens.contentTertiary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentTertiary else AltColors.contentTertiary
val ColorTokens.contentQuarternary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentQuarternary else AltColors.contentQuarternary
val ColorTokens.contentAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.contentAccent else AltColors.contentAccent
/**
 * The fill tokens below follow the same rule, so a new token needs an entry in both
 * MainColorScheme and AltColors.
 */
val ColorTokens.fillFoundationAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.fillFoundationAccent else AltColors.fillFoundationAccent
val ColorTokens.fillFoundationOnAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.fillFoundationOnAccent else AltColors.fillFoundationOnAccent
val ColorTokens.fillBgContainer
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgContainer else AltColors.fillBgContainer
val ColorTokens.fillBgPop
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgPop else AltColors.fillBgPop
val ColorTokens.fillBgOverlay
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgOverlay else AltColors.fillBgOverlay
val ColorTokens.fillMaterialRegular
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaterialRegular else AltColors.fillMaterialRegular
val ColorTokens.fillMaterialBold
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaterialBold else AltColors.fillMaterialBold
val ColorTokens.lineSeparatorSecondary
    @Composable get() = if(isLightTheme()) MainColorScheme.lineSeparatorSecondary else AltColors.lineSeparatorSecondary
val ColorTokens.fillMaskModalImmerse
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaskModalImmerse else AltColors.fillMaskModalImmerse
val ColorTokens.fillMaskMuted
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaskMuted else AltColors.fillMaskMuted

/** The same tokens, for callers that name them QuinColors. */
typealias QuinColors = ColorTokens

/**
 * primary forwards to contentAccent, so it follows the same light or dark switch; secondaryText,
 * tertiaryText and dialogBackground below forward the same way.
 */
val ColorTokens.primary
    @Composable get() = contentAccent
val ColorTokens.onPrimary
    /**
     * Unlike the aliases around it, onPrimary reads contentOnAccent straight from the two
     * palettes, because this file defines no contentOnAccent getter to forward to.
     */
    @Composable get() = if(isLightTheme()) MainColorScheme.contentOnAccent else AltColors.contentOnAccent
val ColorTokens.secondaryText
    @Composable get() = contentSecondary
val ColorTokens.tertiaryText
    @Composable get() = contentTertiary
val ColorTokens.dialogBackground
    @Composable get() = fillBgPop
