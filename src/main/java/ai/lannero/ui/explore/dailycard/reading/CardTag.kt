package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.R

/**
 * The topics a daily card can be read for; the key is the server's tag type. Specific starts a
 * conversation with a tarot master instead of a reading on the card.
 */
enum class CardTag(val key: String, val labelRes: Int) {
    Love("love", R.string.daily_tag_love),
    Career("career", R.string.daily_tag_career),
    Wealth("wealth", R.string.daily_tag_wealth),
    Health("health", R.string.daily_tag_health),
    Specific("specific", R.string.daily_tag_specific);

    fun trackName(): String = key
}

/** The tag with this server key, or null for none or an unknown one. */
fun cardTagOf(key: String?): CardTag? = CardTag.entries.firstOrNull { it.key == key }
