/*
 * Four moods, in ordinal order CALM, JOY, WORRY, TENSION.
 */
package tech.cylato.api;

public enum Mood {
    CALM,
    JOY,
    WORRY,
    TENSION
}
