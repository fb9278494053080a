/*
 * Three provider choices; entries holds them as a Kotlin EnumEntries list built from values().
 */
package net.fenbevo.donut.common.track;

public enum AnalyticsProvider {
    Mixpanel,
    Firebase,
    All;

    private static final kotlin.enums.EnumEntries<AnalyticsProvider> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
