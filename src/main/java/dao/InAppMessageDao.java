package dao;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Suspending methods take a Continuation; observeMessages instead returns a Flow of message lists.
 */
public interface InAppMessageDao {
    Object clearAll(Continuation continuation);

    Object getMessages(Continuation continuation);

    Flow observeMessages();

    Object saveMessages(List messages, Continuation continuation);
}
