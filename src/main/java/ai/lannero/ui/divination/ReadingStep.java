/*
 * Lists three reading steps in declaration order, each bound to a ConversationResourceIds string
 * id that the constructor stores once and getStringId returns unchanged.
 */
package ai.lannero.ui.divination;

import ai.lannero.ui.conversation.ConversationResourceIds;

public enum ReadingStep {
  QuestionConfirm(ConversationResourceIds.questionConfirmStep),
  Analysis(ConversationResourceIds.analysisStep),
  Explanation(ConversationResourceIds.explanationStep);

  private final int stringId;

  ReadingStep(int stringId) {
    this.stringId = stringId;
  }

  public final int getStringId() {
    return stringId;
  }

  private static final kotlin.enums.EnumEntries<ReadingStep> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
