/*
 * Declares the three main tabs in order, each bundling a MainTabRoute singleton with a drawable id
 * and a string id. getEntries returns the shared EnumEntries built once from values(), so
 * iterating tabs needs no fresh array per call.
 */
package ai.lannero.ui.main;

import ai.lannero.ui.conversation.ConversationResourceIds;
import ai.lannero.ui.conversation.ConversationResources;

import org.jetbrains.annotations.NotNull;

public enum MainTab {
  Explore(MainTabRoute.Explore.INSTANCE, ConversationResources.exploreTabIcon, ConversationResourceIds.exploreTabLabel),
  Reading(MainTabRoute.Reading.INSTANCE, ConversationResources.readingTabIcon, ConversationResourceIds.readingTabLabel),
  Account(MainTabRoute.Account.INSTANCE, ConversationResources.accountTabIcon, ConversationResourceIds.accountTabLabel);

  @NotNull
  private final MainTabRoute route;
  private final int drawableId;
  private final int stringId;

  MainTab(MainTabRoute route, int drawableId, int stringId) {
    this.route = route;
    this.drawableId = drawableId;
    this.stringId = stringId;
  }

  public static kotlin.enums.EnumEntries<MainTab> getEntries() {
    return entries;
  }

  public final int getDrawableId() {
    return drawableId;
  }

  public final MainTabRoute getRoute() {
    return route;
  }

  public final int getStringId() {
    return stringId;
  }

  /**
   * Enum constants are initialized before this static field, so values() already holds all three
   * tabs here.
   */
  private static final kotlin.enums.EnumEntries<MainTab> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
