package ai.lannero.notification

import ai.lannero.R

/** The bodies of the daily reminder; each reminder shows one of them. */
object NotificationMessages {
    private val messages = intArrayOf(
        R.string.daily_reminder_message_1,
        R.string.daily_reminder_message_2,
        R.string.daily_reminder_message_3,
    )

    fun random(): Int = messages.random()
}
