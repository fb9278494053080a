/*
 * Six reading topics, with GENERAL at ordinal 0 and PET at 5.
 */
package tech.cylato.api;

public enum ReadingTopic {
    GENERAL,
    LUCK,
    CAREER,
    GROWING,
    RELATIONSHIP,
    PET
}
