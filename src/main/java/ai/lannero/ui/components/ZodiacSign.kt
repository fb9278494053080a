/*
 * Lists the zodiac signs, each with the image and string resources the date picker shows.
 */
package ai.lannero.ui.components

import ai.lannero.ui.conversation.R
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The twelve signs, each with the picture and the line the date picker shows for it. */
enum class ZodiacSign(@DrawableRes val image: Int, @StringRes val description: Int) {
    /**
     * The entries run in zodiac order from Aquarius to Capricorn, so AQUARIUS has ordinal 0. Code
     * that indexes by ordinal relies on this order.
     */
    AQUARIUS(R.drawable.zodiac_aquarius, R.string.zodiac_aquarius),
    PISCES(R.drawable.zodiac_pisces, R.string.zodiac_pisces),
    ARIES(R.drawable.zodiac_aries, R.string.zodiac_aries),
    TAURUS(R.drawable.zodiac_taurus, R.string.zodiac_taurus),
    GEMINI(R.drawable.zodiac_gemini, R.string.zodiac_gemini),
    CANCER(R.drawable.zodiac_cancer, R.string.zodiac_cancer),
    LEO(R.drawable.zodiac_leo, R.string.zodiac_leo),
    VIRGO(R.drawable.zodiac_virgo, R.string.zodiac_virgo),
    LIBRA(R.drawable.zodiac_libra, R.string.zodiac_libra),
    SCORPIO(R.drawable.zodiac_scorpio, R.string.zodiac_scorpio),
    SAGITTARIUS(R.drawable.zodiac_sagittarius, R.string.zodiac_sagittarius),
    CAPRICORN(R.drawable.zodiac_capricorn, R.string.zodiac_capricorn),
}
