/*
 * Launcher that forwards launch to an ActivityResultLauncherHolder and rejects manual
 * unregistration, because registration is handled automatically by
 * rememberLauncherForActivityResult.
 */
package androidx.activity.compose;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.A1_2;
import androidx.core.app.ActivityOptionsCompat;

public final class h_2 extends ActivityResultLauncher {
    private final ActivityResultLauncherHolder a;
    private final A1_2 b;

    public h_2(ActivityResultLauncherHolder holder, A1_2 state) {
        this.a = holder;
        this.b = state;
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        // Throws IllegalStateException through the holder if the holder's launcher has not been
        // set yet.
        this.a.launch(input, options);
    }

    @Override
    public void unregister() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
