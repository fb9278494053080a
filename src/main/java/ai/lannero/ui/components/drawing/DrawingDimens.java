package ai.lannero.ui.components.drawing;

import unit.DensityDp;

final class DrawingDimens
{
    private static final float panelHeight;
    private static final float panelWidth;
    public static final DrawingDimens INSTANCE;
    
    static {
        // INSTANCE is created before the two sizes are set. The sizes are static, so getters still
        // see them once class init ends.
        INSTANCE = new DrawingDimens();
        // Fixed panel size: 120 dp wide by 68.5 dp high.
        panelWidth = DensityDp.dp(120);
        panelHeight = DensityDp.dp(68.5f);
    }
    
    private DrawingDimens() {
    }
    
    public final float getPanelHeight() {
        return DrawingDimens.panelHeight;
    }
    
    public final float getPanelWidth() {
        return DrawingDimens.panelWidth;
    }
}
