/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package ai.lannero.ui.conversation.dialogue;

public interface DialogueMarker {}
