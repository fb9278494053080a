/*
 * Four photo source choices, Camera, Gallery and CardDeck, plus a Cancel constant.
 */
package ai.lannero.ui.draw.photo.components;

public enum PhotoSource {
  Camera,
  Gallery,
  CardDeck,
  Cancel;

  private static final kotlin.enums.EnumEntries<PhotoSource> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
