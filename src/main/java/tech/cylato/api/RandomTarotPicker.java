/*
 * Stateless singleton that draws one TarotCardType uniformly from the enum's entries and a fair
 * coin flip for reversed, and wraps both in a TarotCardChoice whose third argument is null.
 */
package tech.cylato.api;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public final class RandomTarotPicker {
    public static final RandomTarotPicker INSTANCE = new RandomTarotPicker();

    private RandomTarotPicker() {
    }

    public final TarotCardChoice pickRandomCard() {
        kotlin.enums.EnumEntries<TarotCardType> entries = TarotCardType.getEntries();
        Random.Default random = Random.Default;
        TarotCardType type = (TarotCardType) CollectionsKt.random(entries, random);
        boolean reversed = random.nextBoolean();
        return new TarotCardChoice(type, reversed, null);
    }
}
