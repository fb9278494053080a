package period

/** Where an invitation reward tier stands: reached, the one being worked toward, or still ahead. */
enum class TierStatus { FINISHED, PROCESSING, COME_ON }
