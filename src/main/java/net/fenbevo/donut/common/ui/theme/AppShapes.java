/*
 * Builds one Material 3 Shapes set at class load, with corner radii rising by 4 from 4 to 20;
 * getShapes() returns that same instance every time.
 */
package net.fenbevo.donut.common.ui.theme;

import androidx.compose.material3.Shapes;

public abstract class AppShapes {
    private static final Shapes shapes = new Shapes(
        ThemeUnits.roundedCorner(4),   // extraSmall
        ThemeUnits.roundedCorner(8),   // small
        ThemeUnits.roundedCorner(12),  // medium
        ThemeUnits.roundedCorner(16),  // large
        ThemeUnits.roundedCorner(20)   // extraLarge
    );

    public static final Shapes getShapes() {
        return shapes;
    }
}
