/*
 * Defines three conversation event kinds, also held as Kotlin enum entries.
 */
package ai.lannero.ui.conversation;

public enum ConversationEventKind {
	UserQuestion,
	EventDaily,
	EventMonthly;

	private static final kotlin.enums.EnumEntries<ConversationEventKind> valueLookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
