/*
 * Keeps one observable boolean in a ViewModel. getShown reads it and setShown writes it through
 * updateShown, so any Compose code that reads getShown recomposes when the value changes.
 */
package ai.lannero.ui.personality;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.lifecycle.ViewModel;

public final class PersonalityViewModel extends ViewModel {
    /**
     * Starts false. The structural equality policy means that writing the value it already holds
     * does not notify readers.
     */
    private final MutableState shown$delegate = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());

    public final boolean getShown() {
        return ((Boolean) this.shown$delegate.getValue()).booleanValue();
    }

    public final void setShown(boolean z) {
        updateShown(z);
    }

    // Default argument stub: shown defaults to true when bit 0 of the mask is set
    public static void setShown$default(PersonalityViewModel viewModel, boolean z, int i, Object obj) {
        viewModel.setShown((i & 1) != 0 ? true : z);
    }

    private final void updateShown(boolean z) {
        this.shown$delegate.setValue(z);
    }
}
