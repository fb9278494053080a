/*
 * Suspending fetch of in-app messages for a string body, with a default-argument bridge that can
 * null the body before calling the receiver.
 */
package tech.cylato.api.message;

import kotlin.coroutines.Continuation;

public interface InAppMessageApi {
    Object inAppMessages(
            String body,
            Continuation<? super java.util.List<inapp.InAppMessage>> continuation
    );

    public static abstract class InAppMessageDefaults {
        // Bit 1 of mask replaces body with null.
        public static Object inAppMessages(
                InAppMessageApi receiver,
                String body,
                Continuation continuation,
                int mask,
                Object superCall
        ) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: inAppMessages");
            }
            // With mask 1 the receiver gets a null body, and with mask 0 it gets body as given.
            return receiver.inAppMessages((mask & 1) != 0 ? null : body, continuation);
        }
    }
}
