package ai.lannero.ui.draw.navhost

import androidx.navigation.NavOptionsBuilder

class EmptyPatternNavOptions {
    /**
     * Takes the photo action sheet off the back stack, so back from the empty pattern returns to
     * the screen the sheet was opened on.
     */
    fun navigateToCardPattern(navOptions: NavOptionsBuilder) {
        navOptions.popUpTo<PhotoActionRoute> { inclusive = true }
    }

    /**
     * Holds no state; one shared instance backs every method reference.
     */
    companion object {
        val instance = EmptyPatternNavOptions()
    }
}
