/*
 * Contract that gives a card count and a composable String for each index.
 */
package ai.lannero.ui.spread;

import androidx.compose.runtime.Composer;

public interface SpreadLayout {
    int getCardCount();

    String renderItem(Composer composer, int i);
}
