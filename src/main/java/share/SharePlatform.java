package share;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum SharePlatform {
    QQ,
    QQ_ZONE,
    WeChat,
    WeChatMoments,
    Normal;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EnumEntries entries = EnumEntriesFactory.create(SharePlatform.values());
}
