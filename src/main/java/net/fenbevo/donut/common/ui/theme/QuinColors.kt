package net.fenbevo.donut.common.ui.theme

import androidx.compose.runtime.Composable
import net.fenbevo.donut.common.exts.isLightTheme

val ColorTokens.contentPrimary
    @Composable get() = if (isLightTheme()) MainColorScheme.contentPrimary else AltColorScheme.contentPrimary
val ColorTokens.contentSecondary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentSecondary else AltColorScheme.contentSecondary
val ColorTokens.contentTertiary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentTertiary else AltColorScheme.contentTertiary
/**
 * The name is spelled "Quarternary" to match the scheme property it forwards to. Renaming only
 * this side breaks the lookup.
 */
val ColorTokens.contentQuarternary
    @Composable get() = if(isLightTheme()) MainColorScheme.contentQuarternary else AltColorScheme.contentQuarternary
val ColorTokens.contentAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.contentAccent else AltColorScheme.contentAccent
/**
 * The fill tokens below follow the same rule, so a new token needs an entry in both
 * MainColorScheme and AltColorScheme.
 */
val ColorTokens.fillFoundationAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.fillFoundationAccent else AltColorScheme.fillFoundationAccent
val ColorTokens.fillFoundationOnAccent
    @Composable get() = if(isLightTheme()) MainColorScheme.fillFoundationOnAccent else AltColorScheme.fillFoundationOnAccent
val ColorTokens.fillBgContainer
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgContainer else AltColorScheme.fillBgContainer
val ColorTokens.fillBgPop
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgPop else AltColorScheme.fillBgPop
val ColorTokens.fillBgOverlay
    @Composable get() = if(isLightTheme()) MainColorScheme.fillBgOverlay else AltColorScheme.fillBgOverlay
val ColorTokens.fillMaterialRegular
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaterialRegular else AltColorScheme.fillMaterialRegular
val ColorTokens.fillMaterialBold
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaterialBold else AltColorScheme.fillMaterialBold
val ColorTokens.lineSeparatorSecondary
    @Composable get() = if(isLightTheme()) MainColorScheme.lineSeparatorSecondary else AltColorScheme.lineSeparatorSecondary
val ColorTokens.fillMaskModalImmerse
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaskModalImmerse else AltColorScheme.fillMaskModalImmerse
val ColorTokens.fillMaskMuted
    @Composable get() = if(isLightTheme()) MainColorScheme.fillMaskMuted else AltColorScheme.fillMaskMuted
