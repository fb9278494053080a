package ai.lannero.ui.draw.photo.components;

/**
 * Declaration order fixes ordinal values and the order of entries.
 */
public enum PhotoSource {
  Camera,
  Gallery,
  CardDeck,
  Cancel;

  private static final E7.a_2 entries = E7.b_2.a(values());
}
