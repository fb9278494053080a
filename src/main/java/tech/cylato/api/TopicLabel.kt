package tech.cylato.api

/** The string resource that names a reading topic. */
fun labelOf(topic: ReadingTopic): Int = when (topic) {
    ReadingTopic.GENERAL -> R.string.topic_general
    ReadingTopic.LUCK -> R.string.topic_luck
    ReadingTopic.CAREER -> R.string.topic_career
    ReadingTopic.GROWING -> R.string.topic_growing
    ReadingTopic.RELATIONSHIP -> R.string.topic_relationship
    ReadingTopic.PET -> R.string.topic_pet
}
