/*
 * Two display kinds, Popup and Event, carrying no data or behavior.
 */
package ai.lannero.ui.event;

public enum EventDisplayType {
  Popup,
  Event;

  private static final kotlin.enums.EnumEntries<EventDisplayType> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
