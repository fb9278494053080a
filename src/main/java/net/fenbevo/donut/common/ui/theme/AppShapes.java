package net.fenbevo.donut.common.ui.theme;

import androidx.compose.material3.Shapes;

public abstract class AppShapes {
    /**
     * Material3 Shapes reads position as size, from extraSmall first to extraLarge last, rising by
     * 4.
     */
    private static final Shapes shapes = new Shapes(
        p0.h_2.c(X0.h_2.r(4)),   // extraSmall
        p0.h_2.c(X0.h_2.r(8)),   // small
        p0.h_2.c(X0.h_2.r(12)),  // medium
        p0.h_2.c(X0.h_2.r(16)),  // large
        p0.h_2.c(X0.h_2.r(20))   // extraLarge
    );

    public static final Shapes getShapes() {
        return shapes;
    }
}
