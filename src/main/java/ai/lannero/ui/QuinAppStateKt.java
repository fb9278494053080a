/*
 * Builds and remembers one QuinAppState per composition from a NavHostController and a
 * ConversationNavigator, creating either when the caller leaves it out. rememberAppState opens an
 * outer replace group, resolves defaults, then caches the state in an inner group and rebuilds it
 * only when a key changes.
 */
package ai.lannero.ui;

import ai.lannero.navigation.ConversationLauncherKt;
import ai.lannero.navigation.ConversationNavigator;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;
import androidx.navigation.NavHostController;

public abstract class QuinAppStateKt {
    /**
     * changed holds the caller's change flags and here only feeds tracing; bit 1 of defaults
     * stands for navController and bit 2 for conversationNavigator.
     */
    public static final QuinAppState rememberAppState(NavHostController navController, ConversationNavigator conversationNavigator, Composer composer, int changed, int defaults) {
        composer.startReplaceGroup(-1753876535);
        // Bits of defaults mark arguments left out by the caller.
        NavHostController controller = (defaults & 1) != 0 ? NavHostControllerKt.rememberNavController(new Navigator[0], composer, 8) : navController;
        // The default navigator wraps the already resolved controller, so with defaults = 3 both
        // come from the composer and stay linked.
        ConversationNavigator navigator = (defaults & 2) != 0 ? ConversationLauncherKt.rememberConversationLauncher(controller, composer, 8) : conversationNavigator;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1753876535, changed, -1, "ai.lannero.ui.rememberAppState (QuinAppState.kt:14)");
        }
        composer.startReplaceGroup(1747266279);
        // Both the controller and the navigator key the remembered state. A change to either
        // builds a new QuinAppState.
        boolean invalid = composer.changed(controller) | composer.changed(navigator);
        Object value = composer.rememberedValue();
        // Empty marks a slot with nothing stored yet, as on first composition.
        if (invalid || value == Composer.Companion.getEmpty()) {
            value = new QuinAppState(controller, navigator);
            composer.updateRememberedValue(value);
        }
        final QuinAppState quinAppState = (QuinAppState) value;
        composer.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceGroup();
        return quinAppState;
    }
}
