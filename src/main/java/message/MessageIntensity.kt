package message

/** How insistently an in-app message is shown. */
enum class MessageIntensity {
    Low, Normal, High;

    companion object {
        /** An unknown name reads as Normal. */
        fun from(name: String): MessageIntensity = entries.firstOrNull { it.name == name } ?: Normal
    }
}
