package tech.cylato.api

data class Pattern(
    val reply: String,
    val pattern: String?,
    val patternData: List<*>
) {
    /**
     * Returns reply unchanged; pattern and patternData are ignored.
     */
    fun getReplyText(): String {
        return reply
    }
}
