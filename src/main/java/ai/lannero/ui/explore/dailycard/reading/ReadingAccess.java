package ai.lannero.ui.explore.dailycard.reading;

/**
 * Declaration order fixes ordinal values and the order of entries.
 */
public enum ReadingAccess {
  ForwardToPaywall,
  Pass,
  Free;

  private static final E7.a_2 entries = E7.b_2.a(values());
}
