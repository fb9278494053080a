package tech.cylato.api;

import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

public final class RandomTarotPicker {
    public static final RandomTarotPicker INSTANCE = new RandomTarotPicker();

    private RandomTarotPicker() {
    }

    /**
     * Card type and orientation come from separate draws on the unseeded Random.Default, so
     * results cannot be reproduced.
     */
    public final TarotCardChoice pickRandomCard() {
        E7.a_2 entries = TarotCardType.getEntries();
        Random.Default random = Random.Default;
        TarotCardType type = (TarotCardType) CollectionsKt.M0(entries, random);
        boolean reversed = random.nextBoolean();
        return new TarotCardChoice(type, reversed, null, 4, null);
    }
}
