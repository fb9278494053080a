/*
 * Three reading access outcomes, ForwardToPaywall, Pass and Free, with no attached data.
 */
package ai.lannero.ui.explore.dailycard.reading;

public enum ReadingAccess {
  ForwardToPaywall,
  Pass,
  Free;

  private static final kotlin.enums.EnumEntries<ReadingAccess> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
