/*
 * Enumerates 78 tarot cards, and each entry ties a lowercase string key to a string resource id
 * for its title. The 22 major arcana come first. After them come four suits of fourteen cards
 * each, from ace through king, and declaration order fixes every entry's ordinal. The companion
 * lookup maps a key string back to its entry by scanning entries in that same order, so cardKey
 * and findByCardKey form a round trip.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
enum class TarotCardType(val cardKey: String, val titleRes: Int) {

    // 大阿尔卡纳（22张）
    THE_FOOL("the_fool", R.string.the_fool),
    /**
     * Ordinals 0 to 21 cover the major arcana, from THE_FOOL through THE_WORLD, so any ordinal
     * below 22 is a major card.
     */
    THE_MAGICIAN("the_magician", R.string.the_magician),
    THE_HIGH_PRIESTESS("the_high_priestess", R.string.the_high_priestess),
    THE_EMPRESS("the_empress", R.string.the_empress),
    THE_EMPEROR("the_emperor", R.string.the_emperor),
    THE_HIEROPHANT("the_hierophant", R.string.the_hierophant),
    THE_LOVERS("the_lovers", R.string.the_lovers),
    THE_CHARIOT("the_chariot", R.string.the_chariot),
    STRENGTH("strength", R.string.strength),
    THE_HERMIT("the_hermit", R.string.the_hermit),
    THE_WHEEL_OF_FORTUNE("the_wheel_of_fortune", R.string.the_wheel_of_fortune),
    JUSTICE("justice", R.string.justice),
    THE_HANGED_MAN("the_hanged_man", R.string.the_hanged_man),
    DEATH("death", R.string.death),
    TEMPERANCE("temperance", R.string.temperance),
    THE_DEVIL("the_devil", R.string.the_devil),
    THE_TOWER("the_tower", R.string.the_tower),
    THE_STAR("the_star", R.string.the_star),
    THE_MOON("the_moon", R.string.the_moon),
    THE_SUN("the_sun", R.string.the_sun),
    JUDGEMENT("judgement", R.string.judgement),
    THE_WORLD("the_world", R.string.the_world),

    // 权杖牌组
    ACE_OF_WANDS("ace_of_wands", R.string.ace_of_wands),
    /**
     * Wands take ordinals 22 to 35, with ACE_OF_WANDS at 22 and KING_OF_WANDS at 35, in the order
     * ace, two to ten, page, knight, queen, king.
     */
    TWO_OF_WANDS("two_of_wands", R.string.two_of_wands),
    THREE_OF_WANDS("three_of_wands", R.string.three_of_wands),
    FOUR_OF_WANDS("four_of_wands", R.string.four_of_wands),
    FIVE_OF_WANDS("five_of_wands", R.string.five_of_wands),
    SIX_OF_WANDS("six_of_wands", R.string.six_of_wands),
    SEVEN_OF_WANDS("seven_of_wands", R.string.seven_of_wands),
    EIGHT_OF_WANDS("eight_of_wands", R.string.eight_of_wands),
    NINE_OF_WANDS("nine_of_wands", R.string.nine_of_wands),
    TEN_OF_WANDS("ten_of_wands", R.string.ten_of_wands),
    PAGE_OF_WANDS("page_of_wands", R.string.page_of_wands),
    KNIGHT_OF_WANDS("knight_of_wands", R.string.knight_of_wands),
    QUEEN_OF_WANDS("queen_of_wands", R.string.queen_of_wands),
    KING_OF_WANDS("king_of_wands", R.string.king_of_wands),

    // 圣杯牌组
    ACE_OF_CUPS("ace_of_cups", R.string.ace_of_cups),
    /**
     * Cups follow the same fourteen-card order at ordinals 36 to 49, with ACE_OF_CUPS at 36 and
     * KING_OF_CUPS at 49.
     */
    TWO_OF_CUPS("two_of_cups", R.string.two_of_cups),
    THREE_OF_CUPS("three_of_cups", R.string.three_of_cups),
    FOUR_OF_CUPS("four_of_cups", R.string.four_of_cups),
    FIVE_OF_CUPS("five_of_cups", R.string.five_of_cups),
    SIX_OF_CUPS("six_of_cups", R.string.six_of_cups),
    SEVEN_OF_CUPS("seven_of_cups", R.string.seven_of_cups),
    EIGHT_OF_CUPS("eight_of_cups", R.string.eight_of_cups),
    NINE_OF_CUPS("nine_of_cups", R.string.nine_of_cups),
    TEN_OF_CUPS("ten_of_cups", R.string.ten_of_cups),
    PAGE_OF_CUPS("page_of_cups", R.string.page_of_cups),
    KNIGHT_OF_CUPS("knight_of_cups", R.string.knight_of_cups),
    QUEEN_OF_CUPS("queen_of_cups", R.string.queen_of_cups),
    KING_OF_CUPS("king_of_cups", R.string.king_of_cups),

    // 宝剑牌组
    ACE_OF_SWORDS("ace_of_swords", R.string.ace_of_swords),
    /**
     * Swords occupy ordinals 50 to 63, from ACE_OF_SWORDS at 50 to KING_OF_SWORDS at 63.
     */
    TWO_OF_SWORDS("two_of_swords", R.string.two_of_swords),
    THREE_OF_SWORDS("three_of_swords", R.string.three_of_swords),
    FOUR_OF_SWORDS("four_of_swords", R.string.four_of_swords),
    FIVE_OF_SWORDS("five_of_swords", R.string.five_of_swords),
    SIX_OF_SWORDS("six_of_swords", R.string.six_of_swords),
    SEVEN_OF_SWORDS("seven_of_swords", R.string.seven_of_swords),
    EIGHT_OF_SWORDS("eight_of_swords", R.string.eight_of_swords),
    NINE_OF_SWORDS("nine_of_swords", R.string.nine_of_swords),
    TEN_OF_SWORDS("ten_of_swords", R.string.ten_of_swords),
    PAGE_OF_SWORDS("page_of_swords", R.string.page_of_swords),
    KNIGHT_OF_SWORDS("knight_of_swords", R.string.knight_of_swords),
    QUEEN_OF_SWORDS("queen_of_swords", R.string.queen_of_swords),
    KING_OF_SWORDS("king_of_swords", R.string.king_of_swords),

    // 星币牌组
    ACE_OF_PENTACLES("ace_of_pentacles", R.string.ace_of_pentacles),
    /**
     * Pentacles close the deck at ordinals 64 to 77, so KING_OF_PENTACLES is the last entry and
     * the total count is 78.
     */
    TWO_OF_PENTACLES("two_of_pentacles", R.string.two_of_pentacles),
    THREE_OF_PENTACLES("three_of_pentacles", R.string.three_of_pentacles),
    FOUR_OF_PENTACLES("four_of_pentacles", R.string.four_of_pentacles),
    FIVE_OF_PENTACLES("five_of_pentacles", R.string.five_of_pentacles),
    SIX_OF_PENTACLES("six_of_pentacles", R.string.six_of_pentacles),
    SEVEN_OF_PENTACLES("seven_of_pentacles", R.string.seven_of_pentacles),
    EIGHT_OF_PENTACLES("eight_of_pentacles", R.string.eight_of_pentacles),
    NINE_OF_PENTACLES("nine_of_pentacles", R.string.nine_of_pentacles),
    TEN_OF_PENTACLES("ten_of_pentacles", R.string.ten_of_pentacles),
    PAGE_OF_PENTACLES("page_of_pentacles", R.string.page_of_pentacles),
    KNIGHT_OF_PENTACLES("knight_of_pentacles", R.string.knight_of_pentacles),
    QUEEN_OF_PENTACLES("queen_of_pentacles", R.string.queen_of_pentacles),
    /**
     * The semicolon ends the entry list, and Kotlin requires it because the enum body continues
     * with a companion object.
     */
    KING_OF_PENTACLES("king_of_pentacles", R.string.king_of_pentacles);
    /**
     * Putting the lookup in the companion lets callers write TarotCardType.findByCardKey without
     * holding an instance.
     */
    companion object {
        /**
         * 通过牌名查找对应的 TarotCardType
         * @param cardName 牌名字符串（如 "the_fool", "ace_of_wands" 等）
         * @return 对应的 TarotCardType，如果找不到则返回 null
         */
        fun findByCardKey(cardName: String): TarotCardType? {
            // Every cardKey is distinct, so at most one entry matches, and
            // findByCardKey(x.cardKey) returns x for every entry. The comparison is exact and
            // case-sensitive: "the_fool" finds THE_FOOL, but "The_Fool" or " the_fool" returns
            // null. Each call scans up to 78 entries.
            return entries.find { it.cardKey == cardName }
        }
    }
}
