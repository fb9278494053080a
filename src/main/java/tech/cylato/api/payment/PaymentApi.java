package tech.cylato.api.payment;

import kotlin.coroutines.Continuation;

/**
 * All three calls suspend and resume through continuation.
 */
public interface PaymentApi {
    Object createCheckout(String body, Continuation continuation);
    Object restorePurchases(String body, Continuation continuation);
    Object verifyPurchase(String id, Continuation continuation);
}
