/*
 * Names three press states, declared in order: Long, Press, None.
 */
package ai.lannero.ui.components.drawing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PressKind
{
    Long,
    Press,
    None;

    private static final EnumEntries<PressKind> entries = EnumEntriesKt.enumEntries(values());
}
