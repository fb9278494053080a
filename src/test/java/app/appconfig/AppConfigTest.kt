/*
 * Checks the app's configuration objects under Robolectric. It covers the channel string with the
 * region and store flags derived from it, and how system locales map onto the supported language
 * tags. It also covers what language-dependent code does when no in-app language is chosen, and
 * whether a Uri's host counts as an app site. ChannelConfig is shared global state, so each
 * channel test sets the channel itself before asserting. The locale test puts the JVM default
 * locale back in a finally block.
 */
package app.appconfig

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @Test
    fun channelDecidesRegion() {
        // This test assigns the channel property directly, and the next test goes through
        // setChannel, so both ways of choosing a channel are covered.
        ChannelConfig.channel = "huawei"
        assertTrue(ChannelConfig.isHuawei)
        assertEquals("cn", ChannelConfig.region)
        ChannelConfig.channel = "gp"
        assertFalse(ChannelConfig.isHuawei)
        assertEquals("global", ChannelConfig.region)
    }

    @Test
    fun setChannelDecidesStoreFlags() {
        // With 'cn' the channel is neither global nor the second Huawei flag, but it does turn
        // isAlternate on.
        ChannelConfig.setChannel("cn")
        assertFalse(ChannelConfig.isGlobal)
        assertFalse(ChannelConfig.isHuawei2)
        assertTrue(ChannelConfig.isAlternate)
        // Only 'huawei' turns isHuawei2 on.
        ChannelConfig.setChannel("huawei")
        assertTrue(ChannelConfig.isHuawei2)
        ChannelConfig.setChannel("gp")
        assertFalse(ChannelConfig.isAlternate)
        // With channel 'gp' the invite-code URL is expected on the bare web host.
        assertEquals("https://webhome.example/invite-code", WebUrls.getInviteCodeUrl())
    }

    @Test
    fun localesMapOntoTheSupportedLanguages() {
        assertEquals("zh", LanguageSupport.localeTag(Locale.SIMPLIFIED_CHINESE))
        // Hong Kong and the Hant script both map to the traditional tag 'zh-TW', while simplified
        // Chinese maps to plain 'zh'. A language with no support, such as German, falls back to
        // 'en'.
        assertEquals("zh-TW", LanguageSupport.localeTag(Locale("zh", "HK")))
        assertEquals("zh-TW", LanguageSupport.localeTag(Locale.forLanguageTag("zh-Hant")))
        assertEquals("en", LanguageSupport.localeTag(Locale.GERMANY))
        // Every supported locale must yield a distinct languageTag, so no two entries collapse
        // onto the same tag. languageTag is an extension declared inside LanguageSupport, which is
        // why it is read within with(LanguageSupport).
        assertEquals(LanguageSupport.supportedLocales().size, LanguageSupport.supportedLocales().map { with(LanguageSupport) { it.languageTag } }.distinct().size)
    }

    @Test
    fun withNoLanguageChosenInTheAppTheSystemsDecides() {
        // Locale.setDefault changes the whole JVM, so the original is saved here and restored in
        // finally even when an assertion fails.
        val system = Locale.getDefault()
        try {
            Locale.setDefault(Locale.US)
            assertFalse(LanguageSupport.isChinese())
            // languageNum is a path segment with a leading slash, '/en' for US English.
            assertEquals("/en", LanguageSupport.languageNum)
            // The heavy font is expected on for English and off for traditional Chinese.
            assertTrue(LanguageSupport.isHeavyFontEnabled())
            Locale.setDefault(Locale.TAIWAN)
            assertTrue(LanguageSupport.isChinese())
            assertEquals("zh-TW", LanguageSupport.currentLocale())
            assertFalse(LanguageSupport.isHeavyFontEnabled())
        } finally {
            Locale.setDefault(system)
        }
    }

    @Test
    fun appHostIsOneOfTheAppSites() {
        assertTrue(Uri.parse("https://m.webhome.example/app/index").isAppHost())
        assertFalse(Uri.parse("https://other.example/app/index").isAppHost())
        assertTrue(Uri.parse("https://webhome.example/app/index").isAppHost())
        // A host that only begins with an app domain as a leading label must not match, and a file
        // Uri with no host is rejected as well.
        assertFalse(Uri.parse("https://webhome.example.other.example/app/index").isAppHost())
        assertFalse(Uri.parse("file:///sdcard/a.png").isAppHost())
    }
}
