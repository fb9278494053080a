/*
 * Three suspending payment calls: createCheckout yields WechatPayData, while restorePurchases and
 * verifyPurchase each yield a Boolean.
 */
package tech.cylato.api.payment;

import kotlin.coroutines.Continuation;

public interface PaymentApi {
    Object createCheckout(String body, Continuation<? super WechatPayData> continuation);
    Object restorePurchases(String body, Continuation<? super Boolean> continuation);
    Object verifyPurchase(String id, Continuation<? super Boolean> continuation);
}
