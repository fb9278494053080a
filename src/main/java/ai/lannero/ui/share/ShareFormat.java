/*
 * Enumerates three share formats, each tied to an int label id from ConversationResourceIds.
 * getEntries lists them in declaration order, and getLabel returns the id that the constructor
 * stored.
 */
package ai.lannero.ui.share;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import ai.lannero.ui.conversation.ConversationResourceIds;

public enum ShareFormat {
    Short(ConversationResourceIds.shortShareLabel),
    Long(ConversationResourceIds.longShareLabel),
    Card(ConversationResourceIds.cardShareLabel);

    private static final EnumEntries<ShareFormat> entries = EnumEntriesKt.enumEntries(values());
    private final int label;

    public static EnumEntries<ShareFormat> getEntries() {
        return entries;
    }

    public final int getLabel() {
        return this.label;
    }

    ShareFormat(int i) {
        this.label = i;
    }
}
