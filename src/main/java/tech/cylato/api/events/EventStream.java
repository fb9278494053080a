/*
 * Two flows of EventInfo2 lists, one of updates and one of events, plus a suspending awaitEvent
 * whose continuation result is untyped.
 */
package tech.cylato.api.events;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import tech.cylato.api.events.model.EventInfo2;

public interface EventStream {
    Flow<List<EventInfo2>> observeUpdates();
    Flow<List<EventInfo2>> observeEvents();
    Object awaitEvent(Continuation continuation);
}
