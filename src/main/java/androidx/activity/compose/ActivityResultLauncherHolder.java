/*
 * Wraps an ActivityResultLauncher that is set later, so callers hold one stable object.
 * setLauncher must run first; until then, both launch and unregister throw IllegalStateException
 * rather than silently doing nothing.
 */
package androidx.activity.compose;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;

import kotlin.Unit;

public final class ActivityResultLauncherHolder {
    /**
     * Null until setLauncher runs. It can be replaced later, and passing null puts the holder back
     * in the uninitialized state.
     */
    private ActivityResultLauncher launcher;

    public final void setLauncher(ActivityResultLauncher activityResultLauncher) {
        this.launcher = activityResultLauncher;
    }

    public final void launch(Object input, ActivityOptionsCompat activityOptionsCompat) {
        Unit unit;
        ActivityResultLauncher activityResultLauncher = this.launcher;
        if (activityResultLauncher != null) {
            activityResultLauncher.launch(input, activityOptionsCompat);
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        // unit is null only when no launcher was set, so this turns a missing launcher into an
        // error.
        if (unit == null) {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }

    public final void unregister() {
        Unit unit;
        ActivityResultLauncher activityResultLauncher = this.launcher;
        if (activityResultLauncher != null) {
            activityResultLauncher.unregister();
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        if (unit == null) {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }
}
