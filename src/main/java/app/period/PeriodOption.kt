/*
 * Maps a count to one of five fixed interval tiers, each pairing its numeric threshold with
 * resource ids for normal, reach, big and gray icons and a title string. Callers pick a tier
 * through fromNumber, which snaps a count down to the nearest tier.
 */
package app.period

import ai.lannero.ui.conversation.IconResources
import ai.lannero.ui.conversation.TitleResources

enum class PeriodOption(
    val number: Int,
    val icon: Int,
    val reachIcon: Int,
    val bigIcon: Int,
    val grayIcon: Int,
    val title: Int,
) {
    One(
        1,
        IconResources.iconOne,
        IconResources.reachIconOne,
        IconResources.bigIconOne,
        IconResources.grayIconOne,
        TitleResources.strpop_interval_1_time,
    ),
    Three(
        3,
        IconResources.iconThree,
        IconResources.reachIconThree,
        IconResources.bigIconThree,
        IconResources.grayIconThree,
        TitleResources.strpop_interval_3_time,
    ),
    Five(
        5,
        IconResources.iconFive,
        IconResources.reachIconFive,
        IconResources.bigIconFive,
        IconResources.grayIconFive,
        TitleResources.strpop_interval_5_time,
    ),
    Ten(
        10,
        IconResources.iconTen,
        IconResources.reachIconTen,
        IconResources.bigIconTen,
        IconResources.grayIconTen,
        TitleResources.strpop_interval_10_time,
    ),
    Twenty(
        20,
        IconResources.iconTwenty,
        IconResources.reachIconTwenty,
        IconResources.bigIconTwenty,
        IconResources.grayIconTwenty,
        TitleResources.strpop_interval_20_time,
    );

    companion object {

        // Returns the largest option whose number does not exceed the given one.
        fun fromNumber(number: Int): PeriodOption? {
            // Walks the entries from the highest number down, so the first hit is the largest that
            // fits. This relies on the entries being declared in ascending order: for 7, it skips
            // Twenty and Ten and returns Five.
            entries.reversed().forEach {
                if (it.number <= number) {
                    return it
                }
            }

            // Reached only for counts below 1, such as 0 or negatives.
            return null
        }
    }
}
