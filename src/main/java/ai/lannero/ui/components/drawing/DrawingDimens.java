/*
 * Holds one shared, fixed panel size read through INSTANCE; both values are set once during static
 * initialization and never change after.
 */
package ai.lannero.ui.components.drawing;

final class DrawingDimens
{
    private static final float panelHeight;
    private static final float panelWidth;
    public static final DrawingDimens INSTANCE;
    
    static {
        INSTANCE = new DrawingDimens();
        // Fixed panel size in dp: 120 wide by 68.5 high.
        panelWidth = 120f;
        panelHeight = 68.5f;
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
