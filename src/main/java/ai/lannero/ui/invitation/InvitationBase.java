/*
 * Abstract class with no members; it can only be extended, not instantiated.
 */
package ai.lannero.ui.invitation;

public abstract class InvitationBase {}
