package app.appconfig

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/**
 * The app's languages: English, Simplified Chinese (tag "zh") and Traditional Chinese ("zh-TW").
 * The current one is the locale chosen in the app, else the system's, mapped onto these.
 */
object LanguageSupport {
    private val TRADITIONAL = Locale.TRADITIONAL_CHINESE

    fun supportedLocales(): List<Locale> = listOf(Locale.ENGLISH, Locale.CHINESE, TRADITIONAL)

    /** Maps any locale onto a supported one: Chinese by script or region, else by language, else English. */
    fun resolve(locale: Locale): Locale = when {
        locale.language == "zh" ->
            if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) TRADITIONAL else Locale.CHINESE
        else -> supportedLocales().firstOrNull { it.language == locale.language } ?: Locale.ENGLISH
    }

    fun locale(): Locale = resolve(AppCompatDelegate.getApplicationLocales()[0] ?: Locale.getDefault())

    fun localeTag(locale: Locale = locale()): String = resolve(locale).toLanguageTag()

    val Locale.languageTag: String
        get() = localeTag(this)

    fun currentLocale(): String = localeTag()

    fun getCurrentTheLocale(): String = localeTag()

    fun current(): String = localeTag()

    fun currentLanguage(): String = locale().language

    fun isChinese(): Boolean = locale().language == "zh"

    /** The heavy display face has Latin glyphs only, so it is off for Chinese. */
    fun isHeavyFontEnabled(): Boolean = !isChinese()

    val languageLocale: Locale
        get() = locale()

    /** Path segment of the web pages in the current language, e.g. "/en" or "/zh-tw". */
    val languageNum: String
        get() = "/" + localeTag().lowercase(Locale.ROOT)

    val languageShort: String
        get() = locale().language

    fun codeContext(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale())
        return context.createConfigurationContext(config)
    }
}
