package ai.lannero.ui.conversation.dialogue;

/**
 * Implementors supply the label text that label returns.
 */
public interface DialogueLabeled {
  String label();
}
