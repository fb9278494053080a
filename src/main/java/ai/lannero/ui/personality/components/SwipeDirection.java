/*
 * Two-value enum that names the horizontal direction of a swipe: start or end.
 */
package ai.lannero.ui.personality.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SwipeDirection {
    Start,
    End;

    private static final EnumEntries<SwipeDirection> entries = EnumEntriesKt.enumEntries(values());
}
