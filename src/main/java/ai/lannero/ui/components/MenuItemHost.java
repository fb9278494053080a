/*
 * Declares a menu-item callback taking an enabled flag, icon, label and click handler;
 * DefaultImpls adds the default-argument entry point.
 */
package ai.lannero.ui.components;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface MenuItemHost
{
    void menuItem(final boolean enabled, final Function2 leadingIcon, final Function2 labelText, final Function0 onClick);
    
    public static abstract class DefaultImpls
    {
        public static void menuItem$default(final MenuItemHost menuItemHost, boolean enabled, Function2 leadingIcon, Function2 labelText, final Function0 onClick, int defaults, final Object marker) {
            // A non-null marker signals a super call, which this entry point rejects.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: menuItem");
            }
            // Bit 1 set means enabled was omitted, so it becomes true; other arguments pass
            // through unchanged.
            if ((defaults & 0x1) != 0x0) {
                enabled = true;
            }
            menuItemHost.menuItem(enabled, leadingIcon, labelText, onClick);
        }
    }
}
