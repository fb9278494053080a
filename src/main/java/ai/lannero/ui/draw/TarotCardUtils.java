/*
 * Static tarot helpers: normalize trims a string's ends through replaceSeparators, and
 * getReversedCards returns the seven-card list built once at class load, not a copy.
 */
package ai.lannero.ui.draw;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import tech.cylato.api.TarotCardType;

public abstract class TarotCardUtils {
  /**
   * Trims separators and spaces from both ends of the string.
   */
  public static final String normalize(String str) {
    return replaceSeparators(str);
  }

  private static final String replaceSeparators(String str) {
    // Only leading and trailing runs of these four characters go; for example " ,Death. " becomes
    // "Death", while commas or spaces inside the text stay.
    return StringsKt.trim(str, new char[]{',', '.', (char) 12290, ' '});
  }

  private static final List reversedCards = CollectionsKt.listOf(new TarotCardType[]{TarotCardType.THE_DEVIL, TarotCardType.DEATH, TarotCardType.THE_TOWER, TarotCardType.THREE_OF_SWORDS, TarotCardType.FOUR_OF_SWORDS, TarotCardType.EIGHT_OF_SWORDS, TarotCardType.TEN_OF_SWORDS});

  public static final List getReversedCards() {
    return reversedCards;
  }
}
