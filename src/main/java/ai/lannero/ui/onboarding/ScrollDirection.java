/*
 * Two scroll directions; toggle returns the opposite, so two toggles restore the start.
 */
package ai.lannero.ui.onboarding;

public enum ScrollDirection {
  DOWN,
  UP;

  public final ScrollDirection toggle() {
    if (this == DOWN) {
      return UP;
    }

    return DOWN;
  }

  private static final kotlin.enums.EnumEntries<ScrollDirection> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
