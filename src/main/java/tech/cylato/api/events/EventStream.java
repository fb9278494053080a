package tech.cylato.api.events;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Only awaitEvent suspends; the two flows are returned directly.
 */
public interface EventStream {
    Flow observeUpdates();
    Flow observeEvents();
    Object awaitEvent(Continuation continuation);
}
