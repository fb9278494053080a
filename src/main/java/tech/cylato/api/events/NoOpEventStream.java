/*
 * Shares one EventStream through getEmpty. Its observeUpdates returns a flow that completes
 * without emitting, while observeEvents and awaitEvent throw NotImplementedError when called, so
 * callers may use it only for updates.
 */
package tech.cylato.api.events;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import kotlin.NotImplementedError;

public abstract class NoOpEventStream {
    private static final EventStream EMPTY = new EventStream() {
        @Override
        public Flow observeUpdates() {
            return FlowKt.emptyFlow();
        }
        @Override
        public Flow observeEvents() {
            throw new NotImplementedError();
        }
        @Override
        public Object awaitEvent(Continuation continuation) {
            throw new NotImplementedError();
        }
    };

    public static final EventStream getEmpty() {
        return EMPTY;
    }
}
