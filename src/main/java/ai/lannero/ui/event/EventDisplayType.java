package ai.lannero.ui.event;

/**
 * Declaration order fixes ordinal values and the order of entries.
 */
public enum EventDisplayType {
  Popup,
  Event;

  private static final E7.a_2 entries = E7.b_2.a(values());
}
