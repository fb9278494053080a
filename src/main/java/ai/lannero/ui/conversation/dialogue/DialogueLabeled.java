package ai.lannero.ui.conversation.dialogue;

/**
 * Implementors supply the label text that getLabel returns.
 */
public interface DialogueLabeled {
  String getLabel();
}
