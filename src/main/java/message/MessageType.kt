package message

/** The kinds of in-app message the server sends, by the name it sends them under. */
enum class MessageType {
    Renew, Subscription, PurchaseTimes, IssueMembership, Invitation, IssueTimes,
    ManualAction, ManualText, ManualImage, ManualFull;

    companion object {
        /** A name this build does not know reads as ManualText, so the message still shows. */
        fun from(name: String): MessageType = entries.firstOrNull { it.name == name } ?: ManualText
    }
}
