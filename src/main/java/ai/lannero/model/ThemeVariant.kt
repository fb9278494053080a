/*
 * Conversation themes, each bound to a resource value from ConversationResources, with lookups
 * that respect the system dark mode. fromIndex maps a stored index to a theme and treats only 1
 * through 20 as valid, so the personalized themes keep their slot while any other index becomes
 * Dark or Light, whichever matches the system. themeList builds the picker from the first 22
 * entries and removes the end that does not match the system theme. Cat, Romantic and Puppet are
 * never returned by either method.
 */
package ai.lannero.model

import ai.lannero.ui.conversation.ConversationResources
import app.appconfig.AppContext
import net.fenbevo.donut.common.ui.theme.ThemeUtils

/**
 * Order matters: fromIndex reads ordinals, and themeList expects Dark first and Light at
 * position 21.
 */
enum class ThemeVariant(val normal: Int) {
    Dark(ConversationResources.themeDark),
    Personalized1(ConversationResources.themePersonalized1),
    Personalized2(ConversationResources.themePersonalized2),
    Personalized3(ConversationResources.themePersonalized3),
    Personalized4(ConversationResources.themePersonalized4),
    Personalized5(ConversationResources.themePersonalized5),
    Personalized6(ConversationResources.themePersonalized6),
    Personalized7(ConversationResources.themePersonalized7),
    Personalized8(ConversationResources.themePersonalized8),
    Personalized9(ConversationResources.themePersonalized9),
    Personalized10(ConversationResources.themePersonalized10),
    Personalized11(ConversationResources.themePersonalized11),
    Personalized12(ConversationResources.themePersonalized12),
    Personalized13(ConversationResources.themePersonalized13),
    Personalized14(ConversationResources.themePersonalized14),
    Personalized15(ConversationResources.themePersonalized15),
    Personalized16(ConversationResources.themePersonalized16),
    Personalized17(ConversationResources.themePersonalized17),
    Personalized18(ConversationResources.themePersonalized18),
    Personalized19(ConversationResources.themePersonalized19),
    Personalized20(ConversationResources.themePersonalized20),
    Light(ConversationResources.themeLight),
    Cat(ConversationResources.themeCat),
    Romantic(ConversationResources.themeRomantic),
    Puppet(ConversationResources.themePuppet);

    /**
     * Light reports 0 instead of its ordinal 21, so sorting by this value places it at the front
     * with Dark; themeList never contains both.
     */
    val sortIndex: Int
        get() = if (this == Light) 0 else ordinal

    companion object {
        fun fromIndex(index: Int): ThemeVariant {
            // The system theme is read on each call, so the fallback for the same index can change
            // while the app runs.
            val isSystemDark = ThemeUtils.isDark(AppContext.appContext)
            return when {
                // Index 21 falls back too, so this gives Dark on a dark system and Light
                // otherwise, never Cat or later.
                index <= 0 || index > 20 -> {
                    if (isSystemDark) Dark else Light
                }
                else -> entries[index]
            }
        }

        fun themeList(): List<ThemeVariant> {
            val isSystemDark = ThemeUtils.isDark(AppContext.appContext)
            // Dark through Light; only the one matching the system theme is kept.
            return entries
                .take(22)
                .let { themes ->
                    if (isSystemDark) {
                        // Dark system: Dark plus Personalized1 to 20, 21 themes in all.
                        themes.dropLast(1)
                    } else {
                        // Light system: Personalized1 to 20 followed by Light, again 21 themes.
                        themes.drop(1)
                    }
                }
        }
    }
}
