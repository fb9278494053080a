/*
 * Suspending load of the Question list for one ReadingTopic.
 */
package tech.cylato.api;

import kotlin.coroutines.Continuation;

public interface TopicSource {
    Object loadTopic(ReadingTopic topic, Continuation<? super java.util.List<Question>> continuation);
}
