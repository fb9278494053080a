/*
 * Lists five share targets; entries keeps them in declaration order, taken from values().
 */
package share;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SharePlatform {
    QQ,
    QQ_ZONE,
    WeChat,
    WeChatMoments,
    Normal;

    private static final EnumEntries<SharePlatform> entries = EnumEntriesKt.enumEntries(values());
}
