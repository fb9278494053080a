package tech.cylato.api;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The three email calls suspend and resume through continuation; only observeSession returns a
 * flow.
 */
public interface AuthRepository {
    Flow observeSession(String userId);
    Object signInWithEmail(String email, Continuation continuation);
    Object registerWithEmail(String email, Continuation continuation);
    Object resendVerificationCode(String email, Continuation continuation);
}
