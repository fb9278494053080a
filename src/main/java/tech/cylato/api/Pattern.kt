/*
 * Holds a reply, an optional pattern and its data, and replyText returns reply.
 */
package tech.cylato.api

data class Pattern(
    val reply: String,
    val pattern: String?,
    val patternData: List<PatternData>
) {
    val replyText: String
        get() = reply
}
