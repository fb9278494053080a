/*
 * Enumerates the five profile attributes, from nickname through card cover, in a fixed declaration
 * order.
 */
package ai.lannero.ui.settings.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProfileField {
    NickName,
    Gender,
    Birthday,
    Bios,
    CardCover;

    private static final EnumEntries<ProfileField> entries = EnumEntriesKt.enumEntries(values());
}
