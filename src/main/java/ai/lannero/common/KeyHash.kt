/*
 * Translates lowercase snake_case card keys into resource ids from ResourceIds, using one fixed,
 * read-only map held by a singleton object. Callers either list every known key in table order or
 * resolve a single key. Any key missing from the table resolves to the same id as "the_fool". The
 * map is built once, when the object is first used, and nothing changes it afterwards, so both
 * methods can be called in any order.
 */
package ai.lannero.common

import tech.cylato.api.ResourceIds

object KeyHash {
    /**
     * Returns a new list on each call, so callers may change it without touching the table. The
     * order is the declaration order below, from "the_fool" to "king_of_pentacles", because mapOf
     * keeps insertion order.
     */
    fun keys(): List<String> = resIdByDbKey.keys.toList()
    /**
     * Lookup is exact and case-sensitive. "the_tower" gives ResourceIds.theTower, while
     * "The_Tower" or "tower" is not found and yields ResourceIds.theFool, which callers cannot
     * tell apart from a real "the_fool" match.
     */
    fun resIdFor(key: String): Int = resIdByDbKey[key] ?: ResourceIds.theFool

    /**
     * Holds 78 entries: 22 single-name keys first, then fourteen for each of wands, cups, swords
     * and pentacles, each suit running ace to ten and then page, knight, queen and king. A key
     * added here shows up in keys() and resolves through resIdFor at once. If a key were repeated,
     * only its later value would be kept.
     */
    private val resIdByDbKey = mapOf(
        "the_fool" to ResourceIds.theFool,
        "the_magician" to ResourceIds.theMagician,
        "the_high_priestess" to ResourceIds.theHighPriestess,
        "the_empress" to ResourceIds.theEmpress,
        "the_emperor" to ResourceIds.theEmperor,
        "the_hierophant" to ResourceIds.theHierophant,
        "the_lovers" to ResourceIds.theLovers,
        "the_chariot" to ResourceIds.theChariot,
        "strength" to ResourceIds.strength,
        "the_hermit" to ResourceIds.theHermit,
        "the_wheel_of_fortune" to ResourceIds.theWheelOfFortune,
        "justice" to ResourceIds.justice,
        "the_hanged_man" to ResourceIds.theHangedMan,
        "death" to ResourceIds.death,
        "temperance" to ResourceIds.temperance,
        "the_devil" to ResourceIds.theDevil,
        "the_tower" to ResourceIds.theTower,
        "the_star" to ResourceIds.theStar,
        "the_moon" to ResourceIds.theMoon,
        "the_sun" to ResourceIds.theSun,
        "judgement" to ResourceIds.judgement,
        "the_world" to ResourceIds.theWorld,
        "ace_of_wands" to ResourceIds.aceOfWands,
        "two_of_wands" to ResourceIds.twoOfWands,
        "three_of_wands" to ResourceIds.threeOfWands,
        "four_of_wands" to ResourceIds.fourOfWands,
        "five_of_wands" to ResourceIds.fiveOfWands,
        "six_of_wands" to ResourceIds.sixOfWands,
        "seven_of_wands" to ResourceIds.sevenOfWands,
        "eight_of_wands" to ResourceIds.eightOfWands,
        "nine_of_wands" to ResourceIds.nineOfWands,
        "ten_of_wands" to ResourceIds.tenOfWands,
        "page_of_wands" to ResourceIds.pageOfWands,
        "knight_of_wands" to ResourceIds.knightOfWands,
        "queen_of_wands" to ResourceIds.queenOfWands,
        "king_of_wands" to ResourceIds.kingOfWands,
        "ace_of_cups" to ResourceIds.aceOfCups,
        "two_of_cups" to ResourceIds.twoOfCups,
        "three_of_cups" to ResourceIds.threeOfCups,
        "four_of_cups" to ResourceIds.fourOfCups,
        "five_of_cups" to ResourceIds.fiveOfCups,
        "six_of_cups" to ResourceIds.sixOfCups,
        "seven_of_cups" to ResourceIds.sevenOfCups,
        "eight_of_cups" to ResourceIds.eightOfCups,
        "nine_of_cups" to ResourceIds.nineOfCups,
        "ten_of_cups" to ResourceIds.tenOfCups,
        "page_of_cups" to ResourceIds.pageOfCups,
        "knight_of_cups" to ResourceIds.knightOfCups,
        "queen_of_cups" to ResourceIds.queenOfCups,
        "king_of_cups" to ResourceIds.kingOfCups,
        "ace_of_swords" to ResourceIds.aceOfSwords,
        "two_of_swords" to ResourceIds.twoOfSwords,
        "three_of_swords" to ResourceIds.threeOfSwords,
        "four_of_swords" to ResourceIds.fourOfSwords,
        "five_of_swords" to ResourceIds.fiveOfSwords,
        "six_of_swords" to ResourceIds.sixOfSwords,
        "seven_of_swords" to ResourceIds.sevenOfSwords,
        "eight_of_swords" to ResourceIds.eightOfSwords,
        "nine_of_swords" to ResourceIds.nineOfSwords,
        "ten_of_swords" to ResourceIds.tenOfSwords,
        "page_of_swords" to ResourceIds.pageOfSwords,
        "knight_of_swords" to ResourceIds.knightOfSwords,
        "queen_of_swords" to ResourceIds.queenOfSwords,
        "king_of_swords" to ResourceIds.kingOfSwords,
        "ace_of_pentacles" to ResourceIds.aceOfPentacles,
        "two_of_pentacles" to ResourceIds.twoOfPentacles,
        "three_of_pentacles" to ResourceIds.threeOfPentacles,
        "four_of_pentacles" to ResourceIds.fourOfPentacles,
        "five_of_pentacles" to ResourceIds.fiveOfPentacles,
        "six_of_pentacles" to ResourceIds.sixOfPentacles,
        "seven_of_pentacles" to ResourceIds.sevenOfPentacles,
        "eight_of_pentacles" to ResourceIds.eightOfPentacles,
        "nine_of_pentacles" to ResourceIds.nineOfPentacles,
        "ten_of_pentacles" to ResourceIds.tenOfPentacles,
        "page_of_pentacles" to ResourceIds.pageOfPentacles,
        "knight_of_pentacles" to ResourceIds.knightOfPentacles,
        "queen_of_pentacles" to ResourceIds.queenOfPentacles,
        "king_of_pentacles" to ResourceIds.kingOfPentacles,
    )
}
