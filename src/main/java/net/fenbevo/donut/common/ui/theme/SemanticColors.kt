/*
 * Defines the colour roles a screen draws with, and fills one set of them from each raw scheme,
 * plus fixed colours for the Material roles those sets leave open. Each builder copies numbered
 * slots of its scheme into roles through packed. Both builders use the same slot for each role, so
 * the light and dark sets differ only in what the two schemes hold.
 */
package net.fenbevo.donut.common.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The colour roles of one scheme. The raw colours of [ColorScheme] (light) and [AltColorScheme]
 * (dark) are packed Compose colours, which Kotlin reads as plain numbers.
 */
class SemanticColors(
    val contentPrimary: Color,
    val contentSecondary: Color,
    val contentTertiary: Color,
    val contentQuarternary: Color,
    val contentAccent: Color,
    val contentOnAccent: Color,
    val fillBgContainer: Color,
    val fillBgSecondary: Color,
    val fillBgElevated: Color,
    val fillBgPop: Color,
    val fillBgOverlay: Color,
    val fillMaterialRegular: Color,
    val fillMaterialBold: Color,
    val fillFoundationAccent: Color,
    val fillFoundationOnAccent: Color,
    val fillFoundationDanger: Color,
    val fillMaskMuted: Color,
    val fillMaskModalImmerse: Color,
    val lineSeparatorSecondary: Color,
)

/**
 * Reinterprets the Long's bits as the unsigned value that Color stores internally, rather than
 * reading them as ARGB the way Color(Long) does. A raw scheme value put through Color(Long) would
 * decode to a different colour.
 */
private fun packed(value: Long) = Color(value.toULong())

/** The light scheme's roles. */
val MainColorScheme = ColorScheme.INSTANCE.run {
    /**
     * Runs with the scheme object as receiver, so each colorNN is read from it; the initializer
     * runs once, on first access.
     */
    SemanticColors(
        contentPrimary = packed(color18), contentSecondary = packed(color19), contentTertiary = packed(color20),
        contentQuarternary = packed(color21), contentAccent = packed(color22), contentOnAccent = packed(color23),
        fillBgContainer = packed(color02), fillBgSecondary = packed(color03), fillBgElevated = packed(color04),
        fillBgPop = packed(color05), fillBgOverlay = packed(color06), fillMaterialRegular = packed(color07),
        fillMaterialBold = packed(color08), fillFoundationAccent = packed(color10), fillFoundationOnAccent = packed(color11),
        fillFoundationDanger = packed(color12), fillMaskMuted = packed(color14), fillMaskModalImmerse = packed(color17),
        lineSeparatorSecondary = packed(color28),
    )
}

/** The dark scheme's roles. */
val AltColors = AltColorScheme.INSTANCE.run {
    // Uses the same slot for each role as the light set above, so the two sets stay aligned role
    // for role; moving a role to another slot means changing both builders.
    SemanticColors(
        contentPrimary = packed(color18), contentSecondary = packed(color19), contentTertiary = packed(color20),
        contentQuarternary = packed(color21), contentAccent = packed(color22), contentOnAccent = packed(color23),
        fillBgContainer = packed(color02), fillBgSecondary = packed(color03), fillBgElevated = packed(color04),
        fillBgPop = packed(color05), fillBgOverlay = packed(color06), fillMaterialRegular = packed(color07),
        fillMaterialBold = packed(color08), fillFoundationAccent = packed(color10), fillFoundationOnAccent = packed(color11),
        fillFoundationDanger = packed(color12), fillMaskMuted = packed(color14), fillMaskModalImmerse = packed(color17),
        lineSeparatorSecondary = packed(color28),
    )
}

// Material roles the schemes above leave open
val LightSecondary = Color(0xFF5C5F6A)
/**
 * These literals go through Color(Long) as 0xAARRGGBB, unlike the packed() values above, and their
 * FF alpha makes each one opaque.
 */
val LightSecondaryContainer = Color(0xFFE7E8EE)
val LightOnSecondaryContainer = Color(0xFF131314)
val LightTertiary = Color(0xFF2F9952)
val LightTertiaryContainer = Color(0xFFD7F0DF)
val LightOnTertiaryContainer = Color(0xFF0B2E17)
val LightOutline = Color(0xFF8E8F96)
val LightOutlineVariant = Color(0xFFD2D3D9)
val LightInverseSurface = Color(0xFF2D2D2F)
val LightInverseOnSurface = Color(0xFFF2F3F7)
val LightSurfaceTint = Color(0xFF6751F6)
val LightScrim = Color(0xFF000000)
/**
 * The dark counterparts, one for each light role above and in the same order.
 */
val DarkSecondary = Color(0xFFB9BBC4)
val DarkSecondaryContainer = Color(0xFF2D2D2F)
val DarkOnSecondaryContainer = Color(0xFFFFFFFF)
val DarkTertiary = Color(0xFF6CCB8C)
val DarkTertiaryContainer = Color(0xFF1A4D2B)
val DarkOnTertiaryContainer = Color(0xFFD7F0DF)
val DarkOutline = Color(0xFF76777E)
val DarkOutlineVariant = Color(0xFF3C3C40)
val DarkInverseSurface = Color(0xFFE7E8EE)
val DarkInverseOnSurface = Color(0xFF131314)
val DarkSurfaceTint = Color(0xFF746CF7)
val DarkScrim = Color(0xFF000000)
