/*
 * Two progress styles, also exposed as a Kotlin EnumEntries list built from values().
 */
package net.fenbevo.donut.common.ui.component;

public enum ProgressStyle {

    Circular,
    Cylato;

    private static final kotlin.enums.EnumEntries<ProgressStyle> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
