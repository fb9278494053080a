package tech.cylato.api;

import kotlinx.coroutines.flow.P_2;

/**
 * Only observeState returns a stream; the four getters are plain synchronous reads.
 */
public interface UserSession {
    P_2 observeState();
    String getUid();
    String getDisplayName();
    String getEmail();
    boolean isSignedIn();
}
