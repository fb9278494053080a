/*
 * Maps each Variance constant from the Kotlin reflection library one-to-one onto TypeVariance. The
 * when covers all three cases, so it needs no else branch.
 */
package variance

import kotlin.reflect.jvm.internal.impl.types.Variance

fun Variance.toVariance(): TypeVariance = when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}
