package ai.lannero.ui.draw;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import tech.cylato.api.TarotCardType;

public abstract class TarotCardUtils {
  /**
   * The string goes straight to StringsKt.f1 with no null check of its own.
   */
  public static final String normalize(String str) {
    return replaceSeparators(str);
  }

  private static final String replaceSeparators(String str) {
    return StringsKt.f1(str, ',', '.', (char) 12290, ' ');
  }

  /**
   * Seven fixed card types, built once at class load. getReversedCards returns this same list
   * object on every call.
   */
  private static final List reversedCards = CollectionsKt.q(new TarotCardType[]{TarotCardType.THE_DEVIL, TarotCardType.DEATH, TarotCardType.THE_TOWER, TarotCardType.THREE_OF_SWORDS, TarotCardType.FOUR_OF_SWORDS, TarotCardType.EIGHT_OF_SWORDS, TarotCardType.TEN_OF_SWORDS});

  public static final List getReversedCards() {
    return reversedCards;
  }
}
