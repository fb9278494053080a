/*
 * Installs Compose content as an activity's view. setContent reuses a ComposeView if one is
 * already the first child of the content frame. Otherwise it creates one, registers the activity
 * on the decor view as lifecycle, ViewModel-store and saved-state owner, and sets it as the
 * content view. The default-argument variant fills in a null parent composition context.
 */
package androidx.activity.compose;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import kotlin.jvm.functions.Function2;

public abstract class ComponentActivityKt {
    /**
     * Wrap-content on both axes, because -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    private static final ViewGroup.LayoutParams a = new ViewGroup.LayoutParams(-2, -2);

    public static void setContent$default(ComponentActivity componentActivity, CompositionContext compositionContext, Function2 function2, int i, Object obj) {
        // Bit 0 of the mask means the caller omitted the context, so null is passed on.
        if ((i & 1) != 0) {
            compositionContext = null;
        }
        setContent(componentActivity, compositionContext, function2);
    }

    public static final void setContent(ComponentActivity componentActivity, CompositionContext compositionContext, Function2 function2) {
        // Only child 0 of android.R.id.content is checked. If the frame is empty, getChildAt
        // returns null, which fails the instanceof test and leads to a new ComposeView.
        View childAt = ((ViewGroup) componentActivity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        if (composeView != null) {
            composeView.setParentCompositionContext(compositionContext);
            composeView.setContent(function2);
        } else {
            ComposeView composeView2 = new ComposeView(componentActivity, null, 0, 6, null);
            composeView2.setParentCompositionContext(compositionContext);
            composeView2.setContent(function2);
            // Runs before setContentView, so the owners are already on the decor view when the new
            // ComposeView is attached.
            c(componentActivity);
            componentActivity.setContentView(composeView2, a);
        }
    }

    // Attaches the activity as view tree owner wherever the decor view has none yet
    private static final void c(ComponentActivity componentActivity) {
        View decorView = componentActivity.getWindow().getDecorView();
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            ViewTreeLifecycleOwner.set(decorView, componentActivity);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            ViewTreeViewModelStoreOwner.set(decorView, componentActivity);
        }
        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, componentActivity);
        }
    }
}
