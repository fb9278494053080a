package ai.lannero.ui.draw.navhost

import androidx.navigation.z_2

class ShuffleNavOptions {
    /**
     * Only passes true to f; unlike the card pattern options, no popUpTo target is set.
     */
    fun configureNavOptions(navigate: z_2) {
        navigate.f(true)
    }

    /**
     * Holds no state; one shared instance suffices.
     */
    companion object {
        val instance = ShuffleNavOptions()
    }
}
