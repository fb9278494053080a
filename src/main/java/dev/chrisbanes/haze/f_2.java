/*
 * Holds one composition local whose default value, used when no provider supplies one, comes from
 * b(). c() returns that local so callers can provide or read it.
 */
package dev.chrisbanes.haze;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class f_2 {

    // Composition local whose default value comes from b().
    private static final ProvidableCompositionLocal a =
            CompositionLocalKt.compositionLocalOf$default(null, () -> b(), 1, null);

    private static final e_2 b() {
        return e_2.f.a();
    }

    public static final ProvidableCompositionLocal c() {
        return a;
    }
}
