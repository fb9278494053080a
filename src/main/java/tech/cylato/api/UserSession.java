/*
 * The current user's id, name, email and signed-in flag, plus an observable boolean StateFlow.
 */
package tech.cylato.api;

import kotlinx.coroutines.flow.StateFlow;

public interface UserSession {
    StateFlow<Boolean> observeState();
    String getUid();
    String getDisplayName();
    String getEmail();
    boolean isSignedIn();
}
