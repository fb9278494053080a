package tech.cylato.api.events;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.i_2;

import z7.u_2;

public abstract class NoOpEventStream {
    /**
     * A single shared instance. Only observeUpdates returns normally; observeEvents and awaitEvent
     * always throw.
     */
    private static final EventStream EMPTY = new EventStream() {
        @Override
        public Flow observeUpdates() {
            return i_2.u();
        }
        @Override
        public Flow observeEvents() {
            throw new u_2(null, 1, null);
        }
        @Override
        public Object awaitEvent(Continuation continuation) {
            throw new u_2(null, 1, null);
        }
    };

    public static final EventStream getEmpty() {
        return EMPTY;
    }
}
