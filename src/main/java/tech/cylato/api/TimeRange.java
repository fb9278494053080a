/*
 * Five time spans, ordinals 0 to 4, from DAY up to YEAR.
 */
package tech.cylato.api;

public enum TimeRange {
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    YEAR
}
