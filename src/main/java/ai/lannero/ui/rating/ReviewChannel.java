/*
 * Enumerates the review channels. None means no review channel applies.
 */
package ai.lannero.ui.rating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReviewChannel {
    GoogleReview,
    MarketReview,
    None;

    private static final EnumEntries<ReviewChannel> entries = EnumEntriesKt.enumEntries(values());
}
